/*
 * Custom view drawing a row of white dots for a RecyclerView's items. It registers an adapter
 * observer that rereads the item count on changes, while the selection comes from onPageSelected.
 * onDraw shows at most five dots in a window roughly centred on the selected item.
 */
package com.jalrolix.mocha.ui.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dots under a horizontal carousel, one per item up to five; with more items the window of dots
 * slides along and the dots at its edges are drawn smaller.
 */
public class OverflowPagerIndicator extends View {
    private static final int MAX_DOTS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private int itemCount;
    private int selected;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int count) {
            refresh();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int count) {
            refresh();
        }
    };

    public OverflowPagerIndicator(Context context) {
        this(context, null);
    }

    public OverflowPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Detaches from the previous list's adapter; an IllegalStateException from unregistering
        // an observer that is not registered is ignored.
        if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            try {
                this.recyclerView.getAdapter().unregisterAdapterDataObserver(observer);
            } catch (IllegalStateException ignored) {
            }
        }
        this.recyclerView = recyclerView;
        // Only an adapter already set at attach time is observed.
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().registerAdapterDataObserver(observer);
        selected = 0;
        refresh();
    }

    private void refresh() {
        itemCount = recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        // Keeps the selection inside the list after items are removed.
        if (selected >= itemCount) selected = Math.max(0, itemCount - 1);
        invalidate();
    }

    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No dots are drawn for zero or one item.
        if (itemCount <= 1) return;
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float step = 12 * density;
        int dots = Math.min(itemCount, MAX_DOTS);
        // The window start keeps the selected dot centred and clamps at both ends; e.g. 10 items
        // with selected 7 gives first = min(7 - 2, 5) = 5, showing items 5 to 9.
        int first = Math.max(0, Math.min(selected - dots / 2, itemCount - dots));
        float x = (getWidth() - step * (dots - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < dots; i++) {
            int index = first + i;
            // An end dot is shrunk only when more items lie past it outside the window.
            boolean edge = itemCount > MAX_DOTS && ((i == 0 && first > 0) || (i == dots - 1 && index < itemCount - 1));
            paint.setAlpha(index == selected ? 255 : 110);
            canvas.drawCircle(x + i * step, y, edge ? radius * 0.6f : radius, paint);
        }
    }
}
