/*
 * Draws a drawable divider after each row of a RecyclerView and reserves room for it.
 * getItemOffsets leaves a gap the size of the drawable, below each child in a vertical list or to
 * its right in a horizontal one. onDraw then paints the drawable into that same gap. Both methods
 * use hasDivider, so the gap and the drawing always agree on which items get a divider.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable between the rows of a list (below each row of a vertical list, right of
 * each item of a horizontal one). With skipLast, the last item gets none.
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean skipLast;

    public DividerItemDecoration2(Context context, int drawableRes) {
        this(context, drawableRes, false);
    }

    public DividerItemDecoration2(Context context, int drawableRes, boolean skipLast) {
        // ContextCompat.getDrawable may return null, and both callbacks check for that and then
        // add no space and draw nothing.
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.skipLast = skipLast;
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager is treated as vertical. The
        // orientation is read on each call, so switching a manager's orientation later takes
        // effect.
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // Views that are being removed report NO_POSITION and get no divider. With skipLast, the
        // last item of the adapter is skipped, judged by state.getItemCount() and not by the
        // children on screen. For example, with 10 items only position 9 loses its divider.
        return position != RecyclerView.NO_POSITION && !(skipLast && position == state.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null || !hasDivider(view, parent, state)) {
            outRect.setEmpty();
        } else if (isVertical(parent)) {
            // Adds room below the child exactly as tall as the drawable's intrinsic height. If
            // that height is -1, as for a plain color drawable, the offset is negative.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) return;
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                // Starts the divider just under the child and its bottom margin, which is where
                // the gap from getItemOffsets begins. It spans the list's width inside its
                // padding.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                // In a horizontal list the divider starts just right of the child and its margin,
                // and spans the height inside the padding.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            // The same drawable is drawn once per child, with its bounds reset before each draw.
            divider.draw(c);
        }
    }
}
