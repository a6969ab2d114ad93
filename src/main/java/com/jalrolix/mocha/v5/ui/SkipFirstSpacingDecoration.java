/*
 * Adds bottom spacing below each RecyclerView item from position skipBefore on, plus top spacing
 * above position 0 when that position is not skipped.
 */
package com.jalrolix.mocha.v5.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SkipFirstSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    // Items at adapter positions below this get no offsets.
    private int skipBefore;

    public SkipFirstSpacingDecoration(int spacing, int skipBefore) {
        this.spacing = spacing;
        this.skipBefore = skipBefore;
    }

    /**
     * skipBefore stays 0, so every item with a position gets spacing.
     */
    public SkipFirstSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (outRect == null) {
            return;
        }
        // Views without an adapter position report -1, so they are skipped too.
        if (parent.getChildAdapterPosition(view) < skipBefore)
            return;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
