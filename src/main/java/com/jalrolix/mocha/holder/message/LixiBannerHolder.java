/*
 * Shows a banner row with an action button for a chat message. Unlike the other holders here, it
 * skips the base holder setup and the base elements, so only the banner image and the button are
 * bound. setElement binds the banner and then attaches two listeners. The button click opens
 * "lixi" messages through the listener, and a long click on the whole row previews the message.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import app.listener.FeedItemListener;
import app.util.Logger;

public class LixiBannerHolder extends BaseMessageHolder {
	private static final String TAG = "b";
	private ImageView bannerImage;
	private RoundTextView actionButton;
	private ChatMessage2 message;
	private ApplicationController app;

	public LixiBannerHolder(Context c, FeedItemListener listerner) {
		setContext(c);
		setMessageInteractionListener(listerner);
		// The given context must be the ApplicationController, or this cast throws
		// ClassCastException.
		app = (ApplicationController) c;
		app.getResources();
	}

	@Override
	public void initHolder(ViewGroup parent, View convertView, final int position, final LayoutInflater inflater) {
		convertView = inflater.inflate(R.layout.holder_message_banner, parent, false);
		bannerImage = convertView.findViewById(R.id.banner_background);
		actionButton = convertView.findViewById(R.id.banner_action);
		convertView.setTag(this);
		setConvertView(convertView);
	}

	@Override
	public void setElement(Object entry) {
		message = (ChatMessage2) entry;
		bindBanner();
		setListeners();
	}

	private void bindBanner() {
		// Both branches set the same banner image; only the "lixi" subtype also sets the button
		// text.
		if ("lixi".equals(message.getSubType())) {
			bannerImage.setImageResource(R.drawable.banner_lixi_2018);
			actionButton.setText(R.string.lixi_now);
		} else {
			bannerImage.setImageResource(R.drawable.banner_lixi_2018);
		}
	}

	private void setListeners() {
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// The listener given to the constructor may be null, so each click checks it
				// first. Messages whose subtype is not "lixi" only produce a debug log.
				if (getMessageInteractionListener() != null) {
					if ("lixi".equals(message.getSubType())) {
						getMessageInteractionListener().onItemOpened(message);
					} else {
						Logger.debug(TAG, "banner lo\u1ea1i # code o day");
					}
				}
			}
		});

		getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override public boolean onLongClick(View view) {
				if (getMessageInteractionListener() != null) getMessageInteractionListener().onItemPreviewed(message);
				return true;
			}
		});
	}
}
