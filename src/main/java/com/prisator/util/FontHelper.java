package com.prisator.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app assets under "fonts/" once and caches them by file name.
 */
public class FontHelper {

    private static FontHelper instance;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private FontHelper() {
    }

    public static synchronized FontHelper getInstance() {
        if (instance == null) {
            instance = new FontHelper();
        }
        return instance;
    }

    /**
     * Returns null when the asset cannot be read, so the view keeps its default typeface.
     */
    public synchronized Typeface getTypeFace(Context context, String fontName) {
        Typeface typeface = typefaces.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                typefaces.put(fontName, typeface);
            } catch (Exception e) {
                LogUtil.e("FontHelper", "cannot load font " + fontName, e);
            }
        }
        return typeface;
    }
}
