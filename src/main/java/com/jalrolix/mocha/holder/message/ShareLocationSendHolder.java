/*
 * Shows a sent location message as its content text at size level 4 above a map thumbnail.
 * createView inflates the layout and caches both views, and bindData must run after it to fill
 * them. The thumbnail call receives only the image view, with no data from the message.
 */
package com.jalrolix.mocha.holder.message;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listener.FeedItemListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.SelectableRoundedImageView;

public class ShareLocationSendHolder extends BaseMessageHolder {
    private TextView contentText;
    private SelectableRoundedImageView thumbnail;
    private ChatMessage2 message;

    public ShareLocationSendHolder(ApplicationController applicationController, FeedItemListener
            listener) {
        // Only initHolder runs here; the listener argument is not stored, and compact keeps its
        // default value.
        initHolder(applicationController);
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int type, LayoutInflater
            layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_share_location_send, parent, false);
        setRootView(convertView);
        contentText = convertView.findViewById(R.id.message_text_content);
        thumbnail = convertView.findViewById(R.id.message_share_location_thumbnail);
        convertView.setTag(this);
        setItemView(convertView);
    }

    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        bindCommon(item);
        // Text size level 4 is applied as raw pixels.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));
        contentText.setText(message.getContent());
        ImageLoader.getInstance(context)
                .displayMapThumbnail(thumbnail);
    }
}
