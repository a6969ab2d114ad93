package com.jalrolix.mocha.ui;

import android.view.View;

/**
 * Click and long click on an item of a list, with its view, position and item.
 */
public interface ItemClickListener {
    void onItemClick(View view, int pos, Object item);

    /** Lists without a long-click action leave this as it is. */
    default void onItemLongClick(View view, int pos, Object item) {
    }
}
