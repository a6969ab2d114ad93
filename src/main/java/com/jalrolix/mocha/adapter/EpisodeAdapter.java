/*
 * Shows episodes as rows of the video list adapter. Each row shows a video's chapter text, with a
 * pressed background and white text while that video is playing. Taps are reported to an optional
 * listener. Holders are built from item_episode, and a tap travels from the holder's click handler
 * through the owning adapter to the listener, carrying the row's current video.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.ui.tabvideo.VideoAdapter;

import java.util.ArrayList;

public class EpisodeAdapter extends VideoAdapter {
    @Nullable
    private EpisodeAdapter.OnEpisodeClickListener listener;

    public EpisodeAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The listener is read into a local before the null check; with no listener set, taps are
     * dropped.
     */
    private void notifyEpisodeSelected(@NonNull Video video) {
        EpisodeAdapter.OnEpisodeClickListener listener = this.listener;
        if (listener != null) {
            listener.onEpisodeClick(video);
        }

    }

    @Override
    @NonNull
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets an EpisodeHolder, so viewType is ignored.
        return new EpisodeAdapter.EpisodeHolder(this.inflater, parent);
    }

    public void setListener(@Nullable EpisodeAdapter.OnEpisodeClickListener listener) {
        this.listener = listener;
    }

    public interface OnEpisodeClickListener {
        void onEpisodeClick(@NonNull Video video);
    }

    static class EpisodeHolder extends VideoViewHolder {
        @Nullable
        Video video;
        @BindView(R.id.tv_episode)
        TextView tvEpisode;

        EpisodeHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_episode, parent, false));
        }

        @Override
        public void bind(ArrayList<Object> results, int position) {
            super.bind(results, position);
            Object item = results.get(position);
            // An item that is not a Video only clears the cached video, so a recycled row cannot
            // report a stale one on tap; its text and colors stay as they were.
            if (item instanceof Video) {
                this.video = (Video) item;
                this.tvEpisode.setText(this.video.getChapter());
                tvEpisode.setBackgroundResource(this.video.isPlaying() ? R.drawable.xml_background_episode_press : R.drawable.xml_background_episode);
                tvEpisode.setTextColor(this.video.isPlaying() ? KeengRequestManager.getInstance().getAppContext().getResources().getColor(com.prisator.R.color.white) : KeengRequestManager.getInstance().getAppContext().getResources().getColor(R.color.videoV5TextColor));
            } else {
                this.video = null;
            }

        }

        @OnClick({R.id.tv_episode})
        public void onViewClicked() {
            // A tap is forwarded only when this holder's adapter is an EpisodeAdapter and a video
            // is bound.
            if (this.adapter instanceof EpisodeAdapter && this.video != null) {
                ((EpisodeAdapter) this.adapter).notifyEpisodeSelected(this.video);
            }

        }
    }
}
