package com.jalrolix.mocha.ui.roundview;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * Layout drawn on a rounded, optionally pressable, background.
 */
public class RoundLinearLayout extends LinearLayout {
    private final RoundBackground roundBackground = new RoundBackground(this);

    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFillColor(int color) {
        roundBackground.setFill(color);
    }

    /**
     * A pressed colour of 0 leaves the view the same colour when pressed.
     */
    public void setBackgroundColorAndPress(int color, int pressedColor) {
        roundBackground.setFillAndPress(color, pressedColor);
    }
}
