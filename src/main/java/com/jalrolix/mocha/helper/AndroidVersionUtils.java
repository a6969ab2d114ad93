/*
 * Answers API level checks against the running device's SDK_INT. Several methods share the same
 * threshold, so callers can ask by feature name.
 */
package com.jalrolix.mocha.helper;

import android.os.Build;

public class AndroidVersionUtils {

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * isNewApi and isSupported both mean Lollipop (API 21) or later.
     */
    public static boolean isNewApi() {
        return isLollipopOrLater();
    }

    public static boolean isSupported() {
        return isLollipopOrLater();
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isMarshmallowOrLater() {
        return hasMarshmallow();
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * The direct reply and remote input checks share the Nougat (API 24) threshold.
     */
    public static boolean isDirectReplySupported() {
        return isAtLeastNougat();
    }

    public static boolean isRemoteInputSupported() {
        return isAtLeastNougat();
    }

    /** From Nougat on, connectivity changes reach only receivers registered at run time. */
    public static boolean shouldRegisterNetworkReceiver() {
        return isAtLeastNougat();
    }

    public static boolean isDocumentPickerSupported() {
        // Document picker support is tied to KitKat (API 19).
        return hasKitKat();
    }
}
