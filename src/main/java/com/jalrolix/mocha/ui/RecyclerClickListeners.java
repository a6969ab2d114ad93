package com.jalrolix.mocha.ui;

/**
 * Item click listeners of the shared-media lists.
 */
public class RecyclerClickListeners {

    public interface ItemClickListener extends com.jalrolix.mocha.ui.ItemClickListener {
    }
}
