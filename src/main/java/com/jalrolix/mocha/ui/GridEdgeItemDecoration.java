/*
 * Sets item offsets for a grid whose layout repeats every nine adapter positions: position modulo
 * 9 picks which horizontal side gets spacing, the first two positions get no top gap, and attached
 * items get a bottom gap.
 */
package com.jalrolix.mocha.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridEdgeItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridEdgeItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int totalPosition = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        if (position < totalPosition) {
            outRect.bottom = spacing;
        } else {
            outRect.bottom = 0;
        }
        // Positions 0 and 1 form the first row, so only later positions take a top gap.
        if (position > 1) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }

        // edge
        boolean isLeftEdge = (position % 9 == 0)
                || ((position -3) % 9 == 0) || ((position -6) % 9 == 0) || ((position -8) % 9 == 0);
        // Remainders 0, 3, 6 and 8 get spacing only on the right; 1, 2, 5 and 7 only on the left;
        // 4 on both sides. For example, position 13 gives 13 % 9 = 4, so both sides get spacing.
        if (isLeftEdge) {
            outRect.left = 0;
            outRect.right = spacing;
        } else if ((position - 1) % 9 == 0 || ((position -2) % 9 == 0)
                || ((position -5) % 9 == 0) || ((position -7) % 9 == 0)) {
            outRect.left = spacing;
            outRect.right = 0;
        } else {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

}
