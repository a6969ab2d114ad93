/*
 * Draws a sent search-rank message made of emoticon-aware text and one action button. The message
 * type sets both the button label and the click callback. event_follow_room shows the join label
 * and calls onItemPinned. fake_mo shows the extra value, or the accept label when that is empty,
 * and calls onItemHidden. Every other type shows the vote-detail label and calls onLikeChanged
 * with true. bind builds the long-click listener first, because bindContent passes it into
 * setEmoticon.
 */
package com.jalrolix.mocha.holder.message;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.listener.FeedItemListener;
import app.listener.StatusChangedListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import app.media.model.message.MessageConstants;
import app.util.Logger;
import com.jalrolix.mocha.ui.EmoTextViewListChat;

public class SearchRankSendHolder extends BaseMessageHolder {
    private static final String TAG = SearchRankHolder.class.getSimpleName();
    private EmoTextViewListChat contentText;
    private Button inviteFriendButton;

    private ApplicationController application;
    private Resources resources;
    private ChatMessage2 message;
    /**
     * Given at construction and passed through to setEmoticon on every bind.
     */
    private StatusChangedListener emoticonListener;
    /**
     * Rebuilt on each bind; it stays null until the first bind.
     */
    private View.OnLongClickListener longClickListener;

    public SearchRankSendHolder(ApplicationController app, FeedItemListener listener, StatusChangedListener emoticonListener) {
        super();
        attachContext(app);
        application = app;
        resources = app.getResources();
        setListener(listener);
        this.emoticonListener = emoticonListener;
    }

    private void bindContent() {
        // text to
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        inviteFriendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        // Along with the content, the message id, both listeners and the message itself go to the
        // text view.
        contentText.setEmoticon(message.getContent(), message.getId(), emoticonListener, longClickListener, message);

        // The button is made visible in all three branches; only its label changes with the
        // message type.
        if (message.getMessageType() == MessageConstants.MessageType.event_follow_room) {
            inviteFriendButton.setText(resources.getString(R.string.join));
            inviteFriendButton.setVisibility(View.VISIBLE);
        } else if (message.getMessageType() == MessageConstants.MessageType.fake_mo) {
            // For fake_mo, a non-empty extra value becomes the label, and a null or empty one
            // falls back to the accept string.
            if (TextUtils.isEmpty(message.getExtraValue())) {
                inviteFriendButton.setText(resources.getString(R.string.accept));
            } else {
                inviteFriendButton.setText(message.getExtraValue());
            }
            inviteFriendButton.setVisibility(View.VISIBLE);
        } else {
            inviteFriendButton.setText(resources.getString(R.string.poll_show_vote_detail));
            inviteFriendButton.setVisibility(View.VISIBLE);
        }
    }

    private void setButtonListener() {
        inviteFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message type is read again at click time from the stored message, so it
                // matches the label set by the latest bind.
                if (message.getMessageType() == MessageConstants.MessageType.event_follow_room) {
                    getListener().onItemPinned(message);
                } else if (message.getMessageType() == MessageConstants.MessageType.fake_mo) {
                    getListener().onItemHidden(message);
                } else {
                    getListener().onLikeChanged(message, true);
                }
            }
        });
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.holder_search_rank_send, parent, false);
        initHolderView(view);
        contentText = (EmoTextViewListChat) view.findViewById(R.id.message_text_content);
        inviteFriendButton = (Button) view.findViewById(R.id.btn_invite_friend);
        view.setTag(this);
        setConvertView(view);
    }

    @Override
    public void bind(Object item) {
        message = (ChatMessage2) item;
        // This must be built before bindContent, which hands it to setEmoticon.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getListener() != null) {
                    getListener().onItemPreviewed(message);
                }
                // It returns false, so the long click is not consumed after the preview callback.
                return false;
            }
        };
        // The whole message is logged through toString on every bind.
        Logger.info(TAG, "message: " + message.toString());
        setBaseElements(item);
        bindContent();
        setButtonListener();
    }
}
