/*
 * Passes touch and nested-scroll handling to the Material superclass only while dragEnabled is
 * true. When it is false, the three overrides return false without calling it, so neither a drag
 * nor scrolling content moves the sheet, while setState and collapse still do.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behaviour whose dragging can be turned off, so the sheet then moves only when the
 * code sets its state.
 */
public class CusBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private boolean dragEnabled = true;

    public CusBottomSheetBehavior() {
        super();
    }

    public CusBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void collapse() {
        setState(STATE_COLLAPSED);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // With dragging off, the superclass never sees the event, so it cannot start a drag.
        return dragEnabled && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return dragEnabled && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Declining the nested scroll keeps content scrolling inside the sheet from pulling the
        // sheet.
        return dragEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
