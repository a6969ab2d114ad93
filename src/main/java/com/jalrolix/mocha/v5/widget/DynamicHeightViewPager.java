/*
 * Sizes itself to whatever view measureCurrentView last received; until it has been called,
 * ViewPager measures in its usual way.
 */
package com.jalrolix.mocha.v5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager as tall as its current page, rather than its tallest one.
 */
public class DynamicHeightViewPager extends ViewPager {
    private View currentView;

    public DynamicHeightViewPager(Context context) {
        super(context);
    }

    public DynamicHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void measureCurrentView(View currentView) {
        this.currentView = currentView;
        // requestLayout makes onMeasure run again with the new view.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentView != null) {
            // An unspecified height lets the page report its natural height at the pager's width,
            // and that height then becomes the pager's exact height.
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = Math.max(0, currentView.getMeasuredHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
