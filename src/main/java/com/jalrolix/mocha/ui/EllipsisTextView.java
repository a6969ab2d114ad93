/*
 * Three paths put text in the view. showEmoticonText records the text id and listener and shows
 * the plain text at once, linkified when a listener is given. It then starts an EmoticonTextTask
 * on the thread pool, passing this view and the data. setEmoticonWithTag works synchronously
 * instead: it swaps tags for names and adds bold clickable spans over them. linkify and addLinks
 * are static, and the setText override turns on link movement whenever the new text has clickable
 * spans.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.listener.StatusChangedListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.emoticon.EmoticonManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonTextTask;
import com.jalrolix.mocha.helper.emoticon.QuoteSpannedCache;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text cut with an ellipsis at the end, which shows emoticons, tagged names and smart links.
 * Emoticons are decoded off the UI thread and applied only while the view still shows the same
 * text id.
 */
public class EllipsisTextView extends AppCompatTextView {
    // smart text types handed to the listener
    static final int TYPE_PHONE = 1;
    /**
     * Each type code goes to the listener as the second argument of onStatusChanged, next to the
     * matched text.
     */
    static final int TYPE_EMAIL = 2;
    static final int TYPE_WEB = 3;
    static final int TYPE_DEEPLINK = 4;
    /**
     * Matches the two custom schemes up to the next whitespace; linkify runs it first, so later
     * patterns can only replace its links by starting before them.
     */
    private static final Pattern DEEPLINK = Pattern.compile("(mocha|mcinsider)://\\S+");

    /**
     * Overwritten on every set call before any background work starts; exposed through getTextId.
     */
    protected int textId;
    /**
     * When this is null, setTextSpanned adds no smart links.
     */
    protected StatusChangedListener smartTextListener;

    public EllipsisTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getTextId() {
        return textId;
    }

    public void setTextSpanned(Spanned spanned) {
        // linkify returns either a new builder with spans or, when nothing matched, the very text
        // it was given.
        setText(smartTextListener == null ? spanned : linkify(spanned, smartTextListener));
    }

    public void setEmoticon(Context context, String text, int textId, Object data) {
        setEmoticon(context, text, textId, data, null);
    }

    public void setEmoticon(Context context, String text, int textId, Object data, StatusChangedListener listener) {
        showEmoticonText(context, text, textId, data, listener, false);
    }

    /**
     * A status: the text is shown between quotation marks.
     */
    public void setEmoticonStatus(Context context, String text, int textId, Object data) {
        showEmoticonText(context, text, textId, data, null, true);
    }

    protected void showEmoticonText(Context context, String text, int textId, Object data,
                                    StatusChangedListener listener, boolean quote) {
        this.textId = textId;
        this.smartTextListener = listener;
        // Null text is shown as empty, so old text never lingers; the plain text is visible before
        // any emoticons are decoded.
        setTextSpanned(new SpannableString(text == null ? "" : text));
        // Empty text or null data starts no task, and the plain text set above stays.
        if (TextUtils.isEmpty(text) || data == null) return;
        EmoticonManager manager = EmoticonManager.getInstance(context);
        // The quote branch uses the quote cache and an extra true flag; the fourth argument tells
        // the task whether this view is a chat-list view.
        EmoticonTextTask task = quote
                ? new EmoticonTextTask(this, QuoteSpannedCache.getInstance(), manager.getImageGetter(), this instanceof EmoTextViewListChat, true)
                : new EmoticonTextTask(this, manager, manager.getImageGetter(), this instanceof EmoTextViewListChat);
        // THREAD_POOL_EXECUTOR lets several views decode at once instead of waiting in the serial
        // default queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    public void setEmoticonWithTag(Context context, String text, int textId, Object data,
                                   ArrayList<TagMocha> tags, TagMocha.OnClickTag tagListener) {
        setEmoticonWithTag(context, text, textId, data, tags, tagListener, null);
    }

    /**
     * Each tag in the text becomes the tagged person's name, which opens that person when clicked.
     */
    public void setEmoticonWithTag(Context context, String text, int textId, Object data, ArrayList<TagMocha> tags,
                                   final TagMocha.OnClickTag tagListener, StatusChangedListener listener) {
        this.textId = textId;
        this.smartTextListener = listener;
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        // Names replace tags before linkify runs, so link offsets and tag searches both refer to
        // the text that is actually shown.
        String shown = TagHelper.replaceTagsWithNames(text, tags, app);
        SpannableStringBuilder builder = new SpannableStringBuilder(listener == null ? shown : linkify(shown, listener));
        if (tags != null) {
            // A search cursor: each name is looked for after the previous match, so two tags with
            // the same name mark two separate occurrences. Tags must therefore come in the order
            // their names appear in the text.
            int from = 0;
            for (final TagMocha tag : tags) {
                String name = tag.getContactName();
                // A tag with no name, or whose name does not occur after the cursor, gets no span
                // and leaves the cursor where it was.
                if (TextUtils.isEmpty(name)) continue;
                int start = shown.indexOf(name, from);
                if (start < 0) continue;
                from = start + name.length();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (tagListener != null) tagListener.OnClickUser(tag.getMsisdn(), tag.getContactName());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // super is not called, so the name gets no link colour or underline, only
                        // fake bold.
                        ds.setFakeBoldText(true);
                    }
                }, start, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Set whenever a tag list is given, even when no span was added.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }

    /**
     * Makes the phone numbers, e-mail addresses, web links and app links in the text clickable;
     * a click hands the link and its type to the listener.
     */
    public static CharSequence linkify(CharSequence text, final StatusChangedListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        boolean found = addLinks(builder, DEEPLINK, TYPE_DEEPLINK, listener);
        found |= addLinks(builder, Patterns.WEB_URL, TYPE_WEB, listener);
        found |= addLinks(builder, Patterns.EMAIL_ADDRESS, TYPE_EMAIL, listener);
        found |= addLinks(builder, Patterns.PHONE, TYPE_PHONE, listener);
        // With no match, the caller gets its own object back rather than a spannable copy.
        return found ? builder : text;
    }

    private static boolean addLinks(SpannableStringBuilder builder, Pattern pattern, final int type,
                                    final StatusChangedListener listener) {
        boolean found = false;
        Matcher matcher = pattern.matcher(builder);
        while (matcher.find()) {
            ClickableSpan[] overlaps = builder.getSpans(matcher.start(), matcher.end(), ClickableSpan.class);
            boolean first = true;
            // first stays true only when every overlapping span starts strictly after this match,
            // and also when there are no overlaps. A span starting at the same place or earlier
            // makes the match be skipped.
            for (ClickableSpan span : overlaps) first &= builder.getSpanStart(span) > matcher.start();
            if (!first) continue;
            // Phone matches with fewer than 6 digits are dropped; for example, "12-34" has 4
            // digits.
            if (type == TYPE_PHONE && matcher.group().replaceAll("\\D", "").length() < 6) continue;
            // a match that starts before the links it overlaps (an e-mail address before its
            // domain) takes their place
            for (ClickableSpan span : overlaps) builder.removeSpan(span);
            // The matched text is captured now, because the span's positions can shift if the
            // builder changes later.
            final String link = matcher.group();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onStatusChanged(link, type);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        return found;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The movement method is set when clickable spans are present but is never cleared here,
        // so a view that once showed a link keeps it.
        if (text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
