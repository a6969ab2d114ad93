/*
 * Draws three dots in a row. While started, a repeating phase runs from 0 to 3 every 900 ms and
 * brightens the dot nearest to it, so the highlight sweeps left to right. setStart creates or
 * cancels the animator, and detaching from the window stops it.
 */
package com.jalrolix.mocha.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots that pulse in turn, shown while someone is typing.
 */
public class MaterialProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF9E9E9E);
    }

    /**
     * A start request while an animator is already running is ignored, so repeated calls don't
     * stack animators. Stopping cancels and drops the animator and leaves phase at its last value.
     */
    public void setStart(boolean start) {
        if (start) {
            if (animator != null && animator.isRunning()) return;
            animator = ValueAnimator.ofFloat(0, 3);
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setStart(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is capped at width/9 because the outer dots sit 3 radii from the centre, so
        // the row spans 8 radii. For example, width 90 and height 40 give radius 10.
        float radius = Math.min(getHeight() / 2f, getWidth() / 9f);
        float y = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            // Dot i peaks at phase i+0.5. At phase 1.5, dot 1 has distance 0 and alpha 255, while
            // dots 0 and 2 have distance 1 and fall back to alpha 100. At phase 1.2, dot 1 gets
            // 255-155*0.3, about 208.
            float distance = Math.abs(phase - i - 0.5f);
            paint.setAlpha(distance < 1 ? (int) (255 - 155 * distance) : 100);
            canvas.drawCircle(getWidth() / 2f + (i - 1) * radius * 3, y, radius, paint);
        }
    }
}
