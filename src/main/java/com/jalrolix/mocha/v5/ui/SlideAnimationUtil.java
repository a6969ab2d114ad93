/*
 * Shows or hides a view with a 300 ms slide transition from the top edge, limited to that view,
 * inside the given container.
 */
package com.jalrolix.mocha.v5.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

public final class SlideAnimationUtil {

    public static void showWithSlide(View view, ViewGroup layoutAnimation) {
        Slide slide = new Slide();

        slide.addTarget(view);
        slide.setSlideEdge(Gravity.TOP);
        slide.setMode(Slide.MODE_IN);
        slide.setDuration(300);

        // Must come before the visibility change so the transition captures that change on the
        // next layout pass of layoutAnimation.
        TransitionManager.beginDelayedTransition(layoutAnimation, slide);

        view.setVisibility(View.VISIBLE);
    }

    public static void hideWithSlide(View view, ViewGroup layoutAnimation) {
        Slide slide = new Slide();

        slide.addTarget(view);
        slide.setSlideEdge(Gravity.TOP);
        slide.setMode(Slide.MODE_OUT);
        slide.setDuration(300);

        TransitionManager.beginDelayedTransition(layoutAnimation, slide);

        view.setVisibility(View.GONE);
    }
}
