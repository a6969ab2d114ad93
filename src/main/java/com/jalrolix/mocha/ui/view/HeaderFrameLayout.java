/*
 * Frame layout that, once at construction, adds the system status bar height to its own top
 * padding.
 */
package com.jalrolix.mocha.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Header of a home tab drawn under a transparent status bar: its content starts below the bar.
 */
public class HeaderFrameLayout extends FrameLayout {

    public HeaderFrameLayout(Context context) {
        super(context);
        init();
    }

    public HeaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Looks up the platform's status bar height dimension by name; when it is not found (id 0)
        // no extra padding is added. A later setPadding call replaces this increase rather than
        // adding to it.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setPadding(getPaddingLeft(), getPaddingTop() + statusBar, getPaddingRight(), getPaddingBottom());
    }
}
