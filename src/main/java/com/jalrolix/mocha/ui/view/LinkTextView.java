/*
 * Text view for descriptions that builds a spannable from the text, with links made clickable
 * through EllipsisTextView.linkify when a link listener is set and an optional bold clickable
 * label at the end. setContent saves the full text and, when collapsed and too long, shows a cut
 * prefix. Tapping the label calls the read-more listener and, if the cut text is still showing,
 * redraws the saved full text. setLinkText shows the given text as it is.
 */
package com.jalrolix.mocha.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.EllipsisTextView;

/**
 * Description text whose links are clickable and which, when collapsed, shows only its start
 * followed by a "read more" label.
 */
public class LinkTextView extends AppCompatTextView {
    private OnLinkListener linkListener;
    private OnReadMoreListener readMoreListener;
    /**
     * Character count beyond which collapsed text is cut; 100 by default.
     */
    private int lengthReadMore = 100;
    private int readMoreRes = R.string.read_more;
    /**
     * Zero means the label keeps the paint's default colour.
     */
    private int colorReadMore;
    /**
     * Full text of the last setContent call; cutShown records whether a cut version of it is
     * showing, and the label's click handler reads both.
     */
    private String fullText = "";
    private boolean cutShown;

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLinkListener(OnLinkListener linkListener) {
        this.linkListener = linkListener;
    }

    public void setOnReadMoreListener(OnReadMoreListener readMoreListener) {
        this.readMoreListener = readMoreListener;
    }

    public void setLengthReadMore(int lengthReadMore) {
        this.lengthReadMore = lengthReadMore;
    }

    public void setReadMore(int stringRes) {
        this.readMoreRes = stringRes;
    }

    public void setColorReadMore(int colorRes) {
        this.colorReadMore = ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * A collapsed text longer than the read-more length is cut there and ends with the label.
     */
    public void setContent(String text, boolean collapsed) {
        if (text == null) text = "";
        // E.g. with the default 100, a collapsed 150-character text shows its first 100
        // characters, an ellipsis and a space, then the label; a 90-character one is shown whole
        // with no label.
        boolean cut = collapsed && text.length() > lengthReadMore;
        fullText = text;
        cutShown = cut;
        show(cut ? text.substring(0, lengthReadMore) + "\u2026 " : text, cut);
    }

    public void setTextContent(String text, boolean collapsed) {
        setContent(text, collapsed);
    }

    /**
     * The whole text, with the label after it when asked for.
     */
    public void setLinkText(String text, boolean showReadMore) {
        // Clears the cut flag so a label click here only calls the listener and never swaps in an
        // older setContent text.
        cutShown = false;
        show(text == null ? "" : text, showReadMore);
    }

    private void show(String text, boolean withLabel) {
        // Links are made clickable only when a listener exists to receive them.
        SpannableStringBuilder builder = new SpannableStringBuilder(linkListener == null ? text
                : EllipsisTextView.linkify(text, (link, type) -> linkListener.onLinkClicked(link, type)));
        if (withLabel) {
            // The label starts where the body ends, so its span covers the label alone.
            int start = builder.length();
            builder.append(getContext().getString(readMoreRes));
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (readMoreListener != null) readMoreListener.onReadMore();
                    // a listener that did not re-set the content still gets the whole text shown
                    if (cutShown) {
                        cutShown = false;
                        show(fullText, false);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The colour is overridden only when one was set; the label is always bold.
                    if (colorReadMore != 0) ds.setColor(colorReadMore);
                    ds.setFakeBoldText(true);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
        // A ClickableSpan needs the link movement method to receive taps; it is set only when a
        // clickable span exists and is never reset afterwards.
        if (!TextUtils.isEmpty(builder) && builder.getSpans(0, builder.length(), ClickableSpan.class).length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public interface OnLinkListener {
        void onLinkClicked(String link, int type);
    }

    /** Callers name the callback either way; implement one of the two. */
    public interface OnReadMoreListener {
        /**
         * Default chain: implementing only expandContent still gets called through onReadMore;
         * implementing neither makes the click a no-op.
         */
        default void onReadMore() {
            expandContent();
        }

        default void expandContent() {
        }
    }
}
