// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.DKGRAY;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
