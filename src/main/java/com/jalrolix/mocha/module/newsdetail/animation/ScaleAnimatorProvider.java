/*
 * Builds two ObjectAnimators that scale a view's X and Y from a start scale up to 1.0, so the view
 * grows to full size.
 */
package com.jalrolix.mocha.module.newsdetail.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimatorProvider implements AnimatorProvider {

    private final float startScale;

    public ScaleAnimatorProvider() {
        // A default start of 0.5 grows the view from half size.
        this(0.5f);
    }

    public ScaleAnimatorProvider(float startScale) {
        this.startScale = startScale;
    }

    @Override
    public Animator[] createAnimators(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1.0f);
        // Returned unstarted, so the caller decides how they play together.
        return new ObjectAnimator[]{scaleX, scaleY};
    }
}
