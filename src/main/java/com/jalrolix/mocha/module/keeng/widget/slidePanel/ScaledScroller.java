package com.jalrolix.mocha.module.keeng.widget.slidePanel;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that can scale its duration.
 */
public class ScaledScroller extends Scroller {


    /**
     * A scale of 1 leaves durations unchanged.
     */
    private double durationScale = 1d;


    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }


    /**
     * Scale the duration by multiplying it by this value. ie
     * scale > 1.0 -> Slower animation
     * scale < 1.0 -> Faster animation
     *
     * @param scale Scale multiplier.
     */
    public void setDurationScale(double scale) {
        durationScale = scale;
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The int cast truncates: 250 ms at scale 1.5 runs 375 ms, and 250 ms at scale 0.33 runs
        // 82 ms instead of 82.5.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

}
