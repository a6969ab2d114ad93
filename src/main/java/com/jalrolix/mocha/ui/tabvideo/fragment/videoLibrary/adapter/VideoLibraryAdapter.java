/*
 * Shows a list of videos in a RecyclerView, with a thumbnail, title, channel name, view count,
 * publish time and optional duration for each video. The owner fills the list through
 * replaceVideos and registers a VideoActionListener through setListener. Each VideoHolder reads
 * its video from the adapter's shared list by position when bound. It forwards row clicks, long
 * clicks and taps on the more icon to that listener. Holders keep the last bound video, so the
 * click handlers act on the item currently shown.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.image.glide.GlideImageLoader;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;

public class VideoLibraryAdapter extends RecyclerView.Adapter<VideoLibraryAdapter.VideoHolder> {
    /**
     * Created once and never replaced; replaceVideos copies entries into it instead of keeping the
     * caller's list.
     */
    private ArrayList<Video> videos;
    private Activity activity;
    private VideoActionListener listener;

    public VideoLibraryAdapter(Activity activity) {
        this.videos = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    @NonNull
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but the view is not attached here because
        // RecyclerView attaches it itself.
        View view = activity.getLayoutInflater().inflate(R.layout.item_video_library, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Clears the list, copies every entry from the argument, then redraws all rows; passing an
     * empty list empties the adapter.
     */
    public void replaceVideos(ArrayList<Video> videos1) {
        videos.clear();
        videos.addAll(videos1);
        notifyDataSetChanged();
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }


    class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.ivImage)
        ImageView ivImage;
        @BindView(R.id.tvChannel)
        TextView tvChannel;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @Nullable
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.iv_more)
        ImageView ivMore;
        @BindView(R.id.tv_datetime)
        TextView tvDatetime;
        @BindView(R.id.tvNumberSeen)
        TextView tvNumberSeen;

        private Video video;

        VideoHolder(View view) {
            super(view);
            // Fills the @BindView fields through the generated VideoHolder_ViewBinding, so the
            // fields stay null until this line runs and the listeners are attached after it.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            if (ivMore != null) {
                this.ivMore.setOnClickListener(this);
            }
        }

        void bind(int position) {
            video = videos.get(position);
            Channel channel = video.getChannel();
            tvTitle.setText(video.getTitle());
            long totalView  = video.getTotalView();
            String numberView;
            // Chooses between a singular and a plural format string. A count of 0 or 1 uses
            // R.string.view; anything higher, for example 1500, uses R.string.video_views. The
            // count is passed through ListUtils.formatCount before formatting.
            if(totalView <= 1){
                numberView = activity.getString(R.string.view);
            }else {
                numberView = activity.getString(R.string.video_views);
            }
            String totalViewText = String.format(numberView, ListUtils.formatCount(totalView));
            tvNumberSeen.setText(totalViewText);



            // A publish time of zero or less hides the date row; otherwise the time is formatted
            // with TimeUtils and shown.
            if (video.getPublishTime() > 0) {
                if (tvDatetime != null) {
                    tvDatetime.setVisibility(View.VISIBLE);
                    String textTime = TimeUtils.formatTime(activity.getResources(), video.getPublishTime());
                    tvDatetime.setText(textTime);
                }
            } else {
                if (tvDatetime != null) {
                    tvDatetime.setVisibility(View.GONE);
                }
            }

            // Every branch sets the label's visibility, so a recycled row never keeps an earlier
            // channel name when the new channel is missing or its name is empty.
            if (channel != null && !TextUtils.isEmpty(channel.getName())) {
                tvChannel.setVisibility(View.VISIBLE);
                tvChannel.setText(channel.getName());
            } else {
                tvChannel.setVisibility(View.GONE);
            }

            if (tvDuration != null) {
                if (!TextUtils.isEmpty(video.getDuration())) {
                    tvDuration.setText(video.getDuration());
                    tvDuration.setVisibility(View.VISIBLE);
                } else {
                    tvDuration.setVisibility(View.GONE);
                }
            }

            // The thumbnail gets rounded corners of 8dp, converted to pixels for the screen
            // density, and fades in when it loads.
            int cornerRadius = com.ashokvarma.bottomnavigation.utils.Utils.dp2px(activity, 8.0F);
            GlideImageLoader.GlideImageOptions builder = GlideImageLoader.newBuilder();
            builder.setTransformations(new RoundedCornersTransformation(cornerRadius, 0));
            builder.setUrl(video.getImagePath());
            builder.setFadeIn(true);
            GlideImageLoader loader = builder.build();
            loader.display(ivImage);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The more icon and the whole row share this handler, and the view id tells them
                // apart.
                if (v.getId() == R.id.iv_more) {
                    if (listener != null)
                        listener.onMoreClick(video);
                } else {
                    // Before a video opens from a row tap, its channel's image URL is blanked and
                    // the channel type is set to the default value. This changes the same Video
                    // object held in the adapter's list.
                    if (video.getChannel() != null) {
                        video.getChannel().setUrlImage("");
                        video.getChannel().setTypeChannel(Channel.TypeChanel.TYPE_DEFAULT.VALUE);
                    }
                    listener.onVideoClick(video);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onVideoLongClick(video);
            }
            // Returning false reports the long click as not consumed.
            return false;
        }
    }

    /**
     * Implemented by the screen that owns the adapter; each method receives the Video bound to the
     * tapped row.
     */
    public interface VideoActionListener {
        void onVideoClick(Video video);

        void onVideoLongClick(Video video);

        void onMoreClick(Video video);
    }
}
