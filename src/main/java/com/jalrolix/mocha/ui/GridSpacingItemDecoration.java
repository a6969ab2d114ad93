/*
 * Spreads equal gaps between the columns of a grid with spanCount columns, assuming every item
 * spans exactly one column. Positions are shifted down by startIndex, so leading items get zero
 * offsets and the rest count columns from zero. With includeEdge, the outer left, right and top
 * edges also get the full spacing.
 */
package com.jalrolix.mocha.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int startIndex = 0;

    /**
     * startIndex stays 0, so column counting begins at the first adapter position.
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int startIndex) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.startIndex = startIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions before startIndex, and NO_POSITION (-1) for views not bound to the adapter,
        // fall into the zero-offset branch below.
        int position = parent.getChildAdapterPosition(view) - startIndex; // item position
        if (position >= 0) {
            int column = position % spanCount; // item column
            // The left and right shares of neighbouring columns sum to spacing. With spanCount 3
            // and spacing 30, edge mode gives left/right of 30/10, 20/20 and 10/30, so outer edges
            // get 30 and inner gaps 10+20 = 30. Without edges it gives 0/20, 10/10 and 20/0.
            // Integer division truncates when spacing is not a multiple of spanCount.
            if (includeEdge) {
                // spacing - column * ((1f / spanCount) * spacing)
                outRect.left = spacing - column * spacing / spanCount;
                // (column + 1) * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row takes a top gap; later rows are spaced by the bottom gap of
                // the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // column * ((1f / spanCount) * spacing)
                outRect.left = column * spacing / spanCount;
                // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Without edges no bottom gap is set, so each row after the first supplies the gap
                // above itself.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        } else {
            // Offsets are reset explicitly because the Rect may still hold values from an earlier
            // call.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
