/*
 * Builds a rounded background drawable for one view from a fill colour, an optional pressed colour
 * and an optional stroke. Each setter stores its values and then rebuilds and replaces the whole
 * background. Stroke settings therefore carry into later fills, and the fill into later strokes.
 */
package com.jalrolix.mocha.ui.roundview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * The rounded background shared by the round views: a fill, a pressed fill and a stroke, with
 * corners as round as the view's height allows.
 */
class RoundBackground {
    private final View view;
    private int fillColor;
    private int pressColor;
    private int strokeColor;
    private int strokeWidth;

    RoundBackground(View view) {
        this.view = view;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Converts 1000 dp to pixels. At density 2 the radius is 2000 px, far beyond most view
        // sizes.
        drawable.setCornerRadius(view.getResources().getDisplayMetrics().density * 1000);
        drawable.setColor(color);
        // A width of 0 or less draws no border, so setStroke(color, 0) removes it.
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    private void apply() {
        Drawable normal = shape(fillColor);
        // A pressed colour of 0 means no pressed state, and the plain shape is set directly.
        if (pressColor != 0) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, shape(pressColor));
            // The empty state set matches every state, so it goes after the pressed entry; placed
            // first, it would always win.
            states.addState(new int[]{}, normal);
            view.setBackground(states);
        } else {
            view.setBackground(normal);
        }
    }

    void setFill(int color) {
        fillColor = color;
        // Resetting the pressed colour means a plain fill drops any pressed colour set earlier.
        pressColor = 0;
        apply();
    }

    void setFillAndPress(int color, int pressedColor) {
        fillColor = color;
        pressColor = pressedColor;
        apply();
    }

    void setStroke(int color, int width) {
        strokeColor = color;
        strokeWidth = width;
        apply();
    }
}
