/*
 * Draws a bar under the current tab of tabWidget, moved part of the way toward the next tab by
 * offset. Each setter stores the state and invalidates, so onDraw picks up the change.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The line under a row of tabs, following the pager as it scrolls from one tab to the next.
 */
public class TabIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewGroup tabWidget;
    private int position;
    private float offset;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF6D4DFF);
    }

    public void setTabWidget(ViewGroup tabWidget, int position) {
        this.tabWidget = tabWidget;
        setCurrentPosition(position);
    }

    public void setCurrentPosition(int position) {
        setScrollPosition(position, 0);
    }

    public void setScrollPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setTabWidget is called or when position is past the last tab.
        if (tabWidget == null || position >= tabWidget.getChildCount()) return;
        View tab = tabWidget.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        // For example, tab 0 at 0 to 200, tab 1 at 200 to 450 and an offset of 0.5 give a bar from
        // 100 to 325. On the last tab, offset is ignored.
        if (offset > 0 && position + 1 < tabWidget.getChildCount()) {
            View next = tabWidget.getChildAt(position + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // Tab positions inside tabWidget are used directly as x on this view, and the bar fills
        // the view's full height.
        canvas.drawRect(left, 0, right, getHeight(), paint);
    }
}
