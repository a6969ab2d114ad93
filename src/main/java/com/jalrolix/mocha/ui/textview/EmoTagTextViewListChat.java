/*
 * Chat text view that adds one overload of setEmoticonWithTag taking a long-click listener: it
 * registers that listener on the view itself and then passes the remaining seven arguments,
 * unchanged, to the inherited seven-argument overload.
 */
package com.jalrolix.mocha.ui.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.listener.StatusChangedListener;

import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.ui.EmoTextViewListChat;

import java.util.ArrayList;

/**
 * Chat message text that also shows tagged names.
 */
public class EmoTagTextViewListChat extends EmoTextViewListChat {

    public EmoTagTextViewListChat(Context context) {
        super(context);
    }

    public EmoTagTextViewListChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmoticonWithTag(Context context, String text, int textId, Object data, ArrayList<TagMocha> tags,
                                   TagMocha.OnClickTag tagListener, StatusChangedListener listener,
                                   View.OnLongClickListener longClickListener) {
        // Set before delegating, so the listener is already attached when the inherited overload
        // runs; any listener set earlier is replaced, and a null argument simply reaches
        // setOnLongClickListener as null.
        setOnLongClickListener(longClickListener);
        setEmoticonWithTag(context, text, textId, data, tags, tagListener, listener);
    }
}
