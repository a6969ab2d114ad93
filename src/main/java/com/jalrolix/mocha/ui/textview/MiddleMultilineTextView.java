/*
 * Multi-line text view that, after each layout, replaces text running past its line limit with the
 * original's head, an ellipsis and its tail. setText records the untrimmed text unless a trim is
 * in progress. onLayout measures how many characters fit in the allowed lines and rebuilds the
 * shown text from that saved original.
 */
package com.jalrolix.mocha.ui.textview;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text over several lines that, when too long, keeps its start and its end and drops the middle,
 * so a file name keeps its extension.
 */
public class MiddleMultilineTextView extends AppCompatTextView {
    /**
     * Untrimmed text from the last outside setText call; each trim cuts from this, never from the
     * text currently shown.
     */
    private CharSequence fullText;
    /**
     * True only while onLayout sets the trimmed text, so that call does not overwrite fullText
     * with the shortened version.
     */
    private boolean trimming;

    public MiddleMultilineTextView(Context context) {
        super(context);
    }

    public MiddleMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!trimming) fullText = text;
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        // Nothing to do with no layout yet, no saved text, no finite line limit, or text that
        // already fits its lines.
        if (layout == null || fullText == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE
                || layout.getLineCount() <= maxLines) {
            return;
        }
        int visible = layout.getLineEnd(maxLines - 1);
        // Characters through the last allowed line, minus 3 to leave room for the ellipsis, split
        // in half; e.g. visible 41 gives keep 38, head 19 and tail 19, and an odd keep 39 gives
        // head 19 and tail 20.
        int keep = Math.max(0, visible - 3);
        int head = keep / 2;
        int tail = keep - head;
        CharSequence trimmed = TextUtils.concat(fullText.subSequence(0, head), "\u2026",
                fullText.subSequence(fullText.length() - tail, fullText.length()));
        trimming = true;
        setText(trimmed);
        trimming = false;
    }
}
