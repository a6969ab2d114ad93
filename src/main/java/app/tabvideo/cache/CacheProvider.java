/*
 * Wraps one ExoPlayer and the frame view it draws into, so callers work through one object that
 * keeps the player, the on-screen controls and the current Video's log fields in step. The
 * player's listener and the control listeners set up in the constructor form a loop: taps on the
 * controls call back into the player's methods, and player events update the controls, the loading
 * indicator and the cover. A main-thread progress updater runs only while the player plays, the
 * provider is active and it is not in the background. The view moves between parents through
 * attachPlayerView, and release must come last because the player cannot be used after it.
 */
package app.tabvideo.cache;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.glide.GlideImageLoader;
import app.util.Logger;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Resolution;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.view.tab_video.CampaignLayout;
import com.jalrolix.mocha.ui.view.tab_video.VideoPlaybackControlView;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One video player (ExoPlayer) with its view: the video surface, a cover image, a loading
 * indicator, the campaign text and the playback controls. Screens share it by tag through
 * ProviderCache, so playback goes on when the view moves from a screen to the full-screen dialog
 * or to the floating popup of VideoService.
 */
public class CacheProvider {
    private static final String TAG = CacheProvider.class.getSimpleName();
    /**
     * Delay between two progress updates of the controls while the video plays.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /**
     * The floating window that plays a provider outside the video screens.
     */
    public interface Popup {
        void pause();

        void resume();
    }

    private final SimpleExoPlayer exoPlayer;
    private final PlayerView playerView;
    /**
     * Main-looper handler, so progress updates touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write list, so a listener may remove itself while quality clicks are being sent out.
     */
    private final CopyOnWriteArrayList<VideoPlaybackControlView.ControlListener> controlListeners = new CopyOnWriteArrayList<>();
    private Video currentVideo;
    private Popup popup;
    /**
     * False stops progress updates and pauses the player; setting it back to true resumes neither.
     */
    private boolean active = true;
    /**
     * While true, setPlayWhenReady ignores requests to start unless keepPlaying is set.
     */
    private boolean inBackground;
    private boolean keepPlaying;
    /**
     * Wall-clock time of the last prepare, used to log how many seconds each state change came
     * after it.
     */
    private long startTime;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The player reports a negative duration while it is unknown, so it is clamped to 0
            // for the progress bar.
            playerView.controller.setProgress(exoPlayer.getCurrentPosition(), Math.max(0, exoPlayer.getDuration()));
            // The updater reposts itself, and the chain ends on its own once the provider is
            // inactive or in the background.
            if (active && !inBackground) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public CacheProvider(ApplicationController application) {
        exoPlayer = new SimpleExoPlayer.Builder(application).build();
        playerView = new PlayerView(application, this);
        exoPlayer.setVideoTextureView(playerView.textureView);
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                playerView.controller.setPlaybackState(state);
                playerView.loading.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                if (currentVideo != null) {
                    // Elapsed time is logged in whole seconds by integer division, so 2500 ms
                    // after prepare is logged as "2".
                    currentVideo.setStateLog(String.valueOf(state));
                    currentVideo.setTimeLog(String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                playerView.controller.setPlaying(isPlaying);
                // Removing before posting keeps a single updater chain alive, even when play
                // toggles quickly.
                handler.removeCallbacks(progressUpdater);
                if (isPlaying) handler.post(progressUpdater);
            }

            @Override
            public void onRenderedFirstFrame() {
                // The cover image stays over the surface until real video pixels exist, which
                // avoids a black or stale frame.
                playerView.cover.setVisibility(View.GONE);
            }

            @Override
            public void onPlayerError(@NonNull ExoPlaybackException error) {
                Logger.error(TAG, error);
                if (currentVideo != null) currentVideo.setErrorDes(error.getMessage());
                playerView.loading.setVisibility(View.GONE);
                playerView.controller.showError();
            }
        });
        playerView.controller.addControlListener(new VideoPlaybackControlView.DefaultControlListener() {
            @Override
            public void onPlayPauseClick(boolean playing) {
                // The control reports whether it is playing now, so the request is the opposite of
                // that state.
                setPlayWhenReady(!playing);
            }
        });
        playerView.controller.addPlayerControlListener(new PlayerControlAdapter() {
            @Override
            public void onSeek(long time) {
                seekTo(time);
            }

            @Override
            public void onClickReplay() {
                // Replay rewinds first, then starts, because after the end of the stream starting
                // alone would not go back to the beginning.
                seekTo(0);
                setPlayWhenReady(true);
            }

            @Override
            public void onClickRetry() {
                // Retry after an error rebuilds the media from the current video through
                // resetPlayer.
                resetPlayer();
            }
        });
    }

    public void attachPlayerView(FrameLayout parent) {
        // A view can have only one parent. Adding it to a second parent without removing it first
        // throws IllegalStateException, and a same-parent call returns early so the view is not
        // detached and re-added.
        if (parent == null) return;
        ViewGroup oldParent = (ViewGroup) playerView.getParent();
        if (oldParent == parent) return;
        if (oldParent != null) oldParent.removeView(playerView);
        parent.addView(playerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void prepare(Video video) {
        if (video == null) return;
        // The Video's log fields are filled in even when the path is empty. Only the player load
        // is skipped in that case.
        currentVideo = video;
        startTime = System.currentTimeMillis();
        String path = video.getOriginalPath();
        video.setStartMediaUrl(path);
        video.setSurfaceName(TextureView.class.getSimpleName());
        // The player's 0..1 volume is stored as a percentage, so 0.5 is stored as 50.
        video.setVolume(Math.round(exoPlayer.getVolume() * 100));
        playerView.setRefreshMode(video.getAspectRatio());
        playerView.controller.setTitle(video.getTitle());
        // Updating the quality label only sets its text. Its visibility is left to callers of
        // getQualityView.
        playerView.showQuality(video.getListResolution(), video.getIndexQuality());
        if (TextUtils.isEmpty(path)) return;
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(path)));
        exoPlayer.prepare();
    }

    /**
     * Plays another stream of the current video (another quality); the position is set by the
     * caller.
     */
    public void changeSource(String path, String subtitleUrl) {
        if (TextUtils.isEmpty(path)) return;
        // Play-when-ready is read before the new item is set and restored after prepare, so a
        // paused video stays paused and a playing one resumes on the new stream.
        boolean playWhenReady = exoPlayer.getPlayWhenReady();
        MediaItem.Builder builder = new MediaItem.Builder().setUri(Uri.parse(path));
        if (!TextUtils.isEmpty(subtitleUrl)) {
            ArrayList<MediaItem.Subtitle> subtitles = new ArrayList<>();
            // A subtitle URL is added as a WebVTT track with no language.
            subtitles.add(new MediaItem.Subtitle(Uri.parse(subtitleUrl), "text/vtt", null));
            builder.setSubtitles(subtitles);
        }
        exoPlayer.setMediaItem(builder.build());
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(playWhenReady);
        if (currentVideo != null) {
            currentVideo.setStartMediaUrl(path);
            // The label shows whichever quality index the video holds when this is called.
            playerView.showQuality(currentVideo.getListResolution(), currentVideo.getIndexQuality());
        }
    }

    /**
     * Stops playback; the current video, if any, is loaded again from the start.
     */
    public void resetPlayer() {
        // The true argument also clears the media item, so the following prepare loads the stream
        // again from position 0 and resets startTime.
        exoPlayer.stop(true);
        if (currentVideo != null) {
            prepare(currentVideo);
        }
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    /**
     * -1 while the duration is not known yet.
     */
    public long getDuration() {
        long duration = exoPlayer.getDuration();
        // Any negative value, such as the player's unknown-duration marker, is folded into -1.
        return duration < 0 ? -1L : duration;
    }

    public boolean getPlayWhenReady() {
        return exoPlayer.getPlayWhenReady();
    }

    /**
     * In the background playback starts only while it is handed to the popup (keepPlaying).
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        // Pausing always goes through. Only a start while in the background is dropped, unless
        // keepPlaying is set.
        if (playWhenReady && inBackground && !keepPlaying) return;
        exoPlayer.setPlayWhenReady(playWhenReady);
        playerView.controller.setPlaying(playWhenReady);
    }

    public int getPlaybackState() {
        return exoPlayer.getPlaybackState();
    }

    public void seekTo(long positionMs) {
        // Negative positions are clamped, so seekTo(-300) seeks to 0.
        exoPlayer.seekTo(Math.max(0, positionMs));
    }

    public PlaybackParameters getSpeedState() {
        return exoPlayer.getPlaybackParameters();
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        exoPlayer.setPlaybackParameters(parameters);
    }

    public void setMute(boolean mute) {
        // Mute sets the volume to 0 or 1, so a volume chosen earlier by other means is not
        // restored on unmute.
        exoPlayer.setVolume(mute ? 0f : 1f);
        playerView.controller.setMuted(mute);
        if (currentVideo != null) currentVideo.setVolume(mute ? 0 : 100);
    }

    public void setLoading(boolean loading) {
        playerView.loading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void showReplay() {
        // This only changes the controls to the ended state. The player itself is not stopped or
        // moved.
        playerView.controller.setPlaybackState(VideoPlaybackControlView.STATE_ENDED);
    }

    public void showVideoInfo(Video video) {
        if (video == null) return;
        playerView.controller.setTitle(video.getTitle());
        playerView.controller.setControllerVisible(true);
    }

    /**
     * Brings the controls in line with the player, after the view changed screens.
     */
    public void refreshController() {
        // The playing state and the progress are always copied. The controls' state is changed
        // only when playback has ended, and other states are left as they are.
        playerView.controller.setPlaying(exoPlayer.isPlaying());
        playerView.controller.setProgress(exoPlayer.getCurrentPosition(), Math.max(0, exoPlayer.getDuration()));
        if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            playerView.controller.setPlaybackState(Player.STATE_ENDED);
        }
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
        handler.removeCallbacks(progressUpdater);
        // The updater is cleared first, then restarted only when returning to the foreground while
        // the player is playing.
        if (!inBackground && exoPlayer.isPlaying()) handler.post(progressUpdater);
    }

    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    public boolean isPopupMode() {
        return popup != null;
    }

    public Popup getPopup() {
        return popup;
    }

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * The frame around the video that also holds the campaign text.
     */
    public PlayerView getPlayerContainer() {
        // This returns the same view as getPlayerView.
        return playerView;
    }

    public void addControlListener(VideoPlaybackControlView.ControlListener listener) {
        if (listener == null) return;
        // addIfAbsent keeps a listener from getting quality clicks twice when it is added again.
        // The controller gets it as well for its own events.
        controlListeners.addIfAbsent(listener);
        playerView.controller.addControlListener(listener);
    }

    public void removeControlListener(VideoPlaybackControlView.ControlListener listener) {
        controlListeners.remove(listener);
        playerView.controller.removeControlListener(listener);
    }

    public void addControllerListener(VideoPlaybackControlView.PlayerControlListener listener) {
        playerView.controller.addPlayerControlListener(listener);
    }

    public void removeControllerListener(VideoPlaybackControlView.PlayerControlListener listener) {
        playerView.controller.removePlayerControlListener(listener);
    }

    @SuppressWarnings("deprecation")
    public void addPlayerListener(Player.EventListener listener) {
        if (listener != null) exoPlayer.addListener(listener);
    }

    @SuppressWarnings("deprecation")
    public void removePlayerListener(Player.EventListener listener) {
        if (listener != null) exoPlayer.removeListener(listener);
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            handler.removeCallbacks(progressUpdater);
            // Pausing goes straight to the player, bypassing setPlayWhenReady and its background
            // check. Note that the controls' playing state is not set here.
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void release() {
        // A null token clears every pending message on this handler, including the progress
        // updater.
        handler.removeCallbacksAndMessages(null);
        playerView.campaignLayout.release();
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent != null) parent.removeView(playerView);
        // The player is released after the view is detached. From here on the provider must not be
        // used for playback.
        exoPlayer.release();
        popup = null;
        currentVideo = null;
    }

    private void onQualityLabelClick() {
        // Quality clicks come from the label this class adds, not from the controller, so they are
        // sent only to the listeners kept here.
        for (VideoPlaybackControlView.ControlListener listener : controlListeners) {
            listener.onQualityClick();
        }
    }

    /**
     * The provider's view: the video fitted to its aspect ratio inside the frame, the cover shown
     * until the first frame, a loading indicator, the campaign text, the current quality label
     * and the controls on top.
     */
    public static class PlayerView extends FrameLayout {
        private final TextureView textureView;
        private final ImageView cover;
        private final ProgressBar loading;
        private final CampaignLayout campaignLayout;
        private final TextView qualityView;
        private final VideoPlaybackControlView controller;
        private float aspectRatio;

        /**
         * Children are added from bottom to top: surface, cover, campaign text, loading indicator,
         * controls, and the quality label last, so the label sits above the controls and can be
         * tapped.
         */
        PlayerView(Context context, CacheProvider provider) {
            super(context);
            setBackgroundColor(Color.BLACK);
            textureView = new TextureView(context);
            addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            campaignLayout = new CampaignLayout(context);
            addView(campaignLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            loading = new ProgressBar(context);
            loading.setVisibility(GONE);
            addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            controller = new VideoPlaybackControlView(context);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            qualityView = new TextView(context);
            qualityView.setTextColor(Color.WHITE);
            // Six density-independent pixels of padding, so on a density of 2 it is 12 px.
            int pad = (int) (6 * getResources().getDisplayMetrics().density);
            qualityView.setPadding(pad, pad, pad, pad);
            qualityView.setVisibility(GONE);
            qualityView.setOnClickListener(v -> provider.onQualityLabelClick());
            addView(qualityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        /**
         * Fits the video to the given width / height ratio; 0 or less fills the frame.
         */
        public void setRefreshMode(float aspectRatio) {
            // A new ratio takes effect through the re-measure that requestLayout causes.
            this.aspectRatio = aspectRatio;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The frame and all children are first measured at full size. Then only the surface is
            // measured again, smaller.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (aspectRatio > 0 && width > 0 && height > 0) {
                // The side that is too long is shortened. A 1920x1080 frame with ratio 4/3 gives a
                // width of round(1080 × 1.333) = 1440, and a 1080x1920 frame with ratio 1.5 gives
                // a height of round(1080 / 1.5) = 720.
                if (width / (float) height > aspectRatio) {
                    width = Math.round(height * aspectRatio);
                } else {
                    height = Math.round(width / aspectRatio);
                }
            }
            // The frame keeps its measured size, and the centered gravity of the surface places
            // the smaller surface in the middle with black bars around it.
            textureView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        public void setCover(String url) {
            GlideImageLoader.load(url, cover);
        }

        public void showCover(String url) {
            setCover(url);
            // The cover is made visible again and stays until the player reports the next first
            // rendered frame.
            cover.setVisibility(VISIBLE);
        }

        public View getQualityView() {
            return qualityView;
        }

        void showQuality(ArrayList<Resolution> resolutions, int index) {
            if (resolutions == null || resolutions.isEmpty()) {
                qualityView.setText("");
                return;
            }
            // An index out of range falls back to the first resolution instead of throwing.
            Resolution resolution = resolutions.get(index >= 0 && index < resolutions.size() ? index : 0);
            qualityView.setText(resolution.getTitle());
        }

        public void setUseController(boolean useController) {
            // Hiding the controls leaves their listeners registered, and the player keeps running.
            controller.setVisibility(useController ? VISIBLE : GONE);
        }

        public void setFullscreenMode(boolean fullscreen) {
            controller.setFullscreen(fullscreen);
        }

        public VideoPlaybackControlView getController() {
            return controller;
        }

        public CampaignLayout getCampaignLayout() {
            return campaignLayout;
        }

        public void showPauseState() {
            // This shows paused controls without pausing the player. Callers pause it themselves.
            controller.setPlaying(false);
            controller.setControllerVisible(true);
        }
    }

    /**
     * PlayerControlListener with every callback empty, for listeners that need a few of them.
     */
    public static class PlayerControlAdapter implements VideoPlaybackControlView.PlayerControlListener {
        @Override public void onClickMore() { }
        @Override public void onClickSubscribe() { }
        @Override public void onClickLink(String anchor) { }
        @Override public void onClickPrevious() { }
        @Override public void onClickRetry() { }
        @Override public void onClickShare() { }
        @Override public void onSeek(long time) { }
        @Override public void onControllerVisibilityChanged(boolean visible) { }
        @Override public void onClickLike() { }
        @Override public void onClickNext() { }
        @Override public void onClickFullscreen() { }
        @Override public void onClickSpeed() { }
        @Override public void onClickMinimize() { }
        @Override public void onClickReplay() { }
        @Override public void onPlayerStateChanged(int status) { }
        @Override public void onFullscreenChanged(boolean isFullscreen) { }
        @Override public void onIconChanged(int resourceId) { }
        @Override public void onQualityChanged(String s) { }
        @Override public void onClickComment() { }
        @Override public void onClickBack() { }
    }
}
