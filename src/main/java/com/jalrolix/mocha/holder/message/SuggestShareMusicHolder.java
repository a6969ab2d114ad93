/*
 * Renders a message suggesting a song to share. The title always comes from a fixed string
 * resource; song name, singer and avatar come from the MediaModel that the message resolves
 * through the music room manager. createView caches the views, and bindData stores the message,
 * binds the base and then the song info.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.FeedItemListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.MessageHelper;

public class SuggestShareMusicHolder extends BaseMessageHolder {

	private TextView titleText, songNameText, singerText;
	private ImageView avatarImage;
	private ChatMessage2 message;
	private ApplicationController controller;
	private MediaModel media;

	public SuggestShareMusicHolder(ApplicationController context, FeedItemListener feedListener) {
		controller = context;
		init(context);
		this.setFeedListener(feedListener);
	}
	
	/**
	 * Title and song name use size level 5 and the singer uses 4. Missing values are written as
	 * empty strings. A null song also asks the cache manager for an avatar with an empty url, so a
	 * reused row drops its previous song.
	 */
	private void bindSongInfo() {
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		songNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MessageHelper.getTextSizeForLevel(context, 5));
		singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MessageHelper.getTextSizeForLevel(context, 4));
		
		titleText.setText(context.getResources().getText(R.string.msg_suggest_share_music));

		media = message.getSongModel(controller.getMusicRoomManager());
		if (media != null) {
			String name = media.getName();
			String singer = media.getSinger();
			String url = media.getImage();
			if (!TextUtils.isEmpty(name)) {
				songNameText.setText(name);
			} else {
				songNameText.setText("");
			}

			if (!TextUtils.isEmpty(singer)) {
				singerText.setText(singer);
			} else {
				singerText.setText("");
			}
			controller.getCacheManager().displaySongAvatar(avatarImage, url);
		} else {
			songNameText.setText("");
			singerText.setText("");
			controller.getCacheManager().displaySongAvatar(avatarImage, "");
		}
	}

	@Override
	public void createView(ViewGroup parent, View convertView, int position,
			LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.holder_suggest_share_music, parent, false);
		initBaseViews(view);
		titleText = (TextView) view.findViewById(R.id.message_suggest_share_music_title);
		songNameText = (TextView) view.findViewById(R.id.message_suggest_share_music_song_name);
		singerText = (TextView) view.findViewById(R.id.message_suggest_share_music_song_singer);
		avatarImage = (ImageView) view.findViewById(R.id.message_suggest_share_music_avatar);
		view.setTag(this);
		setRootView(view);
	}

	@Override
	public void bindData(Object item) {
		// bindSongInfo reads the message field, so the field must be set before that call.
		message = (ChatMessage2) item;
		bindBase(item);
		bindSongInfo();
	}
}
