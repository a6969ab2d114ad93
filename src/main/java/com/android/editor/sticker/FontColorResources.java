/*
 * Holds two integer resource identifiers, both inlined as compile-time constants.
 */
package com.android.editor.sticker;

public final class FontColorResources {

    public static final int fonts = 2130903054;
    public static final int text_colors = 2130903059;

}
