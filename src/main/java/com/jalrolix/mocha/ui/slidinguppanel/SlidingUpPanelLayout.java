/*
 * Measures and lays out a content child and a panel child, placing the panel from the stored state
 * and moving it with a ViewDragHelper. setPanelState either records the state for the next layout
 * or starts a smooth slide. Touches pass through both touch methods into the helper. computeScroll
 * advances any slide frame by frame. The drag callbacks keep the state and the slide offset in
 * step with the panel's position.
 */
package com.jalrolix.mocha.ui.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Two children: the main content, and a panel that sits at the bottom showing only its first
 * panelHeight pixels (collapsed) and can be dragged up over the content (expanded), or hidden.
 * Dragging is started from the drag view (the whole panel when none is set).
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {EXPANDED, COLLAPSED, HIDDEN, DRAGGING}

    private final ViewDragHelper dragHelper;
    private int panelHeight;
    private View dragView;
    /**
     * Read by onMeasure and onLayout. While it is DRAGGING, layout keeps the panel's current top
     * instead of snapping it.
     */
    private PanelState state = PanelState.COLLAPSED;
    /**
     * It is 0 with the panel at the collapsed top and 1 at the expanded top, updated on every
     * panel move. onViewReleased reads it to choose the settle point when there is no velocity.
     */
    private float slideOffset;
    /**
     * The touch-down point in this layout's coordinates. tryCaptureView tests where the gesture
     * began, not where the finger is now.
     */
    private int downX;
    private int downY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 68 dp in pixels, which is 204 px at density 3.
        panelHeight = (int) (68 * getResources().getDisplayMetrics().density);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    private View getPanel() {
        // Only the second child is the panel. Children past the second are measured but never laid
        // out.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setPanelState(PanelState newState) {
        View panel = getPanel();
        // DRAGGING cannot be requested; only the drag callback sets it.
        if (newState == null || newState == PanelState.DRAGGING || panel == null) return;
        // Before the first layout the height is 0, so topFor would be wrong. The state is stored
        // and onLayout places the panel.
        if (!isLaidOut()) {
            setStateInternal(newState);
            requestLayout();
            return;
        }
        // smoothSlideViewTo returns true when the panel must move, and computeScroll then carries
        // the slide on.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topFor(newState))) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // The target is recorded at once. When the slide ends, onViewDragStateChanged sets the
        // state again from the panel's final top.
        setStateInternal(newState);
    }

    /**
     * Panel top for each resting state. With height 1000, no padding and panelHeight 204, expanded
     * is 0, collapsed is 796 and hidden is 1000, fully below the bottom. Any other state uses the
     * collapsed top.
     */
    private int topFor(PanelState s) {
        switch (s) {
            case EXPANDED:
                return getPaddingTop();
            case HIDDEN:
                return getHeight() - getPaddingBottom();
            default:
                return getHeight() - getPaddingBottom() - panelHeight;
        }
    }

    private void setStateInternal(PanelState newState) {
        state = newState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerW = width - getPaddingLeft() - getPaddingRight();
        int innerH = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content is shortened by panelHeight so the collapsed panel does not cover it,
            // unless the panel is hidden. The panel gets the full inner height so that it fills
            // the layout when expanded.
            int h = i == 0 ? innerH - (state == PanelState.HIDDEN ? 0 : panelHeight) : innerH;
            // Both specs are EXACTLY, so each child takes the given size whatever its own layout
            // params.
            child.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        View content = getChildAt(0);
        if (content != null) {
            content.layout(left, getPaddingTop(), left + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            // Keeping the current top while dragging stops a layout pass from snapping the panel
            // mid-gesture.
            int top = state == PanelState.DRAGGING ? panel.getTop() : topFor(state);
            panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        // Returns true once the helper decides to take the gesture from the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        dragHelper.processTouchEvent(ev);
        // Claiming touches that land on the drag target keeps later moves coming here even before
        // a drag starts.
        return isDragTarget((int) ev.getX(), (int) ev.getY()) || dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    /**
     * Compares in screen coordinates because the drag view may sit deep inside the panel, where
     * its own position is relative to its parent. With this layout at screen y 100, a touch at y
     * 50 is tested at 150.
     */
    private boolean isDragTarget(int x, int y) {
        View target = dragView != null ? dragView : getPanel();
        if (target == null) return false;
        int[] loc = new int[2];
        int[] self = new int[2];
        target.getLocationOnScreen(loc);
        getLocationOnScreen(self);
        int sx = self[0] + x;
        int sy = self[1] + y;
        return sx >= loc[0] && sx < loc[0] + target.getWidth() && sy >= loc[1] && sy < loc[1] + target.getHeight();
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the panel one step, and posting the next frame repeats this
        // until it returns false.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the panel can be captured, and only when the gesture began on the drag target.
            return child == getPanel() && isDragTarget(downX, downY);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Clamped between the expanded and collapsed tops, so a drag never hides the panel;
            // only setPanelState reaches HIDDEN.
            return Math.max(topFor(PanelState.EXPANDED), Math.min(topFor(PanelState.COLLAPSED), top));
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A non-zero range lets the helper treat vertical moves as drags. It is 796 with the
            // example numbers in topFor.
            return topFor(PanelState.COLLAPSED) - topFor(PanelState.EXPANDED);
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            View panel = getPanel();
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(PanelState.DRAGGING);
            } else if (dragState == ViewDragHelper.STATE_IDLE && panel != null) {
                // The resting top decides the state: at or above the expanded top is EXPANDED, at
                // or below the hidden top is HIDDEN, and anything else is COLLAPSED.
                setStateInternal(panel.getTop() <= topFor(PanelState.EXPANDED) ? PanelState.EXPANDED
                        : panel.getTop() >= topFor(PanelState.HIDDEN) ? PanelState.HIDDEN : PanelState.COLLAPSED);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            int range = topFor(PanelState.COLLAPSED) - topFor(PanelState.EXPANDED);
            // With a range of 796 and a top of 398, the offset is 0.5. A range of 0 gives 0 and
            // avoids division by zero.
            slideOffset = range > 0 ? (topFor(PanelState.COLLAPSED) - top) / (float) range : 0f;
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // An upward fling (negative yvel) expands and a downward one collapses. A release with
            // no velocity expands only past the halfway point.
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            // This starts the settle animation, and computeScroll carries it to the end.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(expand ? PanelState.EXPANDED : PanelState.COLLAPSED));
            invalidate();
        }
    }
}
