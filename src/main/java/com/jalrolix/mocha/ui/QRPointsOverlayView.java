/*
 * Stores an array of points and draws a yellow dot with a 6 dp radius at each one. Setting or
 * clearing the array triggers a redraw.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks over the camera preview where the QR code's finder points were found.
 */
public class QRPointsOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF[] points;

    public QRPointsOverlayView(Context context) {
        this(context, null);
    }

    public QRPointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFEB3B);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Points are drawn as given, in this view's pixel coordinates, and the array is kept by
     * reference.
     */
    public void setPoints(PointF[] points) {
        this.points = points;
        invalidate();
    }

    public void clearPoints() {
        points = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (points == null) return;
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (PointF point : points) {
            // Null entries are skipped, so a partial result still draws the points it has.
            if (point != null) canvas.drawCircle(point.x, point.y, radius, paint);
        }
    }
}
