/*
 * Fills every view field of VideoHolder from a source view and attaches a debouncing click
 * listener to each of the ten tappable views, keeping a reference to each so unbind can detach it.
 * Views that have only a field (video image, play icon, title, video frame) use a typed required
 * lookup. Views with both a field and a handler are found once, cast to the field type and then
 * given a listener. The live-stream view is looked up last and may be null. unbind releases fields
 * and listeners in one pass and refuses to run twice.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class VideoHolder_ViewBinding implements Unbinder {
    /**
     * Holder that receives the views; unbind sets it to null, which is how a second unbind is
     * detected.
     */
    private VideoHolder target;

    /**
     * Each of these fields keeps one view that received a click listener, one per handler in
     * VideoHolder, so unbind can clear exactly those listeners.
     */
    private View watchLaterView;

    private View likeView;

    private View numberLikeView;

    private View commentView;

    private View numberCommentView;

    private View shareView;

    private View numberShareView;

    private View channelTextView;

    private View channelImageView;

    private View rootItemVideoView;

    @UiThread
    public VideoHolder_ViewBinding(VideoHolder target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is missing or the view is not an ImageView, so a
        // layout mismatch shows up at bind time rather than at first use.
        target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        // For views that have a handler, lookup and cast are separate steps. findRequiredView
        // fetches the view once, castView checks its type for the field, and the same view object
        // then gets the listener.
        view = Utils.findRequiredView(source, R.id.iv_watch_later, "field 'ivWatchLater' and method 'onIvWatchLaterClicked'");
        target.ivWatchLater = Utils.castView(view, R.id.iv_watch_later, "field 'ivWatchLater'", ImageView.class);
        watchLaterView = view;
        // Because the listener debounces, a rapid double tap on the watch-later icon reaches its
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvWatchLaterClicked();
            }
        });
        // This view is looked up by the id tvTitle, which is camel case unlike the snake-case ids
        // around it.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.frameVideo = Utils.findRequiredViewAsType(source, R.id.frame_video, "field 'frameVideo'", RelativeLayout.class);
        // Like, comment and share each have an icon and a count view, and each of these is bound
        // separately with its own listener and handler.
        view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onIvLikeClicked'");
        target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
        likeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvLikeClicked();
                throw null;
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_number_like, "field 'tvNumberLike' and method 'onTvNumberLikeClicked'");
        target.tvNumberLike = Utils.castView(view, R.id.tv_number_like, "field 'tvNumberLike'", TextView.class);
        numberLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvNumberLikeClicked();
                throw null;
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'onIvCommentClicked'");
        target.ivComment = Utils.castView(view, R.id.iv_comment, "field 'ivComment'", ImageView.class);
        commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvCommentClicked();
                throw null;
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_number_comment, "field 'tvNumberComment' and method 'onTvNumberCommentClicked'");
        target.tvNumberComment = Utils.castView(view, R.id.tv_number_comment, "field 'tvNumberComment'", TextView.class);
        numberCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvNumberCommentClicked();
                throw null;
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onIvShareClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvShareClicked();
                throw null;
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_number_share, "field 'tvNumberShare' and method 'onTvNumberShareClicked'");
        target.tvNumberShare = Utils.castView(view, R.id.tv_number_share, "field 'tvNumberShare'", TextView.class);
        numberShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvNumberShareClicked();
                throw null;
            }
        });
        // The channel name text and the channel image are separate tap targets with separate
        // handlers.
        view = Utils.findRequiredView(source, R.id.tv_channel, "field 'tvChannel' and method 'onTvChannelClicked'");
        target.tvChannel = Utils.castView(view, R.id.tv_channel, "field 'tvChannel'", TextView.class);
        channelTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvChannelClicked();
                throw null;
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_channel, "field 'ivChannel' and method 'onIvChannelClicked'");
        target.ivChannel = Utils.castView(view, R.id.iv_channel, "field 'ivChannel'", ImageView.class);
        channelImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvChannelClicked();
                throw null;
            }
        });
        // The card root gets its own listener and handler, separate from those on the child views
        // above.
        view = Utils.findRequiredView(source, R.id.root_item_video, "field 'rootItemVideo' and method 'onRootItemVideoClicked'");
        target.rootItemVideo = Utils.castView(view, R.id.root_item_video, "field 'rootItemVideo'", LinearLayout.class);
        rootItemVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRootItemVideoClicked();
                throw null;
            }
        });
        // Plain findViewById does no type check and never fails, so a layout without
        // iv_live_stream leaves the field null.
        target.ivLiveStream = source.findViewById(R.id.iv_live_stream);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoHolder target = this.target;
        // Detects a double unbind, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All fifteen view fields are cleared, including the optional live-stream view, so the
        // holder keeps no references into the unbound layout.
        target.ivVideo = null;
        target.ivPlay = null;
        target.ivWatchLater = null;
        target.tvTitle = null;
        target.frameVideo = null;
        target.ivLike = null;
        target.tvNumberLike = null;
        target.ivComment = null;
        target.tvNumberComment = null;
        target.ivShare = null;
        target.tvNumberShare = null;
        target.tvChannel = null;
        target.ivChannel = null;
        target.rootItemVideo = null;
        target.ivLiveStream = null;

        // Each stored view loses its listener before its reference is dropped. Each anonymous
        // listener captures the holder, so a listener left in place would keep the holder attached
        // to the view.
        watchLaterView.setOnClickListener(null);
        watchLaterView = null;
        likeView.setOnClickListener(null);
        likeView = null;
        numberLikeView.setOnClickListener(null);
        numberLikeView = null;
        commentView.setOnClickListener(null);
        commentView = null;
        numberCommentView.setOnClickListener(null);
        numberCommentView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        numberShareView.setOnClickListener(null);
        numberShareView = null;
        channelTextView.setOnClickListener(null);
        channelTextView = null;
        channelImageView.setOnClickListener(null);
        channelImageView = null;
        rootItemVideoView.setOnClickListener(null);
        rootItemVideoView = null;
    }
}
