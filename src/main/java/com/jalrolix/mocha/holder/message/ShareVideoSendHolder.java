/*
 * Renders a sent video message with a thumbnail, its size in megabytes, its duration, and either a
 * play icon or a progress overlay. The thumbnail is loaded from the remote media URL when the
 * message has no local URI, and otherwise from the local video. Media states 6 and 7 show the
 * loading overlay and hide the play icon; every other state shows the play icon. createView must
 * run before bindData so the cached views exist.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ProgressWheel;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class ShareVideoSendHolder extends BaseMessageHolder {
    private static final String TAG = ShareVideoSendHolder.class.getSimpleName();
    private RoundedImageView thumbnail;
    private TextView fileNameView;
    private ImageView attachmentIcon;
    private ImageView playIcon;
    /**
     * Hidden in createView and not touched by bindData; progressLoading is the indicator that
     * bindData toggles.
     */
    private ProgressWheel progressWheel;
    private View loadingView;
    private ProgressLoading progressLoading;
    private ChatMessage2 message;
    private TextView sizeView;
    private TextView durationView;

    public ShareVideoSendHolder(Context context) {
        initHolder(context);
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int type, LayoutInflater
            layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_share_video_send, parent, false);
        setRootView(convertView);
        thumbnail = convertView.findViewById(R.id.message_detail_file_item_content);
        loadingView = convertView.findViewById(R.id.message_detail_file_loading);
        fileNameView = convertView.findViewById(R.id.message_detail_file_item_file_name);
        attachmentIcon = convertView.findViewById(R.id.message_detail_file_item_attachment);
        playIcon = convertView.findViewById(R.id.img_play_video);
        progressWheel = convertView.findViewById(R.id.progress_loading);
        progressWheel.setVisibility(View.GONE);
        progressLoading = convertView.findViewById(R.id.progress);
        sizeView = convertView.findViewById(R.id.txt_media_size);
        durationView = convertView.findViewById(R.id.txt_media_duration);
        convertView.setTag(this);
        setItemView(convertView);
    }

    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        bindCommon(item);

        fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));

        Logger.info(TAG, TAG + "-" + message.getSubType() + " " + message.getMediaState());

        //load video thumb
        if (message.getLocalUri() == null) {
            // A null local URI means the thumbnail comes from the remote media URL.
            ImageLoader.getInstance(getContext()).
                    displayImage(message.getMediaUrl(), thumbnail, true);
        } else {
            Logger.debug(TAG, "video uri" + message.getLocalUri());
            // When a local URI exists, the thumbnail is loaded as a square from that local video.
            ImageLoader.getInstance(getContext()).
                    displayVideoSquare(message.getLocalUri(), thumbnail);
        }

        thumbnail.setVisibility(View.VISIBLE);
        attachmentIcon.setVisibility(View.GONE);
        fileNameView.setVisibility(View.GONE);
        // The size is divided twice by 1024 as a double, because the dots make the division
        // floating-point. For example, 1,572,864 bytes gives 1.5 rather than 1; the resource's
        // format string sets the displayed precision.
        sizeView.setText(String.format(getContext().getString(R.string.file_size_in_mb), message.getSize() / 1024. / 1024.));

        durationView.setText(TimeUtils.formatDuration(message.getDuration()));

        Logger.info(TAG, message.getSubType() + " " + message.getMediaState());
        // States 6 and 7 both count as in progress; any other value shows the play icon and hides
        // the overlay.
        if (message.getMediaState() == 7 ||
                message.getMediaState() == 6) {
            loadingView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            progressLoading.setVisibility(View.VISIBLE);

        } else {
            loadingView.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            progressLoading.setVisibility(View.GONE);
        }
    }
}
