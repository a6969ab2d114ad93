/*
 * Holds values that StickerView.restoreState reads back by action type: base width and height for
 * SCALE, rotation for ROTATE, text and style for text changes, and the mapped corners in the other
 * cases. The setters store values as given.
 */
package com.android.editor.sticker.utils;

/**
 * Snapshot of the sticker attributes an action changes. A full snapshot holds every attribute; an
 * after-state may hold only the ones its action type changes.
 */
public class StickerState {

    private int baseWidth;
    private int baseHeight;
    /**
     * Stays -1 until setChangeType is called.
     */
    private int changeType = -1;
    /**
     * Eight floats as x, y pairs in the order top left, top right, bottom left, bottom right.
     * restoreState uses pairs 0-1 and 6-7 to find the center, and null means no move. The array is
     * stored by reference, so changing it later changes this snapshot.
     */
    private float[] mappedCorners;
    /**
     * Passed straight to setGeometry as the angle in degrees.
     */
    private float rotation;
    private String text;
    private String fontFamily;
    private int textColor;
    private int bold;
    private int italic;
    private int underline;

    public int getBaseWidth() {
        return baseWidth;
    }

    public void setBaseWidth(int baseWidth) {
        this.baseWidth = baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public float[] getMappedCorners() {
        return mappedCorners;
    }

    public void setMappedCorners(float[] mappedCorners) {
        this.mappedCorners = mappedCorners;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets all five style values in one call; CHANGE_TEXT_LAYER restores them together. Bold,
     * italic and underline use 1 for on, as ColorUtils.toTypefaceStyle reads bold and italic.
     */
    public void setTextStyle(String fontFamily, int textColor, int bold, int italic, int underline) {
        this.fontFamily = fontFamily;
        this.textColor = textColor;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBold() {
        return bold;
    }

    public int getItalic() {
        return italic;
    }

    public int getUnderline() {
        return underline;
    }
}
