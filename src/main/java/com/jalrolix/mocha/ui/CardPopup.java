/*
 * Builds one selectable TextView inside a focusable PopupWindow with a rounded white background
 * and elevation, then reuses that popup: showNumber swaps the text and drops the popup under the
 * anchor, and isShowing and dismiss pass through to the window.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small bubble under an anchor that shows a card / phone number in large type.
 */
public class CardPopup {

    private final Context context;
    private final View anchorView;
    private final PopupWindow popupWindow;
    private final TextView numberView;

    private CardPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        numberView = new TextView(context);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        numberView.setTextColor(Color.parseColor("#222222"));
        numberView.setTextIsSelectable(true);
        int pad = (int) dp(12);
        // Horizontal padding is twice the vertical padding: 12dp gives 36px at top and bottom and
        // 72px at the sides on a density of 3.
        numberView.setPadding(pad * 2, pad, pad * 2, pad);
        // The popup is focusable and takes outside touches, so a tap outside closes it.
        popupWindow = new PopupWindow(numberView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        popupWindow.setBackgroundDrawable(bg);
        popupWindow.setElevation(dp(6));
    }

    public static CardPopup create(Context context, View anchorView) {
        return new CardPopup(context, anchorView);
    }

    public void showNumber(String number) {
        numberView.setText(number);
        // The text is always replaced, but the popup is shown only when the anchor is attached to
        // a window and the popup is not already up; a second call while it is showing just changes
        // the number in place.
        if (anchorView != null && anchorView.getWindowToken() != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }
}
