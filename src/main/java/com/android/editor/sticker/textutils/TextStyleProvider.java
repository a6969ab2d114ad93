/*
 * Loads text colors and fonts once from string-array resources and serves them from a single
 * shared instance. Font entries split into a display-name list and a name-to-asset-file map.
 * Typefaces are created from the fonts/ asset folder on first request and cached by name, with
 * Roboto as the fallback for unknown names.
 */
package com.android.editor.sticker.textutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.editor.sticker.FontColorResources;
import com.android.editor.sticker.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextStyleProvider {

    private ArrayList<ColorItem> colors;
    private ArrayList<String> fontNames;
    private Map<String, String> fontPaths;
    private Map<String, Typeface> typefaces;
    private Context context;
    private Resources resources;

    private static TextStyleProvider instance = null;

    private TextStyleProvider(Context context) {
        this.context = context;
        resources = context.getResources();
        typefaces = new HashMap<>();
        loadFonts();
        loadColors();
    }

    /**
     * Only the first call builds the instance. Its context and resources are then kept, and
     * contexts passed in later are ignored.
     */
    public static TextStyleProvider getInstance(Context context) {
        if (instance == null)
            instance = new TextStyleProvider(context);
        return instance;
    }

    private void loadColors() {
        String[] colorArray = resources.getStringArray(FontColorResources.text_colors);
        colors = new ArrayList<ColorItem>();
        if (colorArray != null) {
            // Every color starts unselected; ColorItem turns the hex string into a color value.
            for (String colorHex : colorArray) {
                ColorItem item = new ColorItem(colorHex);
                item.setSelected(false);
                colors.add(item);
            }
        }
    }

    private void loadFonts() {
        fontPaths = new HashMap<>();
        fontNames = new ArrayList<>();
        String[] fontsArray = resources.getStringArray(FontColorResources.fonts);
        if (fontsArray != null) {
            for (String fontPair : fontsArray) {
                // Each entry is "name;file"
                String[] split = fontPair.split(";");
                fontNames.add(split[0]);
                fontPaths.put(split[0], split[1]);
            }
        }
    }

    /**
     * This returns the shared list itself, so selection flags set by one caller are seen by every
     * other user of the provider.
     */
    public ArrayList<ColorItem> getColors() {
        return colors;
    }

    public ArrayList<String> getFontNames() {
        return fontNames;
    }

    public Typeface getTypeface(@Nullable String fontName) {
        // A null, empty or unmapped name falls back to "Roboto", which is then looked up like any
        // other name.
        if (TextUtils.isEmpty(fontName) || fontPaths.get(fontName) == null) {
            fontName = "Roboto";
        }
        // Each typeface is created from assets only once per name and then served from the map.
        if (typefaces.get(fontName) == null) {
            typefaces.put(fontName, Typeface.createFromAsset(resources.getAssets(), "fonts/" + fontPaths.get(fontName)));
        }
        return typefaces.get(fontName);
    }

    public Typeface getStyledTypeface(@Nullable String fontName, int style, int weight) {
        // This builds a new styled typeface on every call from the cached base, using the style
        // ColorUtils derives from style and weight.
        return Typeface.create(getTypeface(fontName), ColorUtils.toTypefaceStyle(style, weight));
    }
}
