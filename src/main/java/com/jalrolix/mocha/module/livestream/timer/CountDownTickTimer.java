/*
 * Wraps Android's CountDownTimer so subclasses receive elapsed time rather than remaining time
 * through onElapsed.
 */
package com.jalrolix.mocha.module.livestream.timer;

import android.os.CountDownTimer;

public abstract class CountDownTickTimer extends CountDownTimer {

    private final long totalMillis;

    public CountDownTickTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.totalMillis = millisInFuture;
    }

    public abstract void onElapsed(int millisElapsed);

    @Override
    public void onFinish() {
        // Passing 0 makes the final elapsed value equal the full duration before the timer is
        // cancelled.
        onTick(0);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, a 10000 ms timer with 4000 ms left reports 6000. The int cast limits totals
        // to about 24 days.
        int millisElapsed = (int) (totalMillis - millisUntilFinished);
        onElapsed(millisElapsed);
    }

}
