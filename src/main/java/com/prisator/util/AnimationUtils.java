/*
 * Runs a combined move-and-resize animation on a view. Callers fill a MoveViewModel with start and
 * end positions, sizes, the target view and an optional listener, then pass it to
 * moveViewWithScale. That method builds an AnimationSet from a translate and a scale animation
 * that share one duration. When the model's isReserved flag is set, ReverseInterpolator makes the
 * set play backwards over a shorter time.
 */
package com.prisator.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

@SuppressWarnings({"ALL", "UnusedDeclaration"})
public final class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Reverse Interpolator
     */
    public static class ReverseInterpolator implements Interpolator {
        /**
         * Maps progress v to |v - 1|, which for v in 0..1 equals 1 - v. For example, 0 gives 1,
         * 0.25 gives 0.75 and 1 gives 0, so an animation using it plays from its end state back to
         * its start.
         */
        @Override
        public float getInterpolation(float v) {
            return Math.abs(v - 1);
        }
    }

    @SuppressWarnings({"UnusedReturnValue"})
    public static class MoveViewModel {
        Animation.AnimationListener animationListener;
        int fromWidth;
        int fromHeight;
        int toWidth;
        int toHeight;
        float fromX;
        float toX;
        float fromY;
        float toY;
        // Has no setter, so only code in this package can set it. When true, it selects the 300 ms
        // duration and the reversing interpolator.
        boolean isReserved = false;
        View view;

        public MoveViewModel() {
        }

        public void setAnimationListener(Animation.AnimationListener listener) {
            this.animationListener = listener;
        }

        public void setFromAndXY(float fromx, float fromy) {
            this.fromX = fromx;
            this.fromY = fromy;
        }

        public void setFromWidthHeight(int width, int height) {
            this.fromWidth = width;
            this.fromHeight = height;
        }

        public void setToWidthHeight(int width, int height) {
            this.toWidth = width;
            this.toHeight = height;
        }

        public void setToXAndY(float tox, float toy) {
            this.toX = tox;
            this.toY = toy;
        }

        public void setV(View v) {
            this.view = v;
        }
    }

    /**
     * Moves the view to the destination x, y while scaling it to the destination width and height.
     */
    public static void moveViewWithScale(MoveViewModel moveModel) {
        // default is 400ms
        final int duration = moveModel.isReserved ? 300 : 400;
        // Passing true makes every child use the set's interpolator, which is what lets the
        // reverse interpolator set below apply to both animations.
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                moveModel.fromX, moveModel.toX, moveModel.fromY, moveModel.toY);
        translateAnimation.setDuration(duration);

        // Each scale factor is the end size divided by the start size. For example, going from 200
        // to 100 pixels wide gives 0.5. A start size of zero yields Infinity or NaN from float
        // division rather than an exception.
        float scaleX = moveModel.toWidth / (float) moveModel.fromWidth;
        float scaleY = moveModel.toHeight / (float) moveModel.fromHeight;
        // With Animation.ABSOLUTE, the 0.5f pivot values are taken as pixels, so scaling is
        // centred half a pixel from the view's left and top edges.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, scaleX, 1f, scaleY,
                Animation.ABSOLUTE, 0.5f, Animation.ABSOLUTE, 0.5f);
        scaleAnimation.setDuration(duration);

        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        if (moveModel.isReserved) {
            set.setInterpolator(new ReverseInterpolator());
        }
        set.setAnimationListener(moveModel.animationListener);
        // The view must already be set through setV, because it is dereferenced here without a
        // check.
        moveModel.view.startAnimation(set);
    }

}
