/*
 * Counts a text view's number from one int to another over a set duration, showing each frame
 * through an optional DecimalFormat. The format is read on every frame and the duration only when
 * a count starts.
 */
package com.jalrolix.mocha.ui.risenumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/**
 * Number text that counts from one value to another.
 */
public class CountAnimationTextView extends AppCompatTextView {
    /**
     * Milliseconds. It is read only when countAnimation builds a new animator, so a count already
     * running keeps its old length.
     */
    private long animationDuration = 1000;
    private DecimalFormat decimalFormat;
    private ValueAnimator animator;

    public CountAnimationTextView(Context context) {
        super(context);
    }

    public CountAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public void countAnimation(int fromValue, int toValue) {
        // Cancelling first stops the old animator's listener from writing stale numbers over the
        // new count.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(fromValue, toValue);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(a -> {
            int value = (int) a.getAnimatedValue();
            // With no format set, the plain integer is shown; 1234 appears as "1234".
            setText(decimalFormat != null ? decimalFormat.format(value) : String.valueOf(value));
        });
        animator.start();
    }
}
