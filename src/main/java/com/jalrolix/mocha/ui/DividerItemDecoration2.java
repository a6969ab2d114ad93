/*
 * Keeps the library divider for every row except the last adapter item. getItemOffsets reserves no
 * space after that item. onDraw clips the last item's bounds out of the canvas before the library
 * draws, so no line appears over it.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line between the rows of a list (or the columns, for a horizontal one), with none after
 * the last row.
 */
public class DividerItemDecoration2 extends DividerItemDecoration {

    public DividerItemDecoration2(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION (a view being removed or not yet bound) and the last item, e.g. position 4
        // of 5, both get an empty rect and no space.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.setEmpty();
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // save and restore keep the DIFFERENCE clip from affecting anything drawn later on the
        // same canvas.
        c.save();
        int last = state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) {
                Rect bounds = new Rect();
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // The translation is added so that the clipped area follows the last row while it
                // animates.
                bounds.offset(Math.round(child.getTranslationX()), Math.round(child.getTranslationY()));
                c.clipRect(bounds, Region.Op.DIFFERENCE);
            }
        }
        super.onDraw(c, parent, state);
        c.restore();
    }
}
