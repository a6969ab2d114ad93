/*
 * Shows a sent shared-song message. initHolder inflates the layout and caches the views.
 * setElement binds the base elements, fills the title, song name, singer and avatar from the song
 * model, and then attaches the crbt button listener. The song model is kept in a field so the
 * button click passes the same model that was bound.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.ParseUtils;
import app.listener.FeedItemListener;

public class ShareMusicSendHolder extends BaseMessageHolder {
	/**
	 * Replaced on every bind, possibly with null; the crbt button click reads it at tap time.
	 */
	private MediaModel media;
	private TextView titleView;
	private TextView songNameView;
	private TextView singerView;
	private ImageView avatarView;
	private ImageButton crbtButton;
	private ChatMessage2 message;
	private ApplicationController app;

	public ShareMusicSendHolder(ApplicationController app, FeedItemListener listerner) {
		setContext(app);
		this.app = app;
		setMessageInteractionListener(listerner);
	}

	@Override
	public void initHolder(ViewGroup parent, View convertView, final int position, final LayoutInflater inflater) {
		convertView = inflater.inflate(R.layout.holder_action_music_send, parent, false);
		initBaseHolder(convertView);
		titleView = convertView.findViewById(R.id.message_share_share_music_send_title);
		songNameView = convertView.findViewById(R.id.message_share_music_send_song_name);
		singerView = convertView.findViewById(R.id.message_share_music_send_song_singer);
		avatarView = convertView.findViewById(R.id.message_share_music_send_avatar);
		crbtButton = convertView.findViewById(R.id.message_gift_crbt);
		convertView.setTag(this);
		setConvertView(convertView);
	}

	@Override
	public void setElement(Object entry) {
		message = (ChatMessage2) entry;
		setBaseElements(entry);
		bindMedia(message);
		setCrbtListener();
	}

	private void bindMedia(ChatMessage2 message) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		songNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		singerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		String title = message.getExtraContent();
		titleView.setText(ParseUtils.formatText(title));
		// With no song model every field is cleared and the button hidden, so a reused row does
		// not show the previous song.
		media = message.getSongModel(app.getMusicRoomManager());
		if (media != null) {
			String songName = media.getName();
			String singer = media.getSinger();
			String imgAvatar = media.getImage();
			// Empty or null values are written as "" rather than skipped, for the same reason.
			if (!TextUtils.isEmpty(songName)) {
				songNameView.setText(songName);
			} else {
				songNameView.setText("");
			}
			if (!TextUtils.isEmpty(singer)) {
				singerView.setText(singer);
			} else {
				singerView.setText("");
			}
			app.getCacheManager().setKeengAvatar(avatarView, imgAvatar);
			// The button shows only when the code is not "0" and not empty, the setting business
			// enables crbt, and the thread type is 0. For example, code "123" in a thread of type
			// 1 stays hidden.
			if ("0".equals(media.getCrbtCode())) {
				crbtButton.setVisibility(View.GONE);
			} else {
				if (app.getSettingBusiness().isEnableCrbt() && getThreadType() == 0
						&& !TextUtils.isEmpty(media.getCrbtCode())) {
					crbtButton.setVisibility(View.VISIBLE);
				} else {
					crbtButton.setVisibility(View.GONE);
				}
			}
		} else {
			songNameView.setText("");
			singerView.setText("");
			app.getCacheManager().setKeengAvatar(avatarView, "");
			crbtButton.setVisibility(View.GONE);
		}
	}

	private void setCrbtListener() {
		crbtButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				getMessageInteractionListener().onMediaClicked(message, media);
			}
		});
	}
}
