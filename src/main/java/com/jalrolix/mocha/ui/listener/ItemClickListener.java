package com.jalrolix.mocha.ui.listener;

import android.view.View;

/**
 * The list-item click listener (com.jalrolix.mocha.ui.ItemClickListener, what SheetMenuAdapter
 * and the other list adapters take) under the names the web-view option sheet uses: onClick and
 * onLongClick with the view, the position and the item.
 */
public abstract class ItemClickListener implements com.jalrolix.mocha.ui.ItemClickListener {

    public abstract void onClick(View view, int position, Object item);

    public abstract void onLongClick(View view, int position, Object item);

    @Override
    public final void onItemClick(View view, int pos, Object item) {
        onClick(view, pos, item);
    }

    @Override
    public final void onItemLongClick(View view, int pos, Object item) {
        onLongClick(view, pos, item);
    }
}
