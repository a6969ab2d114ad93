/*
 * Places adapter items on a grid with a fixed number of columns, where an item may cover several
 * columns and rows, and lays them out and scrolls them vertically. computeCells turns the
 * SpanSizeLookup results into one grid rectangle per position. fill converts those rectangles to
 * pixels with cellWidth and cellHeight and attaches only the items that overlap the visible band.
 * scrollOffset is the only scroll state: onLayoutChildren and scrollVerticallyBy clamp it to
 * maxScroll and then call fill, and scrollToPosition just records a position that the next layout
 * pass turns into an offset.
 */
package com.jalrolix.mocha.ui;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical grid whose items may cover several columns and several rows. Each item goes into the
 * first free place, row by row, that fits its span; cells are as tall as the column width times the
 * cell aspect.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {
    private final SpanSizeLookup spanSizeLookup;
    private final int columns;
    private final float cellAspect;
    /**
     * Grid rectangle per adapter position, in columns and rows rather than pixels: left and right
     * are column indices, top and bottom are row indices, and right and bottom are exclusive.
     */
    private final SparseArray<Rect> cellRects = new SparseArray<>();
    private int totalRows;
    private int scrollOffset;
    private int pendingPosition = RecyclerView.NO_POSITION;

    public SpannedGridLayoutManager(SpanSizeLookup spanSizeLookup, int columns, float cellAspect) {
        this.spanSizeLookup = spanSizeLookup;
        this.columns = columns;
        this.cellAspect = cellAspect;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int cellWidth() {
        // Integer division leaves any remainder pixels unused at the right; for example, a 1080 px
        // wide list with no padding and 3 columns gives 360 px cells.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
    }

    private int cellHeight() {
        // With 360 px columns and a cellAspect of 1.5, every row is 540 px tall, whatever the
        // items' own content.
        return Math.round(cellWidth() * cellAspect);
    }

    /**
     * Greedy first fit: each item, in adapter order, takes the top-most and then left-most spot
     * where all its cells are free. With 3 columns and spans 2x2, 1x1, 1x1, 2x1, the items land at
     * (col 0, row 0), (2, 0), (2, 1) and (0, 2), giving totalRows 3.
     */
    private void computeCells(int itemCount) {
        cellRects.clear();
        java.util.ArrayList<boolean[]> taken = new java.util.ArrayList<>();
        int firstFreeRow = 0;
        totalRows = 0;
        for (int i = 0; i < itemCount; i++) {
            SpanSize size = spanSizeLookup.getSpanSize(i);
            // Clamping the column span to the column count means a place is always found: rows
            // past the end of taken count as free, so the row loop always ends.
            int colSpan = Math.max(1, Math.min(columns, size.columnSpan));
            int rowSpan = Math.max(1, size.rowSpan);
            boolean placed = false;
            for (int row = firstFreeRow; !placed; row++) {
                for (int col = 0; col + colSpan <= columns && !placed; col++) {
                    if (fits(taken, row, col, colSpan, rowSpan)) {
                        for (int r = row; r < row + rowSpan; r++) {
                            while (taken.size() <= r) taken.add(new boolean[columns]);
                            for (int c = col; c < col + colSpan; c++) taken.get(r)[c] = true;
                        }
                        cellRects.put(i, new Rect(col, row, col + colSpan, row + rowSpan));
                        totalRows = Math.max(totalRows, row + rowSpan);
                        placed = true;
                    }
                }
            }
            while (firstFreeRow < taken.size() && isFull(taken.get(firstFreeRow))) firstFreeRow++;
        }
    }

    private boolean fits(java.util.ArrayList<boolean[]> taken, int row, int col, int colSpan, int rowSpan) {
        for (int r = row; r < row + rowSpan; r++) {
            if (r >= taken.size()) continue;
            for (int c = col; c < col + colSpan; c++) if (taken.get(r)[c]) return false;
        }
        return true;
    }

    private static boolean isFull(boolean[] row) {
        for (boolean cell : row) if (!cell) return false;
        return true;
    }

    private int contentHeight() {
        return totalRows * cellHeight();
    }

    private int maxScroll() {
        // Zero when the content is shorter than the space inside the padding, so
        // scrollVerticallyBy cannot move a short list.
        return Math.max(0, contentHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        computeCells(state.getItemCount());
        // A position requested by scrollToPosition becomes the offset of its item's top row.
        // cellRects holds every position here, because computeCells has just placed all of them.
        if (pendingPosition != RecyclerView.NO_POSITION && pendingPosition < state.getItemCount()) {
            scrollOffset = cellRects.get(pendingPosition).top * cellHeight();
            pendingPosition = RecyclerView.NO_POSITION;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        fill(recycler, state);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every attached view is scrapped first; the loop below re-adds those still visible, and
        // the loop after it recycles the rest.
        detachAndScrapAttachedViews(recycler);
        int cellWidth = cellWidth();
        int cellHeight = cellHeight();
        int top = scrollOffset;
        int bottom = scrollOffset + getHeight();
        for (int i = 0; i < state.getItemCount() && i < cellRects.size(); i++) {
            Rect cell = cellRects.get(i);
            if (cell == null) continue;
            int itemTop = cell.top * cellHeight;
            int itemBottom = cell.bottom * cellHeight;
            // The visible band in content coordinates is scrollOffset to scrollOffset plus the
            // height. Any item touching that band is laid out, including partly hidden ones.
            if (itemBottom < top || itemTop > bottom) continue;
            View view = recycler.getViewForPosition(i);
            addView(view);
            int width = cell.width() * cellWidth;
            int height = cell.height() * cellHeight;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + cell.left * cellWidth;
            int viewTop = getPaddingTop() + itemTop - scrollOffset;
            layoutDecorated(view, left, viewTop, left + width, viewTop + height);
        }
        for (RecyclerView.ViewHolder holder : new java.util.ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The target is clamped. For example, with maxScroll 2000, scrollOffset 1950 and dy 100,
        // the target is 2000, so only 50 is consumed and returned, and RecyclerView treats the
        // rest as reaching the edge.
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = target - scrollOffset;
        if (consumed == 0) return 0;
        scrollOffset = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    public int findFirstVisiblePosition() {
        // All children are scanned rather than just the first one; NO_POSITION is returned when
        // none are attached.
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            int position = getPosition(getChildAt(i));
            if (first == RecyclerView.NO_POSITION || position < first) first = position;
        }
        return first;
    }

    public int findLastVisiblePosition() {
        int last = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) last = Math.max(last, getPosition(getChildAt(i)));
        return last;
    }

    public static class SpanSize {
        final int columnSpan;
        final int rowSpan;

        public SpanSize(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    public interface SpanSizeLookup {
        SpanSize getSpanSize(int position);
    }
}
