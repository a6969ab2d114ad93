/*
 * Builds a wrapping row of pill-shaped text tags, each a TagView added to the FlowLayout. TagView
 * is an inner class, so it shares the group's dp helper and reads the group's click listener at
 * tap time. A listener set after the tags were added still gets their taps. A tag starts with the
 * enabled purple outline and turns grey once setDisabled is called; that call changes only the
 * colours and the flag isDisabled returns.
 */
package com.jalrolix.mocha.ui.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrolix.mocha.ui.FlowLayout;

/**
 * Row of rounded text tags that wraps to new lines; a tap on a tag reports the tag and its text.
 */
public class TagGroup extends FlowLayout {

    private static final int COLOR_ENABLED = Color.parseColor("#6C3CE1");
    private static final int COLOR_DISABLED = Color.parseColor("#9E9E9E");

    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        super(context);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /** Replaces the tags with the given texts, all enabled. */
    public void setTags(String... tags) {
        removeAllViews();
        if (tags == null) return;
        for (String tag : tags) {
            addTag(tag, true);
        }
    }

    /**
     * The tag carries its own layout params from the TagView constructor, so addView keeps its 4dp
     * margins.
     */
    public void addTag(String tag, boolean enabled) {
        TagView tagView = new TagView(getContext(), tag);
        if (!enabled) {
            tagView.setDisabled();
        }
        addView(tagView);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, String tag);
    }

    public class TagView extends AppCompatTextView {

        /**
         * Kept as a field so applyColors can restyle the same drawable after construction instead
         * of building a new one.
         */
        private final GradientDrawable background = new GradientDrawable();
        private boolean disabled;

        TagView(Context context, String text) {
            super(context);
            setText(text);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int h = (int) dp(12);
            int v = (int) dp(6);
            setPadding(h, v, h, v);
            background.setCornerRadius(dp(16));
            setBackground(background);
            applyColors();
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int m = (int) dp(4);
            lp.setMargins(m, m, m, m);
            setLayoutParams(lp);
            // The text is read at tap time, so the tap reports whatever text the tag shows then.
            // With no listener set, the tap does nothing.
            setOnClickListener(view -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(TagView.this, getText().toString());
                }
            });
        }

        /** Greys the tag out; it still reports taps so the caller can warn about it. */
        public void setDisabled() {
            disabled = true;
            applyColors();
        }

        public boolean isDisabled() {
            return disabled;
        }

        /**
         * The fill stays white in both states; only the 1dp stroke and the text colour switch
         * between purple and grey.
         */
        private void applyColors() {
            int color = disabled ? COLOR_DISABLED : COLOR_ENABLED;
            background.setColor(Color.WHITE);
            background.setStroke((int) dp(1), color);
            setTextColor(color);
        }
    }
}
