/*
 * Holds ShowcaseTooltip, a PopupWindow built around a single styled TextView; the outer class is
 * never instantiated. Callers create the popup and show it themselves.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Feature hints shown as a bubble next to the view they explain.
 */
public final class TooltipShowcase {

    private TooltipShowcase() {
    }

    /** A bubble with one line of hint text; tap anywhere closes it. */
    public static class ShowcaseTooltip extends PopupWindow {

        public ShowcaseTooltip(Context context, CharSequence text) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Padding and corner radius are in dp: at density 3, 10 dp gives 30 px of padding and
            // the corners get 24 px.
            int pad = (int) (10 * density);
            textView.setPadding(pad, pad, pad, pad);
            // A tap on the bubble itself closes it.
            textView.setOnClickListener(v -> dismiss());
            setContentView(textView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#E6222222"));
            bg.setCornerRadius(8 * density);
            setBackgroundDrawable(bg);
            // With a background set, touches outside the popup dismiss it as well.
            setOutsideTouchable(true);
        }
    }
}
