/*
 * Turns accelerometer events into numbered shake callbacks. Each event's acceleration is measured
 * against a gravity threshold. Counted shakes are spaced by a minimum gap, and the count restarts
 * after a long enough pause.
 */
package com.jalrolix.mocha.ui.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes from the accelerometer: a jolt well above gravity, at least half a second after the
 * last one, is a shake; a second of calm starts the count again.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * In multiples of gravity. A device at rest reads about 1 g, so only a strong jolt passes.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_SLOP_MS = 500;
    private static final long SHAKE_RESET_MS = 1000;

    private Listener listener;
    private long lastShakeTime;
    private int shakeCount;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Dividing by GRAVITY_EARTH makes the length unitless. Readings of (0, 0, 9.81) give about
        // 1.0, which is below the threshold.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce <= SHAKE_THRESHOLD_GRAVITY) return;
        long now = System.currentTimeMillis();
        // Jolts within 500 ms of the last counted shake are dropped, so one physical shake's burst
        // of events counts once.
        if (lastShakeTime + SHAKE_SLOP_MS > now) return;
        // After more than 1500 ms with no shake, the count restarts. With the last shake at 1000
        // and now at 2600, the count goes to 0 and then becomes 1. With lastShakeTime still 0, the
        // first shake takes this branch.
        if (lastShakeTime + SHAKE_RESET_MS + SHAKE_SLOP_MS < now) shakeCount = 0;
        lastShakeTime = now;
        shakeCount++;
        listener.onShake(shakeCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface Listener {
        void onShake(int count);
    }
}
