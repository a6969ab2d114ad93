package com.android.editor.sticker.utils;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Conversions the editor needs between stored values (color strings, radians) and drawing values.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Smallest rectangle holding every x,y pair of points.
     */
    public static RectF getBoundingRect(float[] points) {
        RectF rect = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int i = 0; i + 1 < points.length; i += 2) {
            rect.left = Math.min(rect.left, points[i]);
            rect.right = Math.max(rect.right, points[i]);
            rect.top = Math.min(rect.top, points[i + 1]);
            rect.bottom = Math.max(rect.bottom, points[i + 1]);
        }
        return rect;
    }

    /**
     * Accepts "#RRGGBB", "#AARRGGBB" or the same without '#'. Anything unreadable gives black.
     */
    public static int parseColor(String color) {
        if (color == null || color.trim().isEmpty()) {
            return Color.BLACK;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /**
     * "#RRGGBB" in upper case; alpha is dropped.
     */
    public static String toColorString(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Radians to degrees.
     */
    public static float rotationToAngle(float rotation) {
        return (float) Math.toDegrees(rotation);
    }

    public static float roundTo(double value, int places) {
        double factor = Math.pow(10, places);
        return (float) (Math.round(value * factor) / factor);
    }

    /**
     * Bold and italic flags (1 = on) to a Typeface style.
     */
    public static int toTypefaceStyle(int bold, int italic) {
        if (bold == 1 && italic == 1) {
            return Typeface.BOLD_ITALIC;
        }
        if (bold == 1) {
            return Typeface.BOLD;
        }
        return italic == 1 ? Typeface.ITALIC : Typeface.NORMAL;
    }
}
