/*
 * Renders a received message made of a text body and one action button. The message type
 * (event_follow_room, fake_mo or anything else) chooses both the button label and its click
 * callback. bindData builds the long-press listener first, then binds the base, the text and the
 * button, and reattaches the click listener.
 */
package com.jalrolix.mocha.holder.message;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.media.model.message.MessageConstants;
import app.listener.FeedItemListener;
import app.listener.StatusChangedListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.EmoTextViewListChat;

public class SearchRankHolder extends BaseMessageHolder {

	private EmoTextViewListChat contentText;
	private Button inviteButton;
	private ApplicationController controller;
	private ChatMessage2 message;
	/**
	 * Rebuilt in bindData before bindContent passes it to setEmoticon. Assigning it after
	 * bindContent would leave the first bind without a long-press handler.
	 */
	private View.OnLongClickListener longClickListener;
	/**
	 * Set only by the three-argument constructor.
	 */
	private StatusChangedListener listener;
	private Resources resources;
	private static final String TAG = "q";

	public SearchRankHolder(ApplicationController context, FeedItemListener feedListener, StatusChangedListener listener) {
		init(context);
		controller = context;
		resources = context.getResources();
		this.setFeedListener(feedListener);
		this.listener = listener;
	}

	/**
	 * The button is visible in every branch. fake_mo uses the message's action label when
	 * non-empty and the accept string otherwise. Any other type gets the vote-detail string.
	 */
	private void bindContent() {
		// SetTextSize for item message
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		contentText.setEmoticon(message.getContent(), message.getId(), listener, longClickListener,message);
		
		if (message.getMessageType() == MessageConstants.MessageType.event_follow_room) {

            inviteButton.setText(resources.getString(R.string.join));
            inviteButton.setVisibility(View.VISIBLE);

        } else if(message.getMessageType() == MessageConstants.MessageType.fake_mo) {
			if(TextUtils.isEmpty(message.getActionLabel())) {
				inviteButton.setText(resources.getString(R.string.accept));
			}else{
				inviteButton.setText(message.getActionLabel());
			}
            inviteButton.setVisibility(View.VISIBLE);

		} else {
            inviteButton.setText(resources.getString(R.string.poll_show_vote_detail));
            inviteButton.setVisibility(View.VISIBLE);
        }

	}

	private void setButtonClickListener() {
		// The dispatch mirrors the labels in bindContent: event_follow_room calls onItemPinned,
		// fake_mo calls onItemHidden, and any other type calls onLikeChanged with false. The type
		// is read at click time.
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (message.getMessageType() == MessageConstants.MessageType.event_follow_room) {
					getFeedListener().onItemPinned(message);

				} else if (message.getMessageType() == MessageConstants.MessageType.fake_mo) {
					getFeedListener().onItemHidden(message);

				} else {
					getFeedListener().onLikeChanged(message, false);

				}
			}
		});
	}

	@Override
	public void createView(ViewGroup parent, View convertView, int position,
			LayoutInflater layoutInflater) {

		// Inflated detached from the parent. The base views are picked up before the two specific
		// views are cached.
		View view = layoutInflater.inflate(R.layout.holder_search_rank_received, parent, false);

		initBaseViews(view);
		contentText = (EmoTextViewListChat) view.findViewById(R.id.message_text_content);
		inviteButton = (Button) view.findViewById(R.id.btn_invite_friend);
		view.setTag(this);
		setRootView(view);
	}

	@Override
	public void bindData(Object item) {
		message = (ChatMessage2) item;
		longClickListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (getFeedListener() != null) {
					getFeedListener().onItemPreviewed(message);
				}
				return false;
			}
		};
		Logger.info(TAG, "message: "	+ message.toString());

		bindBase(item);

		bindContent();
		setButtonClickListener();

	}
	
	/**
	 * Sets compact and leaves the StatusChangedListener null.
	 */
	public SearchRankHolder(ApplicationController context,
			FeedItemListener feedListener, boolean isShowingHistory) {
		this.init(context);
		this.controller = context;
		this.resources = context.getResources();
		this.compact = isShowingHistory;
		this.setFeedListener(feedListener);

	}
}
