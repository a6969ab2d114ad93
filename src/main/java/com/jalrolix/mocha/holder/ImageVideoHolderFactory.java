/*
 * Builds view holders for one image or video page of an ImageInfo item. create picks a holder
 * class by Android version. Each holder's constructor first inflates its own layout into itemView
 * and then calls bind. bind looks up the shared child views, shows the play button and duration
 * only for items with details, and applies the selection state. playVideo hands the item's file to
 * another app through an ACTION_VIEW intent, using the context that bind stored.
 */
package com.jalrolix.mocha.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.image.ImageInfo;

import app.util.Logger;

import java.io.File;

public class ImageVideoHolderFactory {

    private static final String TAG = "l";

    // Picks the pager item layout depending on the API level
    public static ImageVideoBaseHolder create(final Context context, LayoutInflater inflater, ViewGroup parent, ImageInfo imageInfo) {
        // ICE_CREAM_SANDWICH is API level 14. Devices on 14 or newer get the standard pager layout
        // and older ones get the separate lower-14 layout. bind looks up the same view ids in
        // either layout, so callers can treat both holders alike.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new ImageVideoPagerHolder(context, inflater, parent, imageInfo);
        } else {
            return new LegacyImageVideoPagerHolder(context, inflater, parent, imageInfo);
        }
    }

    /**
     * Holds the page view and its shared children. itemView must be set before bind runs, because
     * bind finds every child view through it.
     */
    public static abstract class ImageVideoBaseHolder {
        public View itemView;
        public ImageInfo item;
        public Context context;
        // shared view
        public ImageView videoContent;
        public View playButton;
        public ImageView sendButton;
        public TextView durationText;
        public View maskLayout;

        public void bind(Context context, LayoutInflater inflater, ViewGroup parent, ImageInfo item) {
            this.context = context;
            videoContent = (ImageView) itemView.findViewById(R.id.image_video_content);
            playButton =  itemView.findViewById(R.id.play_video_button);
            sendButton = (ImageView) itemView.findViewById(R.id.send_button);
            durationText = (TextView) itemView.findViewById(R.id.video_duration);
            maskLayout = itemView.findViewById(R.id.mask_layout);
            this.item = item;
            // Items whose hasDetails is true show the play button and their duration formatted by
            // TimeUtils. For all other items both views are hidden.
            if (this.item.hasDetails()) {
                playButton.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(TimeUtils.formatDuration(this.item.getDuration()));
            } else {
                durationText.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
            }
            // Runs last because it reads item and the send, mask and play views assigned above. It
            // may hide the play button that was just shown if the item is selected.
            updateSelectionState();
        }

        public abstract void playVideo(MediaPlayer.OnCompletionListener listener, ApplicationController applicationController);

        /**
         * Can be called again after the item's selected flag changes. When selected, the send
         * button and mask are shown and the play button is hidden. When not selected, the send
         * button and mask are hidden, and the play button comes back only if the item has details.
         */
        public void updateSelectionState() {
            Logger.debug(TAG, "onItemSelectedChanged");
            if (!this.item.isSelected()) {
                sendButton.setVisibility(View.GONE);
                maskLayout.setVisibility(View.GONE);

                if (this.item.hasDetails()) {
                    playButton.setVisibility(View.VISIBLE);
                }
            } else {
                sendButton.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created by create only below API 14; it differs from the standard holder only in the layout
     * it inflates.
     */
    public static class LegacyImageVideoPagerHolder extends ImageVideoBaseHolder {
        public LegacyImageVideoPagerHolder(Context context, LayoutInflater inflater, ViewGroup parent, ImageInfo item) {
            itemView = inflater.inflate(R.layout.image_video_pager_lower_14_item, parent, false);
            bind(context, inflater, parent, item);
        }

        @Override
        public void playVideo(MediaPlayer.OnCompletionListener listener, ApplicationController applicationController) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(FileProviderHelper.getFileUri(applicationController, new File(item.getImagePath())), "video/*");
            context.startActivity(intent);
        }
    }

    /**
     * TargetApi only silences lint API checks for level 14. create builds this class only on API
     * 14 or newer.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static class ImageVideoPagerHolder extends ImageVideoBaseHolder {
        public ImageVideoPagerHolder(Context context, LayoutInflater inflater, ViewGroup parent, ImageInfo item) {
            itemView = inflater.inflate(R.layout.image_video_pager_item, parent, false);
            bind(context, inflater, parent, item);
        }

        @Override
        public void playVideo(MediaPlayer.OnCompletionListener listener, ApplicationController applicationController) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(FileProviderHelper.getFileUri(applicationController, new File(item.getImagePath())), "video/*");
            context.startActivity(intent);
        }
    }

}
