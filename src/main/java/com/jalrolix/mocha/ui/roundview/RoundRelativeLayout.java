package com.jalrolix.mocha.ui.roundview;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * Layout drawn on a rounded, optionally pressable, background.
 */
public class RoundRelativeLayout extends RelativeLayout {
    private final RoundBackground roundBackground = new RoundBackground(this);

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
