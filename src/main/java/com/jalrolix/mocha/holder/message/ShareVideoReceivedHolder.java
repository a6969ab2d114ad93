/*
 * Binds a received shared-video message. In full mode it shows a thumbnail with size and duration,
 * and uses the message status to choose between a loading wheel and a play overlay. In compact
 * (history) mode it replaces all of that with a file-name label and an attachment icon. bindData
 * caches the message and reads only views that inflateView has looked up, so inflate must come
 * first. Each branch sets the visibility of every view it shows or hides, so a recycled row does
 * not keep an earlier state.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.image.ImageLoader;
import app.util.Logger;
import com.jalrolix.mocha.ui.ProgressWheel;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class ShareVideoReceivedHolder extends BaseMessageHolder {
    /**
     * Short log tag used for every log line from this holder.
     */
    private static final String TAG = "t";
    private RoundedImageView contentImage;
    private ImageView attachmentIcon;
    private View loadingView;
    private TextView fileName;
    private ChatMessage2 message;
    private ProgressWheel progressWheel;
    private RelativeLayout mediaInfo;
    private TextView mediaSize, mediaDuration;
    private RelativeLayout playLayout;

    public ShareVideoReceivedHolder(Context context) {
        setContext(context);
    }

    public ShareVideoReceivedHolder(Context context, boolean showingHistory) {
        this.compact = showingHistory;
        setContext(context);
    }

    @Override
    public void inflateView(ViewGroup parent, View convertView, int viewType, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_share_video_received, parent, false);
        initViews(view);
        contentImage = (RoundedImageView) view.findViewById(R.id.message_detail_file_item_content);
        loadingView = view.findViewById(R.id.message_detail_file_loading);
        fileName = (TextView) view.findViewById(R.id.message_detail_file_item_file_name);
        attachmentIcon = (ImageView) view.findViewById(R.id.message_detail_file_item_attachment);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_loading);
        mediaInfo = (RelativeLayout) view.findViewById(R.id.info_media);
        mediaSize = (TextView) view.findViewById(R.id.txt_media_size);
        mediaDuration = (TextView) view.findViewById(R.id.txt_media_duration);
        playLayout = (RelativeLayout) view.findViewById(R.id.layout_play_video);
        view.setTag(this);
        attachHolder(view);
    }

    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        bindBaseData(item);

        fileName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));
        mediaSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));
        mediaDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));
        // Full mode: the image and media info are shown, and the file-name label and icon are
        // hidden.
        if (!compact) {
            contentImage.setVisibility(View.VISIBLE);
            fileName.setVisibility(View.GONE);
            attachmentIcon.setVisibility(View.GONE);
            mediaInfo.setVisibility(View.VISIBLE);
            // The size in bytes is divided by 1024 twice to get megabytes, e.g. 5242880 bytes
            // gives 5.0 before the resource format string is applied.
            mediaSize.setText(String.format(getContext().getString(R.string.file_size_in_mb), (double) message.getSize() / 1024 / 1024));
            mediaDuration.setText(TimeUtils.formatDuration(message.getDuration()));

            Logger.info(TAG, "thanh---message: " + message.getId()
                    + " path: " + message.getFilePath()
                    + " type: " + message.getStatus() + " thumb: " + message.getThumbnail());

            // Status 5 or 2 shows the play overlay over the thumbnail, with no loading view.
            if (message.getStatus() == 5 || message.getStatus() == 2) {
                loadingView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(getContext()).displayVideoSquare(message.getThumbnail(), contentImage);

            } else if (message.getStatus() == 6) {
                // Status 6 shows the loading view over the thumbnail and turns the progress
                // percent into degrees for the wheel, e.g. 50 becomes 180 and 100 becomes a full
                // 360.
                loadingView.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
                ImageLoader.getInstance(getContext()).displayVideoSquare(message.getThumbnail(), contentImage);
                int mProgress = message.getProgress();
                //set progress
                progressWheel.setProgress(mProgress * 360 / 100);

            } else if (message.getStatus() == 2) {
                loadingView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(getContext()).displayVideoSquare(message.getThumbnail(), contentImage);

            } else {
                // Any other status shows the play overlay and picks the image source in priority
                // order: video URI, then local file path, then the thumbnail.
                loadingView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(message.getVideoUri())) {
                    Logger.info(TAG, "display video uri");
                    ImageLoader.getInstance(getContext()).displayVideoSquare(message.getVideoUri(), contentImage);
                } else if (!TextUtils.isEmpty(message.getFilePath())) {
                    Logger.info(TAG, "display file path");
                    ImageLoader.getInstance(getContext()).displayImage(message.getFilePath(), contentImage, true);
                } else {
                    Logger.info(TAG, "display thumb");
                    ImageLoader.getInstance(getContext()).displayVideoSquare(message.getThumbnail(), contentImage);
                }
            }

        } else {

            // Compact mode hides the thumbnail, loading, play and info views and shows a fixed
            // share-video label with an icon instead.
            contentImage.setVisibility(View.GONE);
            attachmentIcon.setVisibility(View.VISIBLE);
            fileName.setVisibility(View.VISIBLE);
            fileName.setText(context.getString(R.string.person_chat_share_video));
            attachmentIcon.setImageResource(R.drawable.ic_voice);

            loadingView.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
            mediaInfo.setVisibility(View.GONE);
        }
    }
}
