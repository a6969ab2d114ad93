package com.jalrolix.mocha.module.keeng.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import app.util.ListUtils;

import com.lumitel.superapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the media screens: durations given in seconds, player positions in milliseconds,
 * publish times as dates.
 */
public class TimeUtils {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private TimeUtils() {
    }

    /**
     * A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        return com.jalrolix.mocha.helper.TimeUtils.formatDuration(seconds * 1000);
    }

    public static String getDurationString(int seconds) {
        return formatDuration(seconds);
    }

    /**
     * A player position in milliseconds as "mm:ss".
     */
    public static String formatTime(long millis) {
        return formatDuration(Math.max(millis, 0) / 1000);
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * A publish time as "n minutes ago", "n hours ago", yesterday or its date.
     */
    public static String formatTime(Resources res, long time) {
        return com.jalrolix.mocha.helper.TimeUtils.formatTime(res, time);
    }

    public static String formatPublishTime(Resources res, long time) {
        return formatTime(res, time);
    }

    public static String formatDateTime(Resources res, long time) {
        return com.jalrolix.mocha.helper.TimeUtils.formatDateTime(res, time);
    }

    /**
     * A "dd/MM" date shown as today or yesterday when it is one of them.
     */
    public static String toDisplayDate(Resources res, String date) {
        if (TextUtils.isEmpty(date)) return "";
        long now = System.currentTimeMillis();
        if (date.equals(formatTime(now, "dd/MM"))) return res.getString(R.string.today);
        if (date.equals(formatTime(now - DAY, "dd/MM"))) return res.getString(R.string.yesterday);
        return date;
    }

    /**
     * The position in milliseconds that a seek bar progress (0 to 100) stands for.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return ListUtils.progressToTimer(progress, totalDuration);
    }

    /**
     * Seconds left as "mm:ss", e.g. 60 gives "01:00".
     */
    public static String formatCountdown(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatCountdownText(String seconds) {
        try {
            return formatCountdown(Integer.parseInt(seconds));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * True when a day has passed since the period started (or it never started).
     */
    public static boolean isNewPeriod(long periodStart, long now) {
        return periodStart <= 0 || now - periodStart >= DAY;
    }
}
