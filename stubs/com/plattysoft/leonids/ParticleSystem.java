// Stand-in for the Leonids particle library (com.plattysoft.leonids:LeonidsLib, not served): a one-shot burst of
// image particles drawn over the activity.
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Particles leave the centre of the emitter view in random directions at a speed (dp per
 * millisecond) picked from the speed range, and fade out over their time to live; the overlay
 * they are drawn on is removed when the last one is gone.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin;
    private float speedMax;

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        float density = activity.getResources().getDisplayMetrics().density;
        this.speedMin = speedMin * density;
        this.speedMax = speedMax * density;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null || emitter == null) return;
        int[] emitterLocation = new int[2];
        int[] rootLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        root.getLocationInWindow(rootLocation);
        float x = emitterLocation[0] - rootLocation[0] + emitter.getWidth() / 2f;
        float y = emitterLocation[1] - rootLocation[1] + emitter.getHeight() / 2f;
        int count = Math.min(numParticles, maxParticles);
        final Burst burst = new Burst(activity, count, x, y);
        root.addView(burst, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                burst.elapsed = (float) animation.getAnimatedValue();
                burst.invalidate();
                if (burst.elapsed >= timeToLive) root.removeView(burst);
            }
        });
        animator.start();
    }

    private class Burst extends View {
        private final float originX;
        private final float originY;
        private final float[] dx;
        private final float[] dy;
        float elapsed;

        Burst(Context context, int count, float originX, float originY) {
            super(context);
            this.originX = originX;
            this.originY = originY;
            dx = new float[count];
            dy = new float[count];
            for (int i = 0; i < count; i++) {
                double angle = random.nextDouble() * 2 * Math.PI;
                float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
                dx[i] = (float) (Math.cos(angle) * speed);
                dy[i] = (float) (Math.sin(angle) * speed);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int halfW = drawable.getIntrinsicWidth() / 2;
            int halfH = drawable.getIntrinsicHeight() / 2;
            // Particles always fade over their whole life in this stub, whereas the library's
            // ParticleSystem fades them only when setFadeOut is called.
            drawable.setAlpha((int) (255 * Math.max(0f, 1f - elapsed / timeToLive)));
            for (int i = 0; i < dx.length; i++) {
                int cx = (int) (originX + dx[i] * elapsed);
                int cy = (int) (originY + dy[i] * elapsed);
                drawable.setBounds(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
                drawable.draw(canvas);
            }
        }
    }
}
