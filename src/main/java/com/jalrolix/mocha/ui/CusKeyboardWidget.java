/*
 * Shows or hides one panel view under the chat bar. setup must run first to find the panel. open
 * sizes the panel, shows it and notifies; close hides it and notifies; hideDrawer hides it
 * silently. setTopOffset feeds the height rule and resizes the panel again only while it is open.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lumitel.superapp.R;

/**
 * Drawer under the chat bar that takes the place of the soft keyboard. Its panel (the descendant
 * with id {@code content}, holding the sticker / voice / media / option panels) is shown below the
 * chat bar with the keyboard's height, worked out from the top offset: the y where the chat bar
 * sits while a keyboard is up.
 */
public class CusKeyboardWidget extends LinearLayout {

    /**
     * Lower bound on the panel height, used when the space below the top offset is smaller.
     */
    private static final int MIN_PANEL_DP = 200;

    private View panel;
    private int topOffset;
    private boolean open;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;
    private OnDrawerScrollListener scrollListener;

    public CusKeyboardWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CusKeyboardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        scrollListener = listener;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        if (open && panel != null) {
            applyPanelHeight();
        }
    }

    /** Finds the panel and starts closed. */
    public void setup() {
        panel = findViewById(R.id.content);
        // Without a view of that id, the last child becomes the panel, but only when there is more
        // than one child.
        if (panel == null && getChildCount() > 1) {
            panel = getChildAt(getChildCount() - 1);
        }
        open = false;
        if (panel != null) {
            panel.setVisibility(GONE);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        if (open) return;
        open = true;
        // Without a panel, only the flag and the listeners change.
        if (panel != null) {
            applyPanelHeight();
            panel.setVisibility(VISIBLE);
        }
        if (openListener != null) openListener.onDrawerOpened();
        // Posted so the scroll listener is told after layout; the open check drops the call if the
        // drawer closed before it ran.
        post(() -> {
            if (open && scrollListener != null) scrollListener.onCusKeyboardOpened(visiblePanelName());
        });
    }

    public void close() {
        if (!open) return;
        hideDrawer();
        if (closeListener != null) closeListener.onDrawerClosed();
        if (scrollListener != null) scrollListener.onCusKeyboardClosed();
    }

    /** Closes at once without telling the listeners. */
    public void hideDrawer() {
        open = false;
        if (panel != null) {
            panel.setVisibility(GONE);
        }
    }

    private void applyPanelHeight() {
        View content = getRootView().findViewById(android.R.id.content);
        int available = content != null ? content.getHeight() : getRootView().getHeight();
        // Height of this widget apart from the panel; while the panel is gone, that is the whole
        // widget height.
        int handle = getHeight() - (panel.getVisibility() == VISIBLE ? panel.getHeight() : 0);
        int min = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_PANEL_DP,
                getResources().getDisplayMetrics());
        // Example: 1800px available, top offset 1000 and handle 150 give 650, which is above the
        // 600px floor (200dp at density 3). With the offset still 0, the panel takes all of the
        // available height minus the handle.
        int height = Math.max(min, available - topOffset - handle);
        ViewGroup.LayoutParams lp = panel.getLayoutParams();
        // Layout params are written only on a change, so repeated calls with the same offset
        // request no new layout.
        if (lp != null && lp.height != height) {
            lp.height = height;
            panel.setLayoutParams(lp);
        }
    }

    private String visiblePanelName() {
        if (panel instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) panel;
            // The first visible child with an id names the panel, falling back to the numeric id
            // when there is no resource entry, and to an empty string when no child matches.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && child.getId() != NO_ID) {
                    try {
                        return getResources().getResourceEntryName(child.getId());
                    } catch (Exception ignored) {
                        return String.valueOf(child.getId());
                    }
                }
            }
        }
        return "";
    }

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    /** Told once the drawer has finished opening (with the visible panel's name) or closing. */
    public interface OnDrawerScrollListener {
        void onCusKeyboardOpened(String currentDrawerType);

        void onCusKeyboardClosed();
    }
}
