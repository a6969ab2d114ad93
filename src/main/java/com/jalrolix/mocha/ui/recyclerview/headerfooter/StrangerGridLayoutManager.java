package com.jalrolix.mocha.ui.recyclerview.headerfooter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.Logger;

/**
 * Staggered grid that survives the adapter changing under a running layout: the layout pass is
 * dropped and redone on the next one instead of crashing.
 */
public class StrangerGridLayoutManager extends StaggeredGridLayoutManager {
    private static final String TAG = StrangerGridLayoutManager.class.getSimpleName();

    public StrangerGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "onLayoutChildren", e);
        }
    }
}
