/*
 * Fades a hidden view in by making it visible at zero alpha and animating alpha to one over the
 * given milliseconds, then tells an optional AnimationEndListener when the animation ends.
 */
package app.api.util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class FadeAnimator {

    public static void fadeIn(View view, int duration, final AnimationEndListener listener) {
        if (view == null) return;
        // A view that is already visible is left untouched, and the listener is not called.
        if (view.getVisibility() == View.VISIBLE) return;

        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        ViewPropertyAnimatorListener animatorListener = new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) { }

            @Override
            public void onAnimationEnd(View view) {
                if (listener != null) {
                    listener.onAnimationEnd(view);
                }
            }

            // Cancelling skips the listener and leaves alpha wherever the animation stopped.
            @Override
            public void onAnimationCancel(View view) { }
        };

        ViewCompat.animate(view)
                .alpha(1f)
                .setDuration(duration)
                .setListener(animatorListener);
    }

    public interface AnimationEndListener {
        void onAnimationEnd(View view);
    }
}
