/*
 * Shows a received image message in one of two ways: as a square full-width thumbnail, or, when
 * compact is set, as a generic image label with an attachment icon. Each constructor computes the
 * thumbnail edge once from the screen's short side minus a margin. bindData applies that edge to
 * the thumbnail's layout params on every bind. It then loads the image URL through ImageLoader.
 * The loading view is hidden on every bind.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class FileFullReceivedHolder extends BaseMessageHolder {
    private static final String TAG = FileFullReceivedHolder.class.getSimpleName();
    private RoundedImageView thumbnail;
    private TextView fileNameView;
    private ImageView attachmentIcon;
    private View loadingView;
    /**
     * The edge length in pixels, used as both width and height. For example, a short side of 1080
     * minus a 30 px margin gives 1050.
     */
    private int thumbnailSize;
    private ViewGroup.LayoutParams layoutParams;
    private ChatMessage2 message;
    private ApplicationController controller;

    public FileFullReceivedHolder(Context context, boolean sendMode) {
        this.compact = sendMode;
        // The context's application context must be the ApplicationController, or this cast throws
        // ClassCastException.
        controller = (ApplicationController) context.getApplicationContext();
        thumbnailSize = controller.getScreenShortSide() - context.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_10);
        initHolder(context);
    }


    /**
     * Same setup as the constructor above, except that compact keeps its default value.
     */
    public FileFullReceivedHolder(Context context) {
        controller = (ApplicationController) context.getApplicationContext();
        thumbnailSize = controller.getScreenShortSide() - context.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_10);
        initHolder(context);
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int type, LayoutInflater
            layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_file_full_received, parent, false);
        setRootView(convertView);
        thumbnail = convertView.findViewById(R.id.message_detail_file_item_content);
        loadingView = convertView.findViewById(R.id.message_detail_file_loading);
        fileNameView = convertView.findViewById(R.id.message_detail_file_item_file_name);
        attachmentIcon = convertView.findViewById(R.id.message_detail_file_item_attachment);
        convertView.setTag(this);
        setItemView(convertView);
    }

    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        Logger.info(TAG, message.toString() + "");
        bindCommon(item);
        loadingView.setVisibility(View.GONE);
        // In compact mode the image is replaced by a fixed label and icon, so the image URL is not
        // loaded at all.
        if (compact) {
            attachmentIcon.setVisibility(View.VISIBLE);
            fileNameView.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.GONE);
            fileNameView.setText(context.getString(R.string.image_message));
            attachmentIcon.setImageResource(R.drawable.ic_sendimage);
        } else {
            attachmentIcon.setVisibility(View.GONE);
            fileNameView.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);
            layoutParams = thumbnail.getLayoutParams();
            Logger.info(TAG, "width: " + thumbnailSize);
            // Sets width and height on the existing params object to the same value, giving a
            // square of thumbnailSize on each side.
            layoutParams.width = layoutParams.height = thumbnailSize;
            ImageLoader.getInstance(getContext()).displayFullWidth(thumbnail, message.getImageUrl());
        }

    }
}
