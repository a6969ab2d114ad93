/*
 * Builds emoticon-rendered Spanned text off the UI thread and shows it in a TextView if that view
 * still displays the same item. doInBackground takes the text and an id from a Contact, UserInfo2,
 * ChatMessage2 or String, returns a cached Spanned when there is one, and otherwise escapes the
 * text, replaces emoticons, renders the HTML and caches the result under the raw text. The quote
 * flag picks QuoteSpannedCache and wraps the text in curly quotes. onPostExecute compares the
 * stored id with the view's getTextId so results for recycled views are dropped.
 */
package com.jalrolix.mocha.helper.emoticon;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.EmoTextViewListChat;

import java.lang.ref.WeakReference;

public class EmoticonTextTask extends AsyncTask<Object, Void, Spanned> {

    private EmoticonManager cache;
    private Html.ImageGetter imageGetter;
    /**
     * Held weakly so a pending task does not keep a detached view alive.
     */
    private WeakReference<TextView> viewRef;
    /**
     * Written in doInBackground and read in onPostExecute to match the result against the view's
     * current item.
     */
    private int textId;
    private boolean listChat = false;
    private Object data;
    private QuoteSpannedCache quoteCache;
    private boolean quote = false;

    public EmoticonTextTask(TextView view, EmoticonManager cache, Html.ImageGetter imageGetter, boolean listChat) {
        this.viewRef = new WeakReference<>(view);
        this.cache = cache;
        this.imageGetter = imageGetter;
        this.listChat = listChat;
        quote = false;
    }


    /**
     * Fills quoteCache rather than the EmoticonManager cache; the quote flag decides which of the
     * two doInBackground reads.
     */
    public EmoticonTextTask(TextView view, QuoteSpannedCache cache, Html.ImageGetter imageGetter, boolean listChat, boolean isQuote) {
        this.viewRef = new WeakReference<>(view);
        this.quoteCache = cache;
        this.imageGetter = imageGetter;
        this.listChat = listChat;
        this.quote = isQuote;
    }

    @Override
    protected Spanned doInBackground(Object... objects) {
        data = objects[0];
        if (data == null) {
            return null;
        }

        String discount;
        if (data instanceof Contact) {
            discount = ((Contact) data).getStatus();
            textId = ((Contact) data).getStatusId();
        } else if (data instanceof UserInfo2) {
            discount = ((UserInfo2) data).getStatus();
            textId = ((UserInfo2) data).getStatusId();
        } else if (data instanceof ChatMessage2) {
            ChatMessage2 chatMessage = (ChatMessage2) data;
            // Alternative content wins only when the message flags it and it is non-empty;
            // otherwise the plain content is used.
            if (chatMessage.hasAlternativeContent() && !TextUtils.isEmpty(chatMessage.getAlternativeContent())) {
                discount = chatMessage.getAlternativeContent();
            } else {
                discount = chatMessage.getContent();
            }
            textId = chatMessage.getId();
        } else if (data instanceof String) {
            discount = (String) data;
            // A bare String has no id, so its hash serves as one; the view must report the same
            // hash for the result to be applied.
            textId = discount.hashCode();
        } else {
            return null;
        }

        // Null or empty text yields null, and onPostExecute then leaves the view untouched.
        if (discount != null && !discount.isEmpty()) {
            Spanned spanned;
            if (quote) {
                spanned = quoteCache.getSpannedFromCache(discount);
            } else {
                spanned = cache.getSpannedFromCache(discount);
            }
            if (spanned != null) {
                return spanned;
            }
            String message = TextHelper.getInstance().escapeXml(discount);
            String messageWithEmoticon = EmoticonReplacer.replaceEmoticons(message);
            if (quote) {
                // The quote form is wrapped in left and right double-quote entities and cached
                // apart from plain text, so one string can have both forms cached without
                // clashing.
                Spanned result = TextHelper.fromHtml("&ldquo;" + messageWithEmoticon + "&rdquo;", imageGetter, null);
                quoteCache.addSpannedToCache(discount, result);
                return result;
            } else {
                Spanned result = TextHelper.fromHtml(messageWithEmoticon, imageGetter, null);
                cache.addSpannedToCache(discount, result);
                return result;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Spanned result) {
        if (viewRef != null && result != null) {
            // listChat decides the cast, so the view passed in must be an EmoTextViewListChat when
            // it is true and an EllipsisTextView otherwise.
            if (listChat) {
                EmoTextViewListChat textView = (EmoTextViewListChat) viewRef.get();
                if (textView != null) {
                    if (textId == textView.getTextId()) {
                        textView.setTextSpanned(result);
                    }
                }
            } else {
                EllipsisTextView textView = (EllipsisTextView) viewRef.get();
                if (textView != null) {
                    if (textId == textView.getTextId()) {
                        textView.setTextSpanned(result);
                    }
                }
                // For quotes the text is set even when the ids differ.
                if(textView != null && quote){
                    textView.setTextSpanned(result);
                }
            }

        }
    }
}
