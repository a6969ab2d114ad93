/*
 * Lets a row be dragged sideways and reports double taps. Touches pass through
 * onInterceptTouchEvent first, where a mostly horizontal move past the touch slop starts a drag
 * and takes the gesture from the children. onTouchEvent then moves the surface by the finger's
 * offset and calls the listeners, and on release settle animates the surface out or back. Both
 * touch paths share the dragging flag and the down coordinates, and both feed the GestureDetector,
 * so double taps are seen whether or not a child handles the touch.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that can be swiped sideways. The surface (its top child, or the row itself when it has none)
 * follows the finger; released past a third of the width it slides out and listeners get
 * {@link SwipeListener#onSwipe}, otherwise it slides back. A double tap is reported separately.
 */
public class SwipeLayout extends FrameLayout {

    private static final long ANIM_MS = 180L;

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private DoubleClickListener doubleClickListener;
    private boolean swipeEnabled = true;
    private boolean dragging;
    private float downRawX;
    private float downRawY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    // surfaceContains tells the listener whether the second tap landed on the
                    // surface or outside it.
                    doubleClickListener.onDoubleClick(SwipeLayout.this, surfaceContains(e));
                    return true;
                }
                return false;
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) swipeListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    private View getSurfaceView() {
        // The last child is drawn on top, so it is the part that moves; a row without children
        // moves itself.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : this;
    }

    private boolean surfaceContains(MotionEvent e) {
        View surface = getSurfaceView();
        if (surface == this) return true;
        // Only X is translated while dragging, so the horizontal bounds are shifted by the
        // translation and the vertical bounds are not.
        return e.getX() >= surface.getLeft() + surface.getTranslationX()
                && e.getX() <= surface.getRight() + surface.getTranslationX()
                && e.getY() >= surface.getTop() && e.getY() <= surface.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true here takes the rest of the gesture from the child, which then
                // receives a cancel.
                if (startDragIfNeeded(ev)) return true;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        View surface = getSurfaceView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                dragging = false;
                // Claiming the down keeps the move and up events coming here when no child took
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDragIfNeeded(ev)) return true;
                float dx = ev.getRawX() - downRawX;
                surface.setTranslationX(dx);
                for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                    l.onSwipeUpdate(this, (int) dx, 0);
                    // For example, on a 900 px row, a finger 300 px left of its down point gives a
                    // fraction of 0.33 and a direction of -1. The width is floored at 1 so nothing
                    // is divided by zero before layout.
                    l.onSwipeProgress(this, Math.min(1f, Math.abs(dx) / Math.max(1, getWidth())), dx > 0 ? 1f : -1f);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onSwipeEnd(this);
                    // Only a lift can swipe the row out; a cancel always slides it back. On a 900
                    // px row, the surface must be more than 300 px off to go.
                    settle(surface, ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(surface.getTranslationX()) > getWidth() / 3f);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        // If swiping is off or a drag is already running, the current flag is returned and nothing
        // new starts.
        if (!swipeEnabled || dragging) return dragging;
        float dx = ev.getRawX() - downRawX;
        float dy = ev.getRawY() - downRawY;
        // For example, with a touch slop of 8, dx 12 and dy 5 start a drag, while dx 12 and dy 20
        // leave the gesture to the parent.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // Stops the parent, such as a scrolling list, from taking the gesture back in the
            // middle of a drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onSwipeStart(this);
            return true;
        }
        return false;
    }

    private void settle(View surface, boolean swipedOut) {
        float target = swipedOut ? Math.signum(surface.getTranslationX()) * getWidth() : 0f;
        surface.animate().translationX(target).setDuration(ANIM_MS).withEndAction(() -> {
            if (swipedOut) {
                // The surface is put back at its resting place before listeners hear of the swipe.
                surface.setTranslationX(0f);
            }
            // The listener list is copied before each round, so a callback may add listeners
            // without breaking the iteration.
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onSwipeSettled(this);
                if (swipedOut) l.onSwipe(this);
            }
        }).start();
    }

    public interface SwipeListener {
        void onSwipeStart(SwipeLayout layout);

        /** Offset of the surface from its resting place, in pixels. */
        void onSwipeUpdate(SwipeLayout layout, int left, int top);

        /** fraction: share of the width dragged (0..1); direction: 1 to the right, -1 to the left. */
        void onSwipeProgress(SwipeLayout layout, float fraction, float direction);

        /** The finger was lifted. */
        void onSwipeEnd(SwipeLayout layout);

        /** The surface finished sliding back or out. */
        void onSwipeSettled(SwipeLayout layout);

        /** The row was swiped out. */
        default void onSwipe(SwipeLayout layout) {
        }
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }
}
