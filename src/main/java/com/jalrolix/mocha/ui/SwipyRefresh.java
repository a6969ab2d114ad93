/*
 * Wraps SwipeRefreshLayout so that a refresh is reported with a RefreshDirection and pulling can
 * be switched off. The direction listener is adapted to the base class's listener, and every touch
 * and nested-scroll entry point checks canTouch before passing the event on.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh that tells its listener which edge the refresh came from.
 */
public class SwipyRefresh {

    public enum RefreshDirection {
        TOP,
        BOTTOM,
        BOTH
    }

    public static class SwipyRefreshLayout extends SwipeRefreshLayout {
        private boolean canTouch = true;

        public SwipyRefreshLayout(Context context) {
            super(context);
        }

        public SwipyRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setOnRefreshListener(final OnRefreshListener listener) {
            // A null listener clears the one on the base layout.
            if (listener == null) {
                super.setOnRefreshListener(null);
            } else {
                // The base layout only pulls from the top, so every refresh is reported as TOP.
                super.setOnRefreshListener(() -> listener.onRefresh(RefreshDirection.TOP));
            }
        }

        /**
         * While touch is off, a pull neither refreshes nor reaches the content's own refresh.
         */
        public void setCanTouch(boolean canTouch) {
            this.canTouch = canTouch;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return canTouch && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canTouch && super.onTouchEvent(ev);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
            // Refusing the nested scroll keeps a scrolling child, such as a list, from driving the
            // pull indicator.
            return canTouch && super.onStartNestedScroll(child, target, nestedScrollAxes);
        }

        public interface OnRefreshListener {
            void onRefresh(RefreshDirection direction);
        }
    }
}
