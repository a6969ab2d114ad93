package com.jalrolix.mocha.ui;

import android.view.View;

/**
 * Item click listeners of the contact and call lists.
 */
public class ClickListener {

    /**
     * A list item listener for callers that only act on a plain click; a long click does nothing.
     */
    public abstract static class ItemClickListener implements com.jalrolix.mocha.ui.ItemClickListener {
        @Override
        public void onItemLongClick(View view, int pos, Object item) {
        }
    }
}
