/*
 * Keeps a single ExoPlayer and TextureView, built on the first play and reused, and moves the view
 * into whichever frame play is given. stop detaches the view, pause leaves it in place, and
 * release frees the player so the next play builds a new one.
 */
package com.jalrolix.mocha.module.newdetails.utils;

import android.content.Context;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The article video player of a detail screen: one player whose view is moved into the video row
 * that was tapped.
 */
public class InlineVideoPlayer {
    private final Context context;
    private SimpleExoPlayer player;
    private TextureView videoView;

    public InlineVideoPlayer(Context context) {
        this.context = context;
    }

    public void play(FrameLayout frame, String url) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();
            videoView = new TextureView(context);
            player.setVideoTextureView(videoView);
        }
        // stop first removes the view from its previous frame, because Android throws when a view
        // that already has a parent is added again.
        stop();
        frame.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            // The view is removed only when it is attached to a ViewGroup; a view never added is
            // left alone.
            if (videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
