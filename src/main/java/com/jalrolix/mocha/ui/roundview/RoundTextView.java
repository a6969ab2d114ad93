/*
 * Text view whose rounded background is drawn by a RoundBackground helper. The setters only
 * forward to it, and each call rebuilds and replaces the background.
 */
package com.jalrolix.mocha.ui.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with a rounded, optionally pressable, background.
 */
public class RoundTextView extends AppCompatTextView {
    private final RoundBackground roundBackground = new RoundBackground(this);

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This also clears any pressed colour set earlier, because setFill resets it to 0.
     */
    public void setBackgroundColorRound(int color) {
        roundBackground.setFill(color);
    }

    /**
     * A pressed colour of 0 leaves the view the same colour when pressed.
     */
    public void setBackgroundColorAndPress(int color, int pressedColor) {
        roundBackground.setFillAndPress(color, pressedColor);
    }

    /**
     * The width is in pixels, as GradientDrawable.setStroke takes it, and 0 removes the border.
     * The current fill and pressed colours are kept.
     */
    public void setStroke(int color, int width) {
        roundBackground.setStroke(color, width);
    }
}
