package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Rect;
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
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.setEmpty();
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }
}
