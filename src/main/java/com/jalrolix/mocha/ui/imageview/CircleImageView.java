/*
 * Clips the normal image drawing to a circle centred in the view, and rebuilds the clip path on
 * each draw so the circle follows size changes.
 */
package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its image inside the largest circle the view holds.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Reused on every draw so no path is allocated per frame; it is reset before each use.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        clipPath.reset();
        // The radius is half the smaller side, so a 120 by 80 view gets a circle of radius 40
        // centred at (60, 40).
        clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // save and restore keep the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
