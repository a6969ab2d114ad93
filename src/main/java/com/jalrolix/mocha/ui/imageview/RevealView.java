/*
 * Draws a progress indicator from two images. The scaled second bitmap is painted in full at the
 * padding origin. The view's own image is drawn over it, clipped horizontally to the percentage of
 * the view's width. Both setters invalidate so onDraw picks up the new state. The percentage
 * starts at 0, so none of the own image shows until it is set.
 */
package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Progress drawn as two images: the second (the track) in full, and the view's own image revealed
 * from the left up to the percentage.
 */
public class RevealView extends AppCompatImageView {
    private Bitmap secondBitmap;
    private int percentage;

    public RevealView(Context context) {
        super(context);
    }

    public RevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales to the given pixel size once, here, so onDraw can draw it as it is; null removes the
     * track.
     */
    public void setSecondBitmap(Bitmap bitmap, int width, int height) {
        secondBitmap = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, false);
        invalidate();
    }

    public void setPercentage(int percentage) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0, which keeps the clip within the
        // view.
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (secondBitmap != null) {
            canvas.drawBitmap(secondBitmap, getPaddingLeft(), getPaddingTop(), null);
        }
        canvas.save();
        // The clip's right edge follows the percentage: a 300-pixel-wide view at 40 percent shows
        // x from 0 to 120. Save and restore keep the clip out of any drawing after this view's.
        canvas.clipRect(0, 0, getWidth() * percentage / 100f, getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
