/*
 * Reports a selected item with its View, untyped data and position.
 */
package app.listener;

import android.view.View;

public interface ItemViewListener {
    void onViewItemSelected(View view, Object data, int position);
}
