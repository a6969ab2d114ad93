/*
 * Click and long-click callbacks, each given the source View and an int position.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View source, int pos);
    void onItemLongClick(View view, int pos);
}
