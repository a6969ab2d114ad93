/*
 * Reads the attached list's scroll range, extent and offset on every draw and redraws on each
 * scroll event of that list. The whole view is the track, and the thumb is a rounded bar inside
 * it.
 */
package com.jalrolix.mocha.v5.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A short track under a horizontal list with a thumb showing which part of the list is in view.
 */
public class HorizontalScrollBarView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private RecyclerView recyclerView;

    public HorizontalScrollBarView(Context context) {
        this(context, null);
    }

    public HorizontalScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x1F000000);
        thumbPaint.setColor(0xFF888888);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Without a list only the track is drawn.
        if (recyclerView == null) return;
        int range = recyclerView.computeHorizontalScrollRange();
        int extent = recyclerView.computeHorizontalScrollExtent();
        // With no scroll range, or with everything in view, the thumb fills the whole track.
        if (range <= 0 || extent >= range) {
            canvas.drawRoundRect(rect, radius, radius, thumbPaint);
            return;
        }
        // Thumb width is the visible share and its left edge the scrolled share: width 100, range
        // 1000 and extent 250 give a 25px thumb, and offset 375 puts it at 75 × 375 / 750 = 37.5.
        float thumbWidth = getWidth() * (float) extent / range;
        float left = (getWidth() - thumbWidth) * recyclerView.computeHorizontalScrollOffset() / (range - extent);
        rect.set(left, 0, left + thumbWidth, getHeight());
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }
}
