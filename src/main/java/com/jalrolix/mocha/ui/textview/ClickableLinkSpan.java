/*
 * Styles a run of text as an underlined link in the bg_mocha color and reports taps on it to a
 * StatusChangedListener, passing the span's text and position.
 */
package com.jalrolix.mocha.ui.textview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.listener.StatusChangedListener;

import com.lumitel.superapp.R;

public class ClickableLinkSpan extends ClickableSpan {

    private String text;
    private int position;
    private StatusChangedListener listener;
    private Context context;
    private boolean enabled = true;

    private long lastClickTime;

    public ClickableLinkSpan(Context context, String textClickable, int position) {
        super();
        this.context = context;
        text = textClickable;
        this.position = position;
    }

    /**
     * Returns this, so the listener can be set in the same expression that creates the span.
     */
    public ClickableLinkSpan setListener(StatusChangedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public CharacterStyle getUnderlying() {
        return super.getUnderlying();
    }

    @Override
    public void onClick(View widget) {
        if (enabled) {
            // Only every second click is checked: the first stores its time and fires, and the
            // next one resets the time and is swallowed if it came within 300 ms. Example: clicks
            // at 0, 200 and 250 ms fire, are skipped, then fire again.
            if (lastClickTime == 0L) {
                lastClickTime = System.currentTimeMillis();
            } else {
                long delta = System.currentTimeMillis() - lastClickTime;
                lastClickTime = 0L;
                if (delta < 300L) {
                    return;
                }
            }
            if (listener != null)
                listener.onStatusChanged(text, position);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (context != null)
            ds.setColor(ContextCompat.getColor(context, R.color.bg_mocha));
        ds.setUnderlineText(true);
    }
}
