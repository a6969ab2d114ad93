/*
 * Holds one palette entry: the int from ColorUtils.parseColor on the given string, plus a selected
 * flag that the color picker sets from its starting color; toString shows both the int and its
 * string form.
 */
package com.android.editor.sticker.textutils;

import com.android.editor.sticker.utils.ColorUtils;

public class ColorItem {

    private int color;

    private boolean selected = false;

    public ColorItem(String color) {
        this.color = ColorUtils.parseColor(color);
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "color: " + color + " -- colorS: " + ColorUtils.toColorString(color);
    }
}
