/*
 * Measures wall-clock time between start and stop with System.currentTimeMillis and formats
 * durations as minutes:seconds. While running, elapsed values are measured up to now; after stop
 * they stay at stopTime minus startTime. Calling start again resets the start time.
 */
package com.jalrolix.mocha.helper;

public class StopWatch {
    private long startTime = 0L;
    private long stopTime = 0L;
    private boolean running = false;

    /**
     * Seconds are always two digits, but minutes are padded only when isRinging; 75 seconds gives
     * "01:15" when ringing and "1:15" otherwise, and minutes are not capped, so 3725 gives
     * "62:05".
     */
    public static String formatDuration(boolean isRinging, int callDuration) {
        long mins = callDuration / 60;
        long secs = callDuration % 60;

        StringBuilder eTime = new StringBuilder();
        if (mins < 10 && isRinging) {
            eTime.append("0");
            eTime.append(mins);
        } else {
            eTime.append(mins);
        }
        eTime.append(":");
        if (secs < 10) {
            eTime.append("0");
            eTime.append(secs);
        } else {
            eTime.append(secs);
        }
        return eTime.toString();
    }

    /**
     * Before any start both times are 0, so this returns 0.
     */
    public long getElapsedMillis() {
        if (running) {
            return System.currentTimeMillis() - startTime;
        } else {
            return stopTime - startTime;
        }
    }

    /**
     * Minutes here are always padded, so 65 seconds gives "01:05".
     */
    public String getElapsedTime() {
        long callDuration = getElapsedSeconds();

        long mins = callDuration / 60;
        long secs = callDuration % 60;

        StringBuilder eTime = new StringBuilder();
        if (mins < 10) {
            eTime.append("0");
            eTime.append(mins);
        } else {
            eTime.append(mins);
        }
        eTime.append(":");
        if (secs < 10) {
            eTime.append("0");
            eTime.append(secs);
        } else {
            eTime.append(secs);
        }
        return eTime.toString();
    }

    /**
     * Integer division truncates, so 1999 ms counts as 1 second.
     */
    public long getElapsedSeconds() {
        if (running) {
            return (System.currentTimeMillis() - startTime) / 1000;
        } else {
            return (stopTime - startTime) / 1000;
        }
    }

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
        running = false;
    }
}
