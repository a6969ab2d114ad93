/*
 * Shows a list of Video entries as fixed-width thumbnail items, each with a title and an image. A
 * tap is reported, with the video and its position, to a VideoCallback. The constructor derives
 * the item width and the thumbnail size from the screen's short side once, and every holder and
 * image load uses those values. The callback lives in a field with no setter, so a caller in the
 * same package assigns it directly.
 */
package com.jalrolix.mocha.adapter.feed2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import app.listener.FeedCallback;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public class VideoThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "e";
    private LayoutInflater inflater;
    private ApplicationController controller;
    private ArrayList<Video> videos;
    private int thumbWidth, thumbHeight, itemWidth;
    /**
     * Package-private with no setter; when it is null, taps are ignored.
     */
    FeedCallback.VideoCallback videoListener;

    public VideoThumbAdapter(Activity activity, ArrayList<Video> videos) {
        controller = (ApplicationController) activity.getApplication();
        this.videos = videos;
        inflater = (LayoutInflater) controller.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Half the short side, capped at 600. For example, a short side of 1080 gives 540, while
        // 1440 gives 720, which is capped to 600.
        thumbWidth = Math.round(controller.getScreenShortSide() * 0.5f);
        if (thumbWidth > 600) thumbWidth = 600;
        // thumbWidth * 9 / 16 is integer arithmetic, so the fraction is dropped before Math.round
        // runs. For example, 540 gives 4860 / 16 = 303, and 600 gives 337.
        this.thumbHeight = Math.round(thumbWidth * 9 / 16);
        // Three quarters of the short side with no cap, so a short side of 1080 gives 810, wider
        // than the 540 thumbnail.
        itemWidth = Math.round(controller.getScreenShortSide() * 0.75f);
        Logger.i(TAG, "width: " + thumbWidth + "height: " + thumbHeight);
    }

    @Override
    public int getItemCount() {
        // videos must not be null, since its size is read directly.
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Video video = videos.get(position);
        VideoThumbHolder viewHolder = (VideoThumbHolder) holder;
        viewHolder.bindVideo(video, position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        view = inflater.inflate(R.layout.item_thumb_sieuhai, parent, false);
        // Inflating with the parent and attachToRoot false still creates layout params from that
        // parent. So getLayoutParams is non-null here, and the layout's width can be overridden
        // with itemWidth.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        view.setLayoutParams(layoutParams);
        viewHolder = new VideoThumbHolder(view);
        return viewHolder;
    }

    private class VideoThumbHolder extends ClickableViewHolder {
        private TextView titleView;
        private ImageView thumbImage;
        private View layoutThumb;

        public VideoThumbHolder(View itemView) {
            super(itemView);
            layoutThumb = itemView;
            thumbImage = itemView.findViewById(R.id.img_thumb_sieuhai);
            titleView = itemView.findViewById(R.id.tvw_title_sieuhai);
        }

        /**
         * Called by the adapter in place of bind, which does nothing.
         */
        public void bindVideo(Object object, int position) {
            final Video video = (Video) object;
            titleView.setText(video.getTitle());
            String url = video.getImagePath();
            // Every thumbnail is loaded at the same computed size, whatever size the view ends up
            // measured at.
            ImageLoader.getInstance(controller).displayMediaBackground(thumbImage, url, thumbWidth, thumbHeight);
            layoutThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position passed in at bind time, which is the position this row
                    // had when it was last bound.
                    if (videoListener != null) videoListener.onVideoSelected(video, position);
                }
            });
        }

        @Override
        public void bind(Object object) {

        }
    }
}
