/*
 * Watches the window's visible frame on every global layout pass to tell whether a soft keyboard
 * covers the bottom of the screen, and reports this to registered listeners. Each constructor
 * installs one layout listener, attaching re-registers it, and detaching removes it. The keyboard
 * height is the screen height minus the visible frame's bottom, and a content height is derived
 * from it. Shown and hidden events fire only when the keyboard state changes.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.util.Logger;

import java.util.ArrayList;

public class CusRelativeLayout extends RelativeLayout{
    private final String tag = CusRelativeLayout.class.getSimpleName();
    private int contentHeight;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Starts at -1 so the first layout pass always reports either shown (1) or hidden (0).
     */
    private int keyboardState = -1;

    public CusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerScreenSizeListener();
    }

    public CusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScreenSizeListener();
    }

    public CusRelativeLayout(Context context) {
        super(context);
        registerScreenSizeListener();
    }

    public interface KeyboardHeightListener {
        void onKeyboardShown(int contentHeight, int keyboardHeight);
        void onKeyboardHidden2();
        void onContentHeightChanged(int height);
    }

    /**
     * Nulls are skipped when notifying, and removal drops the first matching entry.
     */
    private ArrayList<KeyboardHeightListener> listeners = new ArrayList<>();

    public void addListener(KeyboardHeightListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardHeightListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int contentHeight, int keyBroadHeight) {
        // Fires only on a change into the shown state, so later passes with the keyboard still up
        // only log. Storing the height here keeps notifyContentHeight from sending the same value
        // again on this pass.
        if (keyboardState != 1) {
            keyboardState = 1;
            this.contentHeight = contentHeight;
            for (KeyboardHeightListener listener : listeners) {
                if (listener != null)
                    listener.onKeyboardShown(contentHeight, keyBroadHeight);
            }
        } else {
            Logger.debug(tag, "notifyKeyboardShown no listener");
        }
    }

    private void notifyKeyboardHidden() {
        if (keyboardState != 0) {
            keyboardState = 0;
            for (KeyboardHeightListener listener : listeners) {
                if (listener != null)
                    listener.onKeyboardHidden2();
            }
        }
    }

    private void notifyContentHeight(int contentHeight) {
        // Skips heights of zero or less and repeats of the last stored value, so each new height
        // is reported once.
        if (contentHeight > 0 && this.contentHeight != contentHeight) {
            this.contentHeight = contentHeight;
            for (KeyboardHeightListener listener : listeners) {
                if (listener != null)
                    listener.onContentHeightChanged(contentHeight);
            }
        }
    }

    private void registerScreenSizeListener() {
        displayMetrics = new DisplayMetrics();
        Logger.debug(tag, "registerScreenSizeListener");
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // r will be populated with the coordinates of your view that area still(!) visible.
                final Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int screenHeight = displayMetrics.heightPixels;
                int screenWidth = displayMetrics.widthPixels;
                // Passes where the visible width differs from the display width are ignored and
                // send no event.
                if (r.right - r.left != screenWidth) {
                    Logger.debug(tag, "return because r.right - r.left != screenWidth");
                    return;
                }

                // Anything hiding the bottom of the display counts as keyboard: with a 2000 px
                // screen and a frame bottom of 1200 this is 800, while a bottom of 2000 gives 0
                // and takes the hidden branch.
                int systemKeyboardHeight = screenHeight - r.bottom;
                Logger.info(tag, "screenHeight = " + screenHeight + " - r.bottom = " + r.bottom);
                int contentHeight = computeContentHeight(r.bottom, screenHeight, systemKeyboardHeight);
                if (systemKeyboardHeight > 0) {
                    Logger.debug(tag, "notifyKeyboardShown systemKeyboardHeight = " + systemKeyboardHeight + " - contentHeight = " + contentHeight);
                    notifyKeyboardShown(contentHeight, systemKeyboardHeight);
                } else {
                    Logger.debug(tag, "notifyKeyboardHidden systemKeyboardHeight = " + systemKeyboardHeight + " - contentHeight = " + contentHeight);
                    notifyKeyboardHidden();
                }
                notifyContentHeight(contentHeight);
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener registered only once, since a constructor
        // already added it.
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Example with screen 2000, frame bottom 1200, keyboard 800 and view height 1800: r_bottom is
     * 1200 - 1800 = -600, so it becomes 2000 - 1800 = 200, and the result is 2000 - 200 - 800 =
     * 1000. With the keyboard hidden, the result is 2000 - 200 - 0 = 1800.
     */
    private int computeContentHeight(int rBottom, int screenHeight, int systemKeyboardHeight) {
        int r_bottom = rBottom - getHeight();
        if (r_bottom < 0) r_bottom = screenHeight - getHeight();

        int mutableContentHeight = screenHeight - r_bottom - systemKeyboardHeight;
        // A result of zero or less falls back to the view's current height.
        return mutableContentHeight <= 0 ? this.getHeight() : mutableContentHeight;
    }
}
