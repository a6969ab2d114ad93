package com.jalrolix.mocha.module.keeng.widget.floatingView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * RotateAnimation that can freeze at its current angle and later resume from that same angle.
 */
public class RotateAnimationCustom extends RotateAnimation {

    boolean paused = false;
    long startTimeOffset = 0;

    public RotateAnimationCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public RotateAnimationCustom(float fromDegrees, float toDegrees,
                                 int pivotXType, float pivotXValue, int pivotYType,
                                 float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType,
                pivotYValue);
        init();
    }

    public void setPaused(boolean paused) {

        //Set user startTimeOffset as 0
        // when first time of pause
        if(paused)
            startTimeOffset = 0;
        this.paused = paused;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {


        // Set user startTimeOffset for the first time only
        // This is to know how much time
        // the animation remains paused
        // when the animation resumes
        if (paused && startTimeOffset == 0){
            // Elapsed time at the moment of pausing, e.g. started at 1000, paused at 3500 gives
            // 2500.
            startTimeOffset = currentTime - getStartTime();
        }

        // Keep the animation at the point where it was paused
        if (paused){
            // Shifting the start time keeps elapsed time fixed, e.g. at 4000 the start becomes
            // 1500 and the angle stays at 2500/5000 of a turn, 180 degrees.
            setStartTime(currentTime - startTimeOffset);
        }
        return super.getTransformation(currentTime, outTransformation);
    }

}
