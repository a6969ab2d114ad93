/*
 * Static helpers that delegate to ListUtils and ScreenUtils: converting dp to pixels, reading the
 * screen height, and checking that a package is installed. toPx is the same as dpToPx.
 */
package com.jalrolix.mocha.module.newdetails.utils;

import android.content.Context;

import app.api.util.ScreenUtils;
import app.util.ListUtils;

/**
 * Pixel conversions by the system display density, screen height, and an installed-app check.
 */
public final class DpUtils {

    private DpUtils() {
    }

    public static int dpToPx(int dp) {
        return ListUtils.dpToPx(dp);
    }

    public static int toPx(int dp) {
        return dpToPx(dp);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return ListUtils.isAppInstalled(context, packageName);
    }
}
