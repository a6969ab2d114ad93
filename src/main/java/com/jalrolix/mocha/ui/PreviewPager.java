package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of full-screen images; a zoomed image keeps its pinch gestures.
 */
public class PreviewPager extends ReengViewPager {

    public PreviewPager(Context context) {
        super(context);
    }

    public PreviewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
