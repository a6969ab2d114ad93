// Stand-in for the app's custom build of BottomNavigationBar (com.ashokvarma.android:bottom-navigation-bar; the served 2.2.0 lacks
// members this build is called with): the text badge of a tab.
package com.ashokvarma.bottomnavigation;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TextBadgeItem {
    private int borderWidth;
    private int backgroundColorResource;
    private CharSequence text;
    private boolean hideOnSelect;
    private boolean hidden;
    private TextView view;

    public TextBadgeItem setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        refresh();
        return this;
    }

    public TextBadgeItem setBackgroundColorResource(int colorResource) {
        this.backgroundColorResource = colorResource;
        refresh();
        return this;
    }

    public TextBadgeItem setText(CharSequence text) {
        this.text = text;
        refresh();
        return this;
    }

    public TextBadgeItem setHideOnSelect(boolean hideOnSelect) {
        this.hideOnSelect = hideOnSelect;
        return this;
    }

    /** Hides the badge; animate is accepted for the call's sake. */
    public TextBadgeItem hide(boolean animate) {
        hidden = true;
        refresh();
        return this;
    }

    /** Shows the badge; animate is accepted for the call's sake. */
    public TextBadgeItem show(boolean animate) {
        hidden = false;
        refresh();
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    void attach(TextView view) {
        this.view = view;
        refresh();
    }

    void onTabSelected() {
        if (hideOnSelect) hide(true);
    }

    private void refresh() {
        if (view == null) return;
        view.setText(text);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(1000f);
        shape.setColor(backgroundColorResource != 0
                ? ContextCompat.getColor(view.getContext(), backgroundColorResource) : Color.RED);
        shape.setStroke(borderWidth, Color.WHITE);
        view.setBackground(shape);
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
