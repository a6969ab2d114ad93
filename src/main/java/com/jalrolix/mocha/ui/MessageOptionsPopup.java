/*
 * Builds three fixed text rows into a vertical list inside a focusable PopupWindow. The static
 * show creates the popup, measures the list and places it below or above the anchor. A tap closes
 * the popup first and then passes that row's action id to the listener.
 */
package com.jalrolix.mocha.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ChatMessage2;

/**
 * Small menu shown at a message of the chat: thread settings (0), message details (1) and send
 * media (2). The chosen action id goes to the listener; the popup can be closed as a SheetCloseable.
 */
public class MessageOptionsPopup implements SheetCloseable {

    public static final int ACTION_SETTINGS = 0;
    public static final int ACTION_DETAILS = 1;
    public static final int ACTION_SEND_MEDIA = 2;

    private final PopupWindow popupWindow;

    /**
     * Private, so instances come only from show().
     */
    private MessageOptionsPopup(Activity activity, OnOptionSelectedListener listener) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        // labels and ids are parallel arrays: row i shows labels[i] and reports ids[i].
        int[] labels = {R.string.message_option_settings, R.string.message_option_details, R.string.message_option_send_media};
        int[] ids = {ACTION_SETTINGS, ACTION_DETAILS, ACTION_SEND_MEDIA};
        // The last argument makes the window focusable. Rows added after this line still appear
        // because the window holds the list itself.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < labels.length; i++) {
            int id = ids[i];
            TextView item = new TextView(activity);
            item.setText(labels[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(Color.parseColor("#222222"));
            item.setPadding(padH, padV, padH, padV);
            item.setOnClickListener(v -> {
                close();
                if (listener != null) listener.onActionClicked(id);
            });
            list.addView(item);
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        popupWindow.setBackgroundDrawable(bg);
        popupWindow.setElevation(6 * density);
        popupWindow.setOutsideTouchable(true);
    }

    /** Shows the menu under the anchor (above it when there is no room below). */
    public static MessageOptionsPopup show(Activity activity, View anchor, ChatMessage2 message,
                                           OnOptionSelectedListener listener) {
        MessageOptionsPopup popup = new MessageOptionsPopup(activity, listener);
        // Skips showing when the anchor is detached or the activity is finishing. The popup is
        // still returned, and close() then does nothing.
        if (anchor.getWindowToken() != null && !activity.isFinishing()) {
            View content = popup.popupWindow.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] loc = new int[2];
            anchor.getLocationInWindow(loc);
            int screenH = activity.getResources().getDisplayMetrics().heightPixels;
            // The menu fits below when the anchor's bottom plus the menu height stays under the
            // display height. For example, an anchor at y 1500 with height 100 and a menu of 400
            // on a 1920 px display gives 2000, which is not under 1920, so the menu opens above
            // with yOff -500.
            boolean below = loc[1] + anchor.getHeight() + content.getMeasuredHeight() < screenH;
            popup.popupWindow.showAsDropDown(anchor, 0, below ? 0 : -(anchor.getHeight() + content.getMeasuredHeight()));
        }
        return popup;
    }

    /**
     * Dismisses only if showing, so repeated calls, or calls before anything was shown, do
     * nothing.
     */
    @Override
    public void close() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnOptionSelectedListener {
        void onActionClicked(int id);
    }
}
