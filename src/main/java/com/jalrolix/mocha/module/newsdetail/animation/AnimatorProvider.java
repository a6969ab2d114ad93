/*
 * Contract for building the animators to play on a given view.
 */
package com.jalrolix.mocha.module.newsdetail.animation;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {
    Animator[] createAnimators(View view);
}
