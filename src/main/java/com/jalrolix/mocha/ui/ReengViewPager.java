/*
 * Wraps both touch entry points of ViewPager, logging and swallowing IllegalArgumentException
 * instead of letting it propagate.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

/**
 * Pager that ignores the touch errors a page's own gestures (zoom, nested scroll) can cause.
 */
public class ReengViewPager extends ViewPager {
    private static final String TAG = ReengViewPager.class.getSimpleName();

    public ReengViewPager(Context context) {
        super(context);
    }

    public ReengViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "onInterceptTouchEvent", e);
            // Returning false means the pager neither intercepts nor consumes this event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "onTouchEvent", e);
            return false;
        }
    }
}
