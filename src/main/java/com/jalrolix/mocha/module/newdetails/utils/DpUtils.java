package com.jalrolix.mocha.module.newdetails.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Pixel conversions by the system display density, screen height, and an installed-app check.
 */
public final class DpUtils {

    private DpUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int toPx(int dp) {
        return dpToPx(dp);
    }

    public static int getScreenHeight(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().heightPixels;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
