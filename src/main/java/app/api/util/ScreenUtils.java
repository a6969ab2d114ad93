/*
 * Reads the display size in pixels, and the orientation, from Android resources.
 */
package app.api.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system resources, which the no-argument getters rely
        // on.
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static boolean isLandscape(Context context) {
        // Unlike the size getters, this needs a non-null context.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
