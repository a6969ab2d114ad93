package com.jalrolix.mocha.ui.easyvideoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Player time labels ("m:ss", or "h:mm:ss" past an hour) and theme attribute lookups.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * negativePrefix puts a "-" in front, for a remaining-time label.
     */
    public static String formatTime(long durationMs, boolean negativePrefix) {
        long hours = TimeUnit.MILLISECONDS.toHours(durationMs);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60;
        String prefix = negativePrefix ? "-" : "";
        if (hours > 0) {
            return String.format(Locale.US, "%s%d:%02d:%02d", prefix, hours, minutes, seconds);
        }
        return String.format(Locale.US, "%s%d:%02d", prefix, minutes, seconds);
    }

    public static String formatDuration(long durationMs, boolean negativePrefix) {
        return formatTime(durationMs, negativePrefix);
    }

    public static int resolveColor(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static Drawable resolveDrawable(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
