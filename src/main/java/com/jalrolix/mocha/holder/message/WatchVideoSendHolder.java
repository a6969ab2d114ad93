/*
 * Renders a sent watch-video message: a thumbnail taken from the message's media JSON, plus info
 * and title texts. bindData binds the base, sets both texts to size level 5 and then fills the
 * views.
 */
package com.jalrolix.mocha.holder.message;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.ParseUtils;

public class WatchVideoSendHolder extends BaseMessageHolder {
	private ApplicationController controller;
	private ImageView thumbImage;
	private TextView titleText;
	private TextView infoText;
	private ChatMessage2 message;

	public WatchVideoSendHolder(ApplicationController context) {
		this.init(context);
		this.controller = context;
	}

	@Override
    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
    	View view = layoutInflater.inflate(R.layout.holder_watch_video_send, parent, false);

    	thumbImage = (ImageView) view.findViewById(R.id.img_thumb_watch_video);
    	titleText = (TextView) view.findViewById(R.id.tvw_title_watch_video);
    	infoText = (TextView) view.findViewById(R.id.tvw_info_video);
		initBaseViews(view);
	
		view.setTag(this);
		setRootView(view);
	}
    
	@Override
	public void bindData(Object item) {
		message = (ChatMessage2) item;
		bindBase(item);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		
		// A new Gson parses the JSON on every bind. Gson returns null for null or empty input, and
		// then the thumbnail is not set. Malformed JSON throws JsonSyntaxException.
		MediaModel mediaModel = new Gson().fromJson(message.getMediaJson(), MediaModel.class);

		if (mediaModel != null) {
			controller.getCacheManager().setOnMediaAvatar(thumbImage, mediaModel.getImage());
		}

		String contentInfo = message.getInfo();

		infoText.setText(contentInfo);

		String title = message.getTitle();
		// The title goes through ParseUtils.toDisplayText; the info text is set unchanged.
		title = ParseUtils.toDisplayText(title);
		titleText.setText(title);
	}
}
