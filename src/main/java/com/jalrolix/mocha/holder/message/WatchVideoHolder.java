/*
 * Renders a received watch-video message. The title comes from the message content through
 * ParseUtils.formatText, and the info line from the message's extra info. The thumbnail comes from
 * the image of a MediaModel that Gson parses from the message's media JSON.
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

public class WatchVideoHolder extends BaseMessageHolder {
    private ImageView thumbImage;
    private TextView titleText, infoText;
    private ApplicationController controller;
    private  ChatMessage2 message;
    public WatchVideoHolder(ApplicationController application) {
        super.init(application);
        controller = application;
    }

    @Override
    public void inflateView(ViewGroup parent, View convertView, int viewType, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_watch_video_received, parent, false);
        thumbImage = convertView.findViewById(R.id.img_thumb_watch_video);
        titleText = convertView.findViewById(R.id.tvw_title_watch_video);
        infoText = convertView.findViewById(R.id.tvw_info_video);
        setupView(convertView);
        convertView.setTag(this);
        attachView(convertView);
    }

    @Override
    public void bind(Object message) {
        this.message = (ChatMessage2) message;
        bindCommon(message);

        // Both text views take MessageHelper's level-5 size in pixels, reapplied on every bind.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));

        Gson gson = new Gson();
        // Gson returns null for null or empty JSON. In that case the thumbnail is left as it was,
        // and only the two texts are updated.
        MediaModel mediaModel = gson.fromJson(this.message.getMediaJson(), MediaModel.class);

        if (mediaModel != null) {
            controller.getCacheManager().setOnMediaAvatar(thumbImage, mediaModel.getImage());
        }
        infoText.setText(this.message.getExtraInfo());
        titleText.setText(ParseUtils.formatText(this.message.getContent()));

    }
}
