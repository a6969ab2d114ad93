package com.jalrolix.mocha.helper.audio;

public class VibrationHelper {
    /** Ringing: off 0 ms, then on 1 s, off 1 s, repeated from index 0. */
    private static final long[] RING_PATTERN = {0, 1000, 1000};

    public static long[] getPattern() {
        return RING_PATTERN.clone();
    }
}
