package app.tabvideo.layout;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size, read from the display metrics of the given context.
 */
public class SettingsStoreImpl implements Dimensions {

    private final Context context;

    public SettingsStoreImpl(Context context) {
        this.context = context;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getWidth() {
        return getScreenWidth(context);
    }

    @Override
    public int getHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
