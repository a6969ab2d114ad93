/*
 * Binds one search result to its row views and keeps the last bound Video. The click handlers are
 * set once in the constructor and act on whatever item the row currently shows. Optional views are
 * null-checked, so the holder fits layouts that lack some of them.
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.VideoSearchListener;

/**
 * Row for one Video result: cover, title, channel, views and duration. A tap opens the video and
 * the more button hands the video to the listener's onEvent for its menu.
 */
public class VideoDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final SearchCallback listener;
    private final Activity activity;
    private final ImageView ivCover;
    private final TextView tvTitle;
    private final TextView tvChannel;
    private final TextView tvTotalView;
    private final TextView tvDuration;
    /**
     * Null until the first bindData; taps before then are ignored.
     */
    private Video video;

    public VideoDetailHolder(View view, Activity activity, SearchCallback listener, int mode) {
        super(view);
        this.listener = listener;
        this.activity = activity;
        View viewRoot = view.findViewById(R.id.layout_root);
        ivCover = view.findViewById(R.id.iv_cover);
        tvTitle = view.findViewById(R.id.tv_title);
        tvChannel = view.findViewById(R.id.tv_channel);
        tvTotalView = view.findViewById(R.id.tv_total_view);
        tvDuration = view.findViewById(R.id.tv_duration);
        View btnMore = view.findViewById(R.id.iv_more);
        viewRoot.setOnClickListener(v -> {
            // A row tap acts only when the listener is a VideoSearchListener; a plain
            // SearchCallback gets only the more-button event.
            if (listener instanceof VideoSearchListener && video != null) {
                ((VideoSearchListener) listener).onVideoSelected(video);
            }
        });
        if (btnMore != null) {
            btnMore.setOnClickListener(v -> {
                if (listener != null && video != null) {
                    listener.onEvent(video);
                }
            });
        }
    }

    public void bindData(Object item, int position, String keyword) {
        // Items that are not a Video return early and keep the earlier binding and views.
        if (!(item instanceof Video)) return;
        video = (Video) item;
        if (tvTitle != null) {
            tvTitle.setText(video.getTitle());
        }
        if (tvChannel != null) {
            // A null channel sets empty text, so a recycled row does not show the previous
            // channel.
            tvChannel.setText(video.getChannel() != null ? video.getChannel().getName() : "");
        }
        if (tvTotalView != null) {
            // Hidden at zero views, though the text is still set for the row.
            tvTotalView.setVisibility(video.getTotalView() > 0 ? View.VISIBLE : View.GONE);
            tvTotalView.setText(activity.getString(R.string.view, ListUtils.formatNumber(video.getTotalView())));
        }
        if (tvDuration != null) {
            tvDuration.setText(video.getDuration());
        }
        ImageBusiness.loadImage21x9Cropped(video.getImagePath(), ivCover);
    }
}
