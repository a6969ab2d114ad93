/*
 * Small device and network helpers, most of them forwarding to NetworkUtils; the lazily created
 * singleton serves only refreshNetworkState, the one instance method.
 */
package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    private static DeviceUtils instance;

    /**
     * synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized DeviceUtils getInstance() {
        if (instance == null) instance = new DeviceUtils();
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** Device, system and network, as the logs carry them. */
    public static String getDeviceInfo(Context context) {
        // Gives a string shaped as maker-model|Android release|network type.
        return Build.MANUFACTURER + "-" + Build.MODEL + "|Android " + Build.VERSION.RELEASE
                + "|" + NetworkUtils.getNetworkType(context);
    }

    public void refreshNetworkState(Context context) {
        NetworkUtils.onConnectivityChanged(context);
    }

    /** A changed channel reloads the screen. */
    public static void handleChannelRefresh(Activity activity) {
        // A finishing activity is skipped, since recreating it would bring back a screen that is
        // being closed.
        if (activity != null && !activity.isFinishing()) activity.recreate();
    }
}
