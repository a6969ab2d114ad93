/*
 * Shows one episode or related video in a row of fixed-width items and highlights the focused one.
 * The constructor forces the root to the shared list item width. bindData fills the title,
 * description and cover from a Video and picks text colors by focus, while bind records only the
 * position. Taps on the root report the last recorded position to the PositionListener.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.tabvideo.listener.PositionListener;

public class VideoEpisodePlayerHolder extends BaseRecyclerAdapter.BaseViewHolder {
    /**
     * Title, description and cover are optional, so layouts without them still bind; the title and
     * description are null-checked before use.
     */
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @Nullable
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.layout_root)
    View viewRoot;
    private PositionListener clickListener;
    private Resources resources;
    private int position;
    /**
     * Chooses what the description shows: the chapter label for movies, the channel name
     * otherwise.
     */
    private boolean isMovie;

    public VideoEpisodePlayerHolder(View view, Activity act, PositionListener lis, boolean isMovie) {
        super(view);
        this.resources = act.getResources();
        this.clickListener = lis;
        this.isMovie = isMovie;
        // Every item gets the same width from ListUtils, written into the existing layout params
        // and followed by a layout request so the new width takes effect.
        int witdh = ListUtils.getItemWidth();
        ViewGroup.LayoutParams params = viewRoot.getLayoutParams();
        params.width = witdh;
        viewRoot.setLayoutParams(params);
        viewRoot.requestLayout();
    }

    /**
     * Records only the position used for click reporting; the displayed content comes from
     * bindData.
     */
    @Override
    public void bind(Object obj, int position) {
        this.position = position;
    }

    public void bindData(Object obj, int position, boolean isFocus) {
        // The root's selected state follows focus, and the text colors below switch between two
        // sets on the same flag.
        viewRoot.setSelected(isFocus);
        this.position = position;
        // Objects other than Video leave the text and image unchanged.
        if (obj instanceof Video) {
            Video video = (Video) obj;
            if (tvTitle != null) {
                tvTitle.setText(video.getTitle());
                tvTitle.setTextColor(resources.getColor(isFocus ? R.color.bg_mocha : R.color.title_video_episode));
            }
            if (tvDescription != null) {
                String description = "";
                // For a movie with an empty chapter, the description stays empty and the view
                // becomes INVISIBLE, which keeps its space in the layout.
                if (isMovie) {
                    if (ListUtils.isNotEmpty(video.getChapter())) {
                        description = resources.getString(R.string.episode_movies, video.getChapter());
                    }
                } else {
                    description = video.getChannelName();
                }
                tvDescription.setText(description);
                tvDescription.setTextColor(resources.getColor(isFocus ? R.color.bg_mocha : R.color.desc_video_episode));
                tvDescription.setVisibility(TextUtils.isEmpty(description) ? View.INVISIBLE : View.VISIBLE);
            }
            ImageBusiness.loadImageTopCropped(ivCover, video.getImagePath());
        }
    }

    @OnClick(R.id.layout_root)
    public void onClickItem() {
        if (clickListener != null) {
            // Reports the position from the latest bind or bindData, with false as the second
            // argument.
            clickListener.onPositionChanged(position, false);
        }
    }
}
