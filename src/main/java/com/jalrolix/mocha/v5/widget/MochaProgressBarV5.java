/*
 * Animates the progress property from the current value to the target over 300ms, slowing toward
 * the end; each new call, and each reset, cancels the animation still running.
 */
package com.jalrolix.mocha.v5.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (0 to 100) that can slide to a new value.
 */
public class MochaProgressBarV5 extends ProgressBar {
    private ObjectAnimator animator;

    public MochaProgressBarV5(Context context) {
        this(context, null);
    }

    public MochaProgressBarV5(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }

    public void setSmoothProgress(int progress) {
        if (animator != null) animator.cancel();
        // ObjectAnimator finds setProgress through the property name, so each frame goes through
        // the normal progress setter.
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void resetProgress() {
        if (animator != null) animator.cancel();
        // Cancelling first keeps a running animation from writing over the zero.
        setProgress(0);
    }
}
