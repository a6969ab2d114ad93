package com.jalrolix.mocha.ui;

/**
 * An adapter whose rows can be moved by dragging and removed by swiping.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
