/*
 * Gives VideoViewCustom a smaller API. setDataSource parses the URL and opens it, play starts now
 * or as soon as the player is prepared, and stop releases the player and forgets the video.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * VideoViewCustom driven by a URL: setDataSource, then play / pause / stop.
 */
public class TextureVideoView extends VideoViewCustom {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(String url) {
        setVideoURI(Uri.parse(url));
    }

    public void play() {
        start();
    }

    public void stop() {
        stopPlayback();
    }

    public MediaPlayer getMediaPlayer() {
        // Null until a video has been opened on an available surface, and null again after stop.
        return mediaPlayer;
    }

    /** Replaces the player (null after the caller released it itself). */
    public void setMediaPlayer(MediaPlayer player) {
        mediaPlayer = player;
    }

    public void setListener(final MediaPlayerListener listener) {
        // Only the five callbacks of MediaPlayerListener are forwarded; loading and buffering
        // events fall to VideoListener's empty defaults. A null listener clears the one on the
        // base view.
        setListener(listener == null ? null : new VideoListener() {
            @Override
            public void onVideoPrepared() {
                listener.onVideoPrepared();
            }

            @Override
            public void onVideoEnd() {
                listener.onVideoEnd();
            }

            @Override
            public void onError() {
                listener.onError();
            }

            @Override
            public void onVideoStarted() {
                listener.onVideoStarted();
            }

            @Override
            public void onVideoPaused() {
                listener.onVideoPaused();
            }
        });
    }

    public interface MediaPlayerListener {
        void onVideoPrepared();

        void onVideoStarted();

        void onVideoEnd();

        void onError();

        void onVideoPaused();
    }
}
