/*
 * Plays one video URI through MediaPlayer onto a Surface made from this TextureView's texture.
 * setVideoURI opens the player at once if the surface exists; otherwise onSurfaceTextureAvailable
 * opens it later. A start that comes too early only sets startWhenPrepared, which the prepared
 * callback honours. The state field follows the STATE_* values through the player callbacks and
 * guards start, pause, seek and position calls, while video size changes feed applyTransform,
 * which rescales the texture to fit or crop. releasePlayer drops the player and returns to
 * STATE_IDLE; release also frees the surface.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import app.util.Logger;

/**
 * Video player drawn on a TextureView, so it scrolls and fades with the rest of the layout. The
 * video is scaled to fit or to fill (cropping) the view; progress is reported to a VideoListener.
 */
public class VideoViewCustom extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = VideoViewCustom.class.getSimpleName();

    /**
     * The order of these values matters: seekTo and getCurrentPosition treat any state at or above
     * STATE_PREPARED as having a usable player. That covers prepared, playing, paused and
     * completed, and leaves out error, idle and preparing.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = -1;

    public enum ScaleType {FIT_CENTER, CENTER_CROP}

    protected MediaPlayer mediaPlayer;
    private Surface surface;
    private Uri uri;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private boolean looping;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private int videoWidth;
    private int videoHeight;
    private VideoListener listener;
    private MediaPlayer.OnErrorListener errorListener;

    public VideoViewCustom(Context context) {
        this(context, null);
    }

    public VideoViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        applyTransform();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) mediaPlayer.setLooping(looping);
    }

    public int getCurrentState() {
        return state;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A start requested for an earlier video does not carry over, so start must be called
        // after this.
        startWhenPrepared = false;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) return;
        releasePlayer();
        if (surface == null) {
            // opened again once the surface exists
            state = STATE_PREPARING;
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnPreparedListener(mp -> {
                state = STATE_PREPARED;
                if (listener != null) listener.onVideoPrepared();
                // A start that was requested while preparing runs now.
                if (startWhenPrepared) start();
            });
            mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> {
                videoWidth = w;
                videoHeight = h;
                applyTransform();
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                state = STATE_COMPLETED;
                if (listener != null) listener.onVideoEnd();
            });
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (listener != null) {
                    // The first rendered frame is also reported as buffer end, so a loading
                    // indicator can hide once the video shows.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.onBufferStart();
                    else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.onBufferEnd();
                    else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) listener.onBufferEnd();
                }
                return false;
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                state = STATE_ERROR;
                boolean handled = errorListener != null && errorListener.onError(mp, what, extra);
                if (listener != null) listener.onError();
                // Returning true stops MediaPlayer from also calling the completion listener. That
                // happens when either errorListener handled the error or a VideoListener is set.
                return handled || listener != null;
            });
            mediaPlayer.setDataSource(getContext(), uri);
            state = STATE_PREPARING;
            if (listener != null) listener.onVideoLoading();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "openVideo " + uri, e);
            state = STATE_ERROR;
            if (errorListener != null) errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            if (listener != null) listener.onError();
        }
    }

    public void start() {
        // Otherwise (no player, or an idle, preparing or error state) the request is saved and run
        // by the prepared callback. For example, play right after setVideoURI waits for
        // preparation.
        if (mediaPlayer != null && (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            if (listener != null) listener.onVideoStarted();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        // Also clears a pending start, so a pause during preparation keeps the video from starting
        // when it is ready.
        startWhenPrepared = false;
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
            if (listener != null) listener.onVideoPaused();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_PLAYING && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && state >= STATE_PREPARED ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && state >= STATE_PREPARED) {
            mediaPlayer.seekTo(msec);
        }
    }

    /** Stops and forgets the current video. */
    public void stopPlayback() {
        uri = null;
        startWhenPrepared = false;
        releasePlayer();
    }

    public void release() {
        stopPlayback();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    protected void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // The player is reset before it is released. An IllegalStateException from either
                // call is logged, and the player is dropped anyway.
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                Logger.warn(TAG, "releasePlayer", e);
            }
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }

    private void applyTransform() {
        // Nothing happens until both the video size and the view size are known; onSizeChanged and
        // the size callbacks call this again.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) return;
        float viewW = getWidth();
        float viewH = getHeight();
        float scaleX = videoWidth / viewW;
        float scaleY = videoHeight / viewH;
        // TextureView stretches the video to fill the view, so each axis is first scaled back by
        // its video-to-view ratio, then both are divided by one common factor. Example: a
        // 1920x1080 video in a 1080x1080 view gives ratios of 1.78 and 1. FIT_CENTER divides by
        // 1.78, drawing 1080x608 centred with bars; CENTER_CROP divides by 1, drawing 1920x1080
        // centred and cropped at the sides.
        float fit = scaleType == ScaleType.CENTER_CROP ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX / fit, scaleY / fit, viewW / 2f, viewH / 2f);
        setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTransform();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // A player that outlived an earlier surface is attached to the new one, but it is not
        // restarted here.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        } else if (uri != null) {
            // The pending start is kept across the reopen, so a start made before the surface
            // existed still plays once the video is prepared.
            boolean start = startWhenPrepared;
            openVideo();
            startWhenPrepared = start;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            // Pausing also clears any pending start, and the player is kept without a surface
            // until a new texture arrives.
            pause();
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public interface VideoListener {
        void onVideoPrepared();

        void onVideoEnd();

        void onError();

        default void onVideoStarted() {
        }

        default void onVideoPaused() {
        }

        default void onVideoLoading() {
        }

        default void onBufferStart() {
        }

        default void onBufferEnd() {
        }
    }
}
