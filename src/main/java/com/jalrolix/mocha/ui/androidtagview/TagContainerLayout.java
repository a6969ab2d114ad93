/*
 * Shows a list of strings as small bordered labels that wrap onto new rows through FlowLayout.
 * setTags clears the row and builds one TextView per string, pairing each string with the colour
 * entry at the same index. addTag styles each label, and dp converts its sizes to pixels for the
 * current screen.
 */
package com.jalrolix.mocha.ui.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.jalrolix.mocha.ui.FlowLayout;

import java.util.List;

/**
 * Wrapping row of small labels. Each tag may come with a colour set
 * {background, border, text, selected background} (see AppBarHelper's *_TAG arrays).
 */
public class TagContainerLayout extends FlowLayout {

    /**
     * Fallback colour set, in the order addTag reads it: index 0 is the fill, 1 the border and 2
     * the text colour. addTag does not read the fourth entry.
     */
    private static final int[] DEFAULT_COLORS = {Color.parseColor("#1A9E9E9E"), Color.parseColor("#9E9E9E"),
            Color.parseColor("#616161"), Color.parseColor("#1A9E9E9E")};

    public TagContainerLayout(Context context) {
        super(context);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    /**
     * colors is untyped and may be shorter than tags, null or hold other objects. Any entry that
     * is not an int[] of at least three values falls back to DEFAULT_COLORS, so tags [a, b] with
     * colors [set] gives a its set and b the defaults. A null tags list leaves the row empty.
     */
    public void setTags(List<String> tags, List colors) {
        removeAllViews();
        if (tags == null) return;
        for (int i = 0; i < tags.size(); i++) {
            Object c = colors != null && i < colors.size() ? colors.get(i) : null;
            addTag(tags.get(i), c instanceof int[] && ((int[]) c).length >= 3 ? (int[]) c : DEFAULT_COLORS);
        }
    }

    private void addTag(String text, int[] colors) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setSingleLine(true);
        tag.setGravity(Gravity.CENTER);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tag.setTextColor(colors[2]);
        int h = (int) dp(6);
        int v = (int) dp(2);
        tag.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(4));
        bg.setColor(colors[0]);
        bg.setStroke((int) dp(1), colors[1]);
        tag.setBackground(bg);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the right and bottom margins are set, so gaps fall between labels and between rows
        // but not before the first label.
        lp.setMargins(0, 0, (int) dp(6), (int) dp(4));
        addView(tag, lp);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
