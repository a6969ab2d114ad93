/*
 * Overrides setText so that text set while haveIcon is true is scanned for icon tags. Each tag is
 * looked up as a drawable resource by name and replaced in place. Setting haveIcon does not redo
 * the current text; it takes effect from the next setText call.
 */
package com.jalrolix.mocha.module.newdetails.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text view that, while haveIcon is set, shows each "[img src=name/]" tag of its text as the
 * drawable of that name, sized to the text. A tag naming no drawable is dropped.
 */
public class TextViewWithImages extends AppCompatTextView {
    private static final Pattern ICON_TAG = Pattern.compile("\\[img src=([a-zA-Z0-9_]+)/\\]");
    private boolean haveIcon;

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHaveIcon(boolean haveIcon) {
        this.haveIcon = haveIcon;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!haveIcon || text == null) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = ICON_TAG.matcher(text);
        // Count of characters already deleted for unknown icons. Match offsets refer to the
        // original text, so they are shifted back by this count to index the builder. Example:
        // deleting a 20-character tag at 0 moves the next match at 30..50 to 10..30.
        int removed = 0;
        while (matcher.find()) {
            int start = matcher.start() - removed;
            int end = matcher.end() - removed;
            int resId = getResources().getIdentifier(matcher.group(1), "drawable", getContext().getPackageName());
            Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
            if (drawable != null) {
                int size = (int) getTextSize();
                // Height equals the text size and width keeps the drawable's aspect ratio. At text
                // size 40, a 64x32 drawable gets bounds 80 by 40. Math.max keeps a zero intrinsic
                // height from dividing by zero.
                drawable.setBounds(0, 0, size * drawable.getIntrinsicWidth() / Math.max(1, drawable.getIntrinsicHeight()), size);
                // The span covers the tag's characters, so the tag text stays in the string but is
                // drawn as the image.
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.delete(start, end);
                removed += end - start;
            }
        }
        super.setText(builder, BufferType.SPANNABLE);
    }
}
