/*
 * Supplies the screen width and height in pixels through the Dimensions interface by asking
 * ScreenUtils on every call, so nothing is cached and each read goes back to the held context.
 */
package app.tabvideo.layout;

import android.content.Context;

import app.api.util.ScreenUtils;

/**
 * The screen size, read from the display metrics of the given context.
 */
public class ScreenDimensions implements Dimensions {

    private final Context context;

    public ScreenDimensions(Context context) {
        this.context = context;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    @Override
    public int getWidth() {
        return ScreenUtils.getScreenWidth(context);
    }

    @Override
    public int getHeight() {
        return ScreenUtils.getScreenHeight(context);
    }
}
