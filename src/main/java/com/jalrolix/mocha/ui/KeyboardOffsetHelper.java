package com.jalrolix.mocha.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.UiUtils;

/**
 * Keeps the chat drawer's top offset (the y where the chat bar sits while a keyboard is up) per
 * orientation. Offsets measured by ChatKeyboardController are saved under the same preference keys
 * it writes; until one is known, the offset leaves room for a keyboard of 40% of the screen.
 */
public class KeyboardOffsetHelper {

    static final String PREF_PORTRAIT = "pref_keyboard_offset_height";
    static final String PREF_LANDSCAPE = "pref_taplet_langscape_keyboard_offset_height";
    private static final float DEFAULT_KEYBOARD_SHARE = 0.4f;

    private final ApplicationController app;
    private int orientation;
    private int baseHeight;
    private int topOffset;

    public KeyboardOffsetHelper(ApplicationController app, Activity activity) {
        this.app = app;
        Activity source = activity;
        orientation = source != null ? source.getResources().getConfiguration().orientation
                : app.getResources().getConfiguration().orientation;
        load(source);
    }

    private void load(Activity activity) {
        baseHeight = measureBaseHeight(activity);
        String key = orientation == Configuration.ORIENTATION_LANDSCAPE ? PREF_LANDSCAPE : PREF_PORTRAIT;
        int fallback = (int) (baseHeight * (1f - DEFAULT_KEYBOARD_SHARE));
        topOffset = UiUtils.getPrefInt(app, key, fallback);
    }

    private int measureBaseHeight(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            if (r.height() > 0 && r.bottom > 0) {
                return r.height();
            }
        }
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getTopOffset() {
        return topOffset;
    }

    /** Content height with no keyboard shown. */
    public int getBaseHeight() {
        return baseHeight;
    }

    public void updateOffset(Activity activity, int offset, boolean save) {
        if (offset <= 0) return;
        topOffset = offset;
        if (save) {
            UiUtils.putPrefInt(activity != null ? activity : app,
                    orientation == Configuration.ORIENTATION_LANDSCAPE ? PREF_LANDSCAPE : PREF_PORTRAIT, offset);
        }
    }

    /** Switches to the offsets of the new orientation; reload re-measures the base height. */
    public void updateOrientation(Activity activity, int newOrientation, boolean reload) {
        orientation = newOrientation;
        if (reload) {
            load(activity);
        } else {
            String key = orientation == Configuration.ORIENTATION_LANDSCAPE ? PREF_LANDSCAPE : PREF_PORTRAIT;
            topOffset = UiUtils.getPrefInt(app, key, (int) (baseHeight * (1f - DEFAULT_KEYBOARD_SHARE)));
        }
    }
}
