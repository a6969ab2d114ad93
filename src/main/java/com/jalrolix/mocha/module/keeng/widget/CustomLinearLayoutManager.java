/*
 * A LinearLayoutManager that adds a scroll gate and guards its layout pass. Both canScroll methods
 * require the flag and the base answer, so scrolling still follows the chosen orientation.
 * Exceptions from the base layout are caught and logged so a failing pass does not crash the list.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts true; when false, both scroll directions report no scrolling regardless of
     * orientation.
     */
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomLinearLayoutManager(Context context,
                                     int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both terms must hold, so a vertical list still returns false here even with the flag
        // set.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Any exception, including index errors, is logged and the rest of the pass is
            // skipped.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            KeengLogger.logException("CustomLinearLayoutManager", e);
        } catch (Exception e) {
            KeengLogger.logException("CustomLinearLayoutManager", e);
        }
    }
}
