/*
 * A chat-message variant that wraps fully instead of ellipsizing. The base class's instanceof
 * checks pass the chat-list flag to the emoticon task for it. setNormalText sets the text
 * synchronously and starts no emoticon task.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;

import app.listener.StatusChangedListener;

/**
 * Message text in a chat list: emoticons, smart links handed to the listener, and a long click.
 */
public class EmoTextViewListChat extends EllipsisTextView {

    public EmoTextViewListChat(Context context) {
        super(context);
        // Undoes the END ellipsize that the parent constructor applies, so long messages are shown
        // in full.
        setEllipsize(null);
    }

    public EmoTextViewListChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(null);
    }

    public void setEmoticon(String text, int textId, StatusChangedListener listener,
                            View.OnLongClickListener longClickListener, Object data) {
        setOnLongClickListener(longClickListener);
        showEmoticonText(getContext(), text, textId, data, listener, false);
    }

    public void setNormalText(String text, StatusChangedListener listener, View.OnLongClickListener longClickListener) {
        // The id comes from the text's hash, with null giving 0; the smart-link listener still
        // applies through setTextSpanned.
        textId = text == null ? 0 : text.hashCode();
        smartTextListener = listener;
        setOnLongClickListener(longClickListener);
        setTextSpanned(new SpannableString(text == null ? "" : text));
    }
}
