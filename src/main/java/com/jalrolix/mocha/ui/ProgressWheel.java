/*
 * Draws a faint full-circle rim and, over it, a white arc that starts at the top and sweeps the
 * stored angle. setProgress clamps the angle and triggers a redraw.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel filled clockwise by an angle from 0 to 360 degrees, for download progress.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(0x44FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(0xFFFFFFFF);
    }

    public void setProgress(int angle) {
        // Clamps to 0..360 degrees, so -20 draws no arc and 400 draws a full circle. Callers pass
        // an angle, not a percentage.
        progress = Math.max(0, Math.min(360, angle));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke width so the stroke isn't clipped at the view's
        // edges.
        float inset = barPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        // A start of -90 begins the sweep at twelve o'clock, and positive sweeps run clockwise.
        canvas.drawArc(oval, -90, progress, false, barPaint);
    }
}
