/*
 * Sets grid cell offsets from the column index, position % spanCount, so that columns share the
 * spacing evenly. With includeEdge, the outer left and right edges, the first row's top and every
 * row's bottom get spacing. Without it, only the gaps between cells do.
 */
package com.jalrolix.mocha.adapter.feedback;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ImageSpacingDecoration extends RecyclerView.ItemDecoration {
     private boolean includeEdge;
     private int spacing;
     private int spanCount;

    public ImageSpacingDecoration(int spacing, boolean includeEdge, int spanCount) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // Example with spacing 12 and spanCount 3: columns 0, 1, 2 get left 12, 8, 4 and right
            // 4, 8, 12, so each cell gives up 16 and each inner gap is 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With the same numbers, columns get left 0, 4, 8 and right 8, 4, 0, so inner gaps
            // stay 12 and the outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
