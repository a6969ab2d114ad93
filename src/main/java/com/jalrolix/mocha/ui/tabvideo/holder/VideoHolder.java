/*
 * Declares the views of a video card, together with one click handler per tappable view. The card
 * holds a thumbnail, play and watch-later icons, a title, like, comment and share icons with their
 * counts, a channel name and image, and a live-stream marker. VideoHolder_ViewBinding fills the
 * fields and attaches the handlers. The live-stream view is the only one allowed to be absent from
 * the layout.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;

public class VideoHolder extends BaseListAdapter.BaseViewHolder {
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_watch_later)
    ImageView ivWatchLater;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.frame_video)
    RelativeLayout frameVideo;
    /**
     * Nullable because the binding finds it with plain findViewById, which gives null when the
     * layout has no such id.
     */
    @BindView(R.id.iv_live_stream)
    @Nullable
    View ivLiveStream;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_number_like)
    TextView tvNumberLike;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.tv_number_comment)
    TextView tvNumberComment;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_number_share)
    TextView tvNumberShare;
    @BindView(R.id.tv_channel)
    TextView tvChannel;
    @BindView(R.id.iv_channel)
    ImageView ivChannel;
    @BindView(R.id.root_item_video)
    LinearLayout rootItemVideo;

    /**
     * Each handler is tied by its annotation id to the matching view, and the binding class calls
     * it from that view's click listener.
     */
    @OnClick(R.id.iv_channel)
    public void onIvChannelClicked() {
        throw null;
    }

    @OnClick(R.id.iv_comment)
    public void onIvCommentClicked() {
        throw null;
    }

    @OnClick(R.id.iv_like)
    public void onIvLikeClicked() {
        throw null;
    }

    @OnClick(R.id.iv_share)
    public void onIvShareClicked() {
        throw null;
    }

    @OnClick(R.id.iv_watch_later)
    public void onIvWatchLaterClicked() {
        throw null;
    }

    @OnClick(R.id.root_item_video)
    public void onRootItemVideoClicked() {
        throw null;
    }

    @OnClick(R.id.tv_channel)
    public void onTvChannelClicked() {
        throw null;
    }

    @OnClick(R.id.tv_number_comment)
    public void onTvNumberCommentClicked() {
        throw null;
    }

    @OnClick(R.id.tv_number_like)
    public void onTvNumberLikeClicked() {
        throw null;
    }

    @OnClick(R.id.tv_number_share)
    public void onTvNumberShareClicked() {
        throw null;
    }

    protected VideoHolder() {
        super(null);
    }
}
