/*
 * A GridLayoutManager whose layout pass catches any exception thrown by the base layout and logs
 * it instead of crashing; that pass then simply stops where it failed.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

public class CustomGridLayoutManager extends GridLayoutManager {
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // The IndexOutOfBoundsException branch and the general branch log the same way; the
            // first is only the more specific match.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            KeengLogger.logException("CustomGridLayoutManager", e);

        } catch (Exception e) {
            KeengLogger.logException("CustomGridLayoutManager", e);
        }
    }
}
