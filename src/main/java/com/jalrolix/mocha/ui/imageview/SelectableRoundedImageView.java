/*
 * Darkens a rounded image while it is pressed, by setting a translucent black color filter on each
 * press and clearing it on release.
 */
package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

/**
 * Rounded image that darkens while it is pressed.
 */
public class SelectableRoundedImageView extends RoundedImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Whatever color filter the image had is overwritten on press and cleared on release.
        if (pressed) setColorFilter(0x33000000);
        else clearColorFilter();
    }
}
