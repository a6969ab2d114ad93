/*
 * Plays one video at a time through a MediaPlayer drawn on a TextureView, with a seek bar,
 * toolbar, centre play/pause button, replay button and a next-video countdown laid over it. The
 * player and every child view are only created in onFinishInflate. Loading starts through
 * prepareIfReady once a surface, a source URI and a player all exist, whichever of those comes
 * last. onPrepared enables the controls and either starts playback or shows the first frame. While
 * playing, progressUpdater refreshes the seek bar and labels on the shared Handler every 100 ms.
 * At completion the view shows either the auto-next countdown, which asks the callback for the
 * next video, or a replay button. Detaching from the window releases the player and drops the view
 * references.
 */
package com.jalrolix.mocha.ui.easyvideoplayer;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.lumitel.superapp.R;
import app.util.Logger;

import com.jalrolix.mocha.ui.DonutProgress;

/**
 * A custom video player based on Android's MediaPlayer API.
 */
public class EasyVideoPlayer extends FrameLayout
        implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Tag for the Logger calls in this class; logDebug writes under its own fixed literal tag
     * instead.
     */
    private final static String TAG = com.jalrolix.mocha.ui.easyvideoplayer.EasyVideoPlayer.class.getSimpleName();

    /**
     * Self-rescheduling poll loop on handler. Each pause, stop, cancel, replay or release must
     * call removeCallbacks on it, or it keeps running. It also ends by itself once handler, player
     * or seekBar is null or prepared is false.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // After releasePlayer or onDetachedFromWindow these fields are null, so a post still
            // queued returns here without scheduling itself again.
            if (handler == null || !prepared || seekBar == null
                    || mediaPlayer == null)
                return;
            int currentPos = getCurrentPosition();
            int duration = getDuration();
            // Keeps the label and bar from passing the end; for example, position 60120 with
            // duration 60000 is shown as 60000.
            if (currentPos > duration) currentPos = duration;
            positionLabel.setText(TimeFormatter.formatTime(currentPos, false));
            seekBar.setProgress(currentPos);
            // Max is read again from getDuration on every tick, so the bar follows whatever
            // duration the player reports.
            seekBar.setMax(duration);
            if (progressCallback != null)
                progressCallback.onVideoProgressUpdate(currentPos, duration);
            // Schedules the next tick 100 ms from now; this repost is what keeps the loop alive.
            handler.postDelayed(this, 100);
        }
    };
    /**
     * Posted by showControls after controlsTimeout. It hides the controls only while the video is
     * playing, so a paused video keeps them on screen.
     */
    private final Runnable controlsHider = new Runnable() {
        @Override
        public void run() {
            if (seekBar == null || !isPlaying())
                return;
            hideControls();
        }
    };
    /**
     * Loading spinner. It is shown on buffering start, completion, next and replay, and hidden on
     * buffering end and when playback starts.
     */
    public View progressView;
    /**
     * Read in onCompletion: true leads to the countdown in showAutoNextView, false leads to the
     * replay view in showCancelNextView.
     */
    public boolean autoNext = false;
    /**
     * When true, showControls and hideControls also fade the next-video image; onCompletion sets
     * it back to false.
     */
    public boolean showNextVideoControls = false;
    /**
     * Receives player and button events. Most call sites skip it when it is null, and notifyError
     * throws instead when it is unset.
     */
    private EasyVideoPlayerCallback callback;
    private ProgressCallback progressCallback;
    private Handler handler;
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    /**
     * Set from the XML attribute, and cleared by enableOverlayClick, which onPrepared calls.
     */
    private boolean controlsDisabled;
    /**
     * Gates setFullscreen; when false, show and hide leave the system UI alone.
     */
    private boolean autoFullscreen;
    /**
     * When it is non-null, setSource takes that to mean a source was loaded before, and so stops
     * and resets the player first.
     */
    private Uri sourceUri;
    private boolean autoPlay;
    /**
     * -1 means no pending position. It is applied once in onPrepared, only on the autoPlay path,
     * and then reset.
     */
    private int initialPosition = -1;
    /**
     * Captured when a seek drag begins, so that onStopTrackingTouch resumes only if the video had
     * been playing.
     */
    private boolean wasPlayingBeforeSeek;
    private boolean hideControlsOnPlay = true;
    /**
     * Delay in milliseconds before controlsHider hides the controls that showControls made
     * visible.
     */
    private long controlsTimeout = 3000;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private View controlsView;
    private View toolbarView;
    private View overlayView;
    private View centerControlView;
    private ImageView playPauseButton;
    private ImageView toggleScreenButton;
    private ImageView backButton;
    private ImageView moreOptionButton;
    private TextView titleLabel;
    private ImageView nextVideoImage;
    private View nextVideoView;
    private TextView nextVideoTitleView;
    private DonutProgress nextProgress;
    private AnimatorSet nextAnimator;    // animator for button next
    private TextView cancelNextView;
    private TextView nextVideoLabel;
    private RelativeLayout replayView;
    private View nextBackgroundView;
    private boolean looping;
    private boolean landscape;
    /**
     * Guards the countdown animator's end listener, which asks for the next video only while this
     * is true. onCompletion sets it to true; a next request or a cancel tap sets it to false.
     */
    private boolean nextVideoPending = true;
    /**
     * When true, onPrepared neither starts playback nor shows a first frame; it only hides the
     * spinner.
     */
    private boolean stopAtEnd;
    /**
     * Wraps the TextureView's SurfaceTexture. It is created when the texture becomes available and
     * released when the texture is destroyed.
     */
    private Surface surface;
    /**
     * One of the three conditions prepareIfReady waits for, alongside a source and a player.
     */
    private boolean surfaceReady;
    /**
     * True from onPrepared until releasePlayer. It guards progressUpdater and setVolume and stops
     * prepareIfReady from preparing twice.
     */
    private boolean prepared;
    /**
     * Last surface size, kept so that onVideoSizeChanged can fit the video to the view.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Waiting overlay in the centre layout, shown while the next video or a replay loads and
     * hidden by startPlayback.
     */
    public View waitingView;
    private SeekBar seekBar;
    private TextView positionLabel;
    private TextView durationLabel;

    /**
     * Every constructor only reads attributes and defaults; the MediaPlayer and all child views
     * are created later in onFinishInflate.
     */
    public EasyVideoPlayer(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    /**
     * Runs from setSource, onSurfaceTextureAvailable and onFinishInflate, so whichever of surface,
     * source and player arrives last starts loading. The prepared check keeps a second surface
     * callback from loading the source again. Failures in setSurface or setDataSource go to
     * notifyError.
     */
    private void prepareIfReady() {
        if (surfaceReady && sourceUri != null && mediaPlayer != null && !prepared) {
            if (callback != null)
                callback.onPreparing(this);
            try {
                mediaPlayer.setSurface(surface);
                loadSource();
            } catch (Exception e) {
                notifyError(e);
            }
        }
    }

    private void loadSource() throws Exception {
        if (sourceUri.getScheme() != null && ("http".equals(sourceUri.getScheme()) || "https".equals(sourceUri.getScheme()))) {
            logDebug("Loading web URI: " + sourceUri.toString());
            mediaPlayer.setDataSource(sourceUri.toString());
        } else if (sourceUri.getScheme() != null && "file".equals(sourceUri.getScheme()) && sourceUri.getPath().contains("/android_assets/")) {
            logDebug("Loading assets URI: " + sourceUri.toString());
            AssetFileDescriptor afd = getContext().getAssets().openFd(sourceUri.toString().replace("file:///android_assets/", ""));
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } else if (sourceUri.getScheme() != null && "asset".equals(sourceUri.getScheme())) {
            logDebug("Loading assets URI: " + sourceUri.toString());
            AssetFileDescriptor afd = getContext().getAssets().openFd(sourceUri.toString().replace("asset://", ""));
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } else {
            logDebug("Loading local URI: " + sourceUri.toString());
            mediaPlayer.setDataSource(getContext(), sourceUri);
        }
        mediaPlayer.prepareAsync();
    }

    /**
     * Used to change the source or to replay. reset returns the player to the idle state that
     * setDataSource needs. The controls stay disabled and the bar stays at zero until onPrepared
     * turns them back on.
     */
    private void reloadSource() {
        setControlsEnabled(false);
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        mediaPlayer.reset();
        if (callback != null)
            callback.onPreparing(this);
        try {
            loadSource();
        } catch (Exception e) {
            notifyError(e);
        }
    }

    /**
     * With no callback, the error is rethrown as an unchecked RuntimeException on whichever thread
     * reported it.
     */
    private void notifyError(Exception e) {
        if (callback != null) callback.onError(this, e);
        else throw new RuntimeException(e);
    }

    /**
     * Completion path when autoNext is set. It shows the controls and the countdown, then starts
     * nextAnimator. The animator's end listener asks for the next video if it is still pending and
     * nothing is playing.
     */
    private void showAutoNextView() {
        Logger.info(TAG, "autonext visibleViewAutoNextVideo-----------------------------------");
        enableOverlayClick(true);
        nextVideoImage.setVisibility(INVISIBLE);
        toolbarView.setVisibility(VISIBLE);
        controlsView.setVisibility(VISIBLE);
        playPauseButton.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        nextVideoView.setVisibility(VISIBLE);
        nextProgress.setVisibility(VISIBLE);
        cancelNextView.setVisibility(VISIBLE);
        nextBackgroundView.setVisibility(VISIBLE);
        // Has to come after enableOverlayClick, which installs a toggle listener; removing it here
        // stops overlay taps from toggling the controls during the countdown.
        overlayView.setOnClickListener(null);
        overlayView.setClickable(false);
        nextAnimator.start();
    }

    /**
     * Hides only the countdown views; the replay view and the controls keep their current state.
     */
    public void hideNextVideoViews() {
        nextVideoView.setVisibility(GONE);
        nextProgress.setVisibility(GONE);
        cancelNextView.setVisibility(GONE);
        nextBackgroundView.setVisibility(GONE);
    }

    /**
     * Completion path without autoNext: it shows the replay button and hides the countdown and the
     * spinner.
     */
    public void showCancelNextView() {
        Logger.info(TAG, "nextvideo-----------onCancelView------");
        replayView.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        nextVideoView.setVisibility(GONE);
        nextProgress.setVisibility(GONE);
        cancelNextView.setVisibility(GONE);
        nextBackgroundView.setVisibility(GONE);
        nextVideoImage.setVisibility(INVISIBLE);
    }

    /**
     * A call with no args still passes an empty array rather than null, so format always runs. A
     * message with a stray '%', such as an encoded URI, makes format throw, and the catch then
     * logs an error in place of the message.
     */
    private static void logDebug(String message, Object... args) {
        try {
            if (args != null) message = String.format(message, args);
            Logger.debug("EasyVideoPlayer", message);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Scales the texture so the video fits inside the view at its own aspect ratio, then centres
     * it. Example: view 1080x1920 with video 1920x1080 gives ratio 0.5625 and newHeight 607; since
     * 1920 > 607 the width stays 1080, so sx=1, sy≈0.316 and dy=656. Example: view 1000x500 with
     * video 640x480 gives newHeight 750 > 500, so newWidth=666, dx=167.
     */
    private void updateTextureTransform(int viewW, int viewH, int videoW, int videoH) {
        double aspectRatio = (double) videoH / (double) videoW;
        int newHeight = (int) (viewW * aspectRatio);
        int newWidth;
        if (viewH > newHeight) {
            newWidth = viewW;
        } else {
            newWidth = (int) (viewH / aspectRatio);
            newHeight = viewH;
        }
        final int dx = (viewW - newWidth) / 2;
        final int dy = (viewH - newHeight) / 2;
        final float sx = (float) newWidth / viewW;
        final float sy = (float) newHeight / viewH;
        Matrix matrix = new Matrix();
        textureView.getTransform(matrix);
        // setScale replaces the whole matrix, so whatever getTransform just loaded is dropped; the
        // result is always scale then translate.
        matrix.setScale(sx, sy);
        matrix.postTranslate(dx, dy);
        textureView.setTransform(matrix);
    }

    private void applyThemeColor() {
    }

    /**
     * Does nothing until initControls has created seekBar. When disabled, the play button is
     * dimmed to 40% alpha.
     */
    private void setControlsEnabled(boolean enabled) {
        if (seekBar == null) return;
        seekBar.setEnabled(enabled);
        playPauseButton.setEnabled(enabled);
        playPauseButton.setAlpha(enabled ? 1.0f : 0.4f);
        overlayView.setEnabled(enabled);
    }

    /**
     * Does nothing unless autoFullscreen is set. hideControls passes true and showControls passes
     * false. On KitKat and later the layout flags stay set either way, so content stays laid out
     * under the system bars and only the hide flags change. Toggling fitsSystemWindows pads the
     * bars for the system UI only while it is shown.
     */
    @TargetApi(14)
    private void setFullscreen(boolean fullscreen) {
        int visibility = fullscreen ? View.SYSTEM_UI_FLAG_LOW_PROFILE : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && autoFullscreen) {
            ViewCompat.setFitsSystemWindows(controlsView, !fullscreen);
            ViewCompat.setFitsSystemWindows(toolbarView, !fullscreen);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                if (fullscreen) {
                    visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
            }
            overlayView.setSystemUiVisibility(visibility);
        }
    }

    /**
     * Runs from each constructor before any child view exists. It creates the Handler, copies XML
     * flags into fields and loads the default play and pause drawables.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setBackgroundColor(Color.BLACK);
        // A Handler made with no arguments binds to the looper of the thread running the
        // constructor; onFinishInflate replaces it.
        handler = new Handler();
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EasyVideoPlayer, 0, 0);
            try {
                String source = a.getString(R.styleable.EasyVideoPlayer_evp_source);
                // A blank or whitespace-only source attribute leaves sourceUri null, so nothing
                // loads until setSource is called.
                if (source != null && !source.trim().isEmpty())
                    sourceUri = Uri.parse(source);

                // left and right actions are read but not applied
                a.getInteger(R.styleable.EasyVideoPlayer_evp_leftAction, 1);
                a.getInteger(R.styleable.EasyVideoPlayer_evp_rightAction, 3);
                hideControlsOnPlay = a.getBoolean(R.styleable.EasyVideoPlayer_evp_hideControlsOnPlay, true);
                autoPlay = a.getBoolean(R.styleable.EasyVideoPlayer_evp_autoPlay, false);
                controlsDisabled = a.getBoolean(R.styleable.EasyVideoPlayer_evp_disableControls, false);
                a.getColor(R.styleable.EasyVideoPlayer_evp_themeColor, TimeFormatter.resolveColor(context, androidx.appcompat.R.attr.colorPrimary));
                autoFullscreen = a.getBoolean(R.styleable.EasyVideoPlayer_evp_autoFullscreen, false);
                looping = a.getBoolean(R.styleable.EasyVideoPlayer_evp_loop, false);
            } finally {
                // Recycled in finally so the TypedArray goes back even if reading an attribute
                // throws.
                a.recycle();
            }
        } else {
            // Without attributes, the same defaults as the attribute fallbacks above are applied.
            hideControlsOnPlay = true;
            autoPlay = false;
            controlsDisabled = false;
            TimeFormatter.resolveColor(context, androidx.appcompat.R.attr.colorPrimary);
            autoFullscreen = false;
            looping = false;
        }
        if (playDrawable == null)
            playDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_play_sieuhai);
        if (pauseDrawable == null)
            pauseDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_pause_sieuhai);
    }

    private void updateActionButtons() {
    }

    public void setThemeColor(@ColorInt int color) {
        applyThemeColor();
    }

    public void setThemeColorRes(@ColorRes int colorRes) {
        setThemeColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setHideControlsOnPlay(boolean hide) {
        this.hideControlsOnPlay = hide;
    }

    public void setAutoFullscreen(boolean autoFullscreen) {
        this.autoFullscreen = autoFullscreen;
    }

    /**
     * Visibility is judged by alpha above 0.5, not by View visibility, so the answer flips halfway
     * through a fade. toggleControls and both show and hide use this as their guard.
     */
    @CheckResult
    public boolean isControlsVisible() {
        return !controlsDisabled && controlsView != null && controlsView.getAlpha() > 0.5f;
    }

    @CheckResult
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Calls the callback first, even when nothing is playing. Then it stops polling and shows the
     * play icon. After release or detach the handler is null, so it returns before pausing.
     */
    public void pausePlayback() {
        if (callback != null) {
            callback.onPaused(this);
        }
        if (handler == null) return;
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageDrawable(playDrawable);
        Logger.info(TAG, "setImageDrawable mPlayDrawable");
        if (mediaPlayer != null && isPlaying())
            mediaPlayer.pause();
    }

    /**
     * Leaves mediaPlayer and handler null, and most methods then return early. A new player is
     * only ever built in onFinishInflate.
     */
    public void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Throwable t) {
                Logger.error(TAG, "Throwable", t);
            }
            mediaPlayer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
        logDebug("Released player and Handler");
    }

    /**
     * Position is in milliseconds; the call does nothing when there is no player.
     */
    public void seekToPosition(@IntRange(from = 0, to = Integer.MAX_VALUE) int pos) {
        if (mediaPlayer == null) return;
        mediaPlayer.seekTo(pos);
    }

    public void setCallback(@NonNull EasyVideoPlayerCallback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(@NonNull ProgressCallback callback) {
        progressCallback = callback;
    }

    /**
     * On the first call it only stores the URI and tries prepareIfReady. On later calls it stops
     * the current video and reloads through reset. Before onFinishInflate the player is null, so
     * the URI is only stored and onFinishInflate prepares it later.
     */
    public void setSource(@NonNull Uri source) {
        boolean reusingSource = sourceUri != null;
        if (reusingSource) stopPlayback();
        sourceUri = source;
        if (mediaPlayer != null) {
            if (reusingSource) reloadSource();
            else prepareIfReady();
        }
    }

    /**
     * Fades the bottom bar, toolbar, play button and, when enabled, the next image in from alpha
     * 0. It leaves fullscreen at the end of the fade. It then restarts the auto-hide timer:
     * controlsTimeout, 3000 ms by default.
     */
    public void showControls() {
        if (controlsDisabled || isControlsVisible() || seekBar == null)
            return;
        // Show seekbar and button views
        controlsView.animate().cancel();
        controlsView.setAlpha(0f);
        controlsView.setVisibility(View.VISIBLE);
        controlsView.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator view) {
                if (autoFullscreen) {
                    setFullscreen(false);
                }
            }
        }).start();
        toolbarView.animate().cancel();
        toolbarView.setAlpha(0f);
        toolbarView.setVisibility(View.VISIBLE);
        toolbarView.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).start();
        playPauseButton.animate().cancel();
        playPauseButton.setAlpha(0f);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator view) {
                Logger.info(TAG, "showControls onAnimationEnd: gone view");
                if (playPauseButton != null) {
                    playPauseButton.setVisibility(View.VISIBLE);
                }
            }
        }).start();
        if (showNextVideoControls) {
            nextVideoImage.animate().cancel();
            nextVideoImage.setAlpha(0f);
            nextVideoImage.setVisibility(View.VISIBLE);
            nextVideoImage.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator view) {
                    Logger.info(TAG, "showControls onAnimationEnd: gone view");
                    if (nextVideoImage != null) {
                        nextVideoImage.setVisibility(View.VISIBLE);
                    }
                }
            }).start();
        }
        // Recreated if releasePlayer cleared it, so the auto-hide timer can still be posted.
        if (handler == null) {
            handler = new Handler();
        }
        try {
            // Removing the earlier post first means each show restarts the full timeout instead of
            // stacking timers.
            handler.removeCallbacks(controlsHider);
            handler.postDelayed(controlsHider, controlsTimeout);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Starts the player, reports onStarted, begins the 100 ms progress loop, shows the pause icon
     * and clears the waiting and spinner views. It does nothing when there is no player.
     */
    public void startPlayback() {
        if (mediaPlayer == null) return;
        mediaPlayer.start();
        if (callback != null) callback.onStarted(this);
        if (handler == null) handler = new Handler();
        handler.post(progressUpdater);
        playPauseButton.setImageDrawable(pauseDrawable);
        waitingView.setVisibility(GONE);
        progressView.setVisibility(INVISIBLE);
        Logger.info(TAG, "nextvideo-----------onstart------");
    }

    /**
     * stop puts the MediaPlayer in its stopped state, from which it must be reset and prepared
     * again; setSource does this through reloadSource.
     */
    public void stopPlayback() {
        if (mediaPlayer == null) return;
        try {
            mediaPlayer.stop();
        } catch (Throwable t) {
            Logger.error(TAG, "Throwable", t);
        }
        if (handler == null) return;
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageDrawable(pauseDrawable);
    }

    /**
     * Returns early when progress is above 99% of max, so the controls stay up near the end. For
     * example, with max 60000, any progress above 59400 keeps them. Otherwise it fades everything
     * out, enters fullscreen at the end of the fade and leaves the bar INVISIBLE and the play
     * button GONE.
     */
    public void hideControls() {
        if (seekBar != null) {
            int progress = seekBar.getProgress();
            int max = seekBar.getMax();
            if (progress > max * 0.99) {
                return;
            }
        }
        if (controlsDisabled || !isControlsVisible() || seekBar == null)
            return;
        // Hide seekbar and button views
        if (handler == null) handler = new Handler();
        try {
            // Removes the pending auto-hide so it cannot fire again after this manual hide.
            handler.removeCallbacks(controlsHider);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        controlsView.animate().cancel();
        controlsView.setAlpha(1f);
        controlsView.setVisibility(View.VISIBLE);
        controlsView.animate().alpha(0f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator view) {
                setFullscreen(true);
                if (controlsView != null) {
                    controlsView.setVisibility(View.INVISIBLE);
                }
            }
        }).start();
        toolbarView.animate().cancel();
        toolbarView.setAlpha(1f);
        toolbarView.setVisibility(View.VISIBLE);
        toolbarView.animate().alpha(0f).setInterpolator(new DecelerateInterpolator()).start();
        playPauseButton.animate().cancel();
        playPauseButton.setAlpha(1f);
        playPauseButton.setVisibility(View.VISIBLE);
        Logger.info(TAG, "VISIBLE view");
        playPauseButton.animate().alpha(0f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator view) {
                Logger.info(TAG, "onAnimationEnd: gone view");
                if (playPauseButton != null) {
                    playPauseButton.setVisibility(View.GONE);
                }
            }
        }).start();
        if (showNextVideoControls) {
            nextVideoImage.animate().cancel();
            nextVideoImage.setAlpha(1f);
            nextVideoImage.setVisibility(View.VISIBLE);
            Logger.info(TAG, "VISIBLE view");
            nextVideoImage.animate().alpha(0f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator view) {
                    Logger.info(TAG, "onAnimationEnd: gone view");
                    if (nextVideoImage != null) {
                        nextVideoImage.setVisibility(View.INVISIBLE);
                    }
                }
            }).start();
        }
        // A second fade for the next image whenever it is visible, which also covers the case
        // where showNextVideoControls is false.
        if (nextVideoImage.getVisibility() == View.VISIBLE) {
            nextVideoImage.animate().alpha(0f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator view) {
                    Logger.info(TAG, "onAnimationEnd: gone view");
                    if (nextVideoImage != null) {
                        nextVideoImage.setVisibility(View.INVISIBLE);
                    }
                }
            }).start();
        }
    }

    public void toggleControls() {
        if (controlsDisabled) return;
        if (isControlsVisible())
            hideControls();
        else showControls();
    }

    /**
     * Sets controlsDisabled to false even when XML disabled the controls. It then replaces the
     * overlay listener with one that only toggles; unlike the one set in onFinishInflate, it does
     * not report onClickVideoFrame. onPrepared calls this with true, so the controls appear once
     * the video is ready.
     */
    public void enableOverlayClick(boolean enableControlViews) {
        controlsDisabled = false;
        if (enableControlViews) {
            showControls();
        }
        overlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });
        overlayView.setClickable(true);
    }

    /**
     * Returns -1 without a player; progressUpdater's guard keeps that value out of the seek bar.
     */
    @CheckResult
    public int getCurrentPosition() {
        if (mediaPlayer == null) return -1;
        return mediaPlayer.getCurrentPosition();
    }

    @CheckResult
    public int getDuration() {
        if (mediaPlayer == null) return -1;
        return mediaPlayer.getDuration();
    }

    /**
     * Throws IllegalStateException until onPrepared has run, and again after releasePlayer.
     */
    public void setVolume(@FloatRange(from = 0f, to = 1f) float leftVolume, @FloatRange(from = 0f, to = 1f) float rightVolume) {
        if (mediaPlayer == null || !prepared)
            throw new IllegalStateException("You cannot use setVolume(float, float) until the player is prepared.");
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Shows the buffered share as secondary progress on the seek bar's millisecond scale. For
     * example, max 60000 at 40% gives 24000. The long cast keeps max*percent from overflowing int
     * for durations above about 21.4 million ms. At 100% the secondary bar is cleared.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        logDebug("Buffering: %d%%", percent);
        if (callback != null)
            callback.onBuffering(percent);
        if (seekBar != null) {
            if (percent == 100) { // buffer indicator goes away when fully buffered
                seekBar.setSecondaryProgress(0);
            } else { // otherwise show buffered percentage
                int secondaryProgress = (int) ((long) seekBar.getMax() * percent / 100);
                seekBar.setSecondaryProgress(secondaryProgress);
            }
        }
    }

    /**
     * Routes clicks from the toolbar, the centre layout and the bottom bar by view id;
     * onFinishInflate's init methods register this class as their listener.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.img_back_video) {
            if (callback != null) {
                if (landscape) {
                    // In landscape, back asks to leave fullscreen (the argument is false) instead
                    // of reporting onBack.
                    callback.onFullscreenRequested(!landscape);
                } else {
                    callback.onBack();
                }
            }
        } else if (i == R.id.img_more_option_video) {
            if (callback != null) {
                callback.onMoreOption();
            }
        } else if (i == R.id.img_previous_video) {
            if (callback != null) {
                callback.onPrevious(this);
            }
        } else if (i == R.id.img_next_video) {
            // Puts the view into its loading state before asking the callback for the next video.
            progressView.setVisibility(VISIBLE);
            waitingView.setVisibility(VISIBLE);
            Logger.info(TAG, "nextvideo-----------onNextClick------");
            playPauseButton.setVisibility(GONE);
            toolbarView.setVisibility(GONE);
            controlsView.setVisibility(GONE);
            replayView.setVisibility(GONE);
            nextVideoImage.setVisibility(INVISIBLE);
            if (callback != null) {
                callback.onNext(this);
            }
        } else if (i == R.id.btnPlayPause) {
            Logger.info(TAG, " nextvideo btnPlayPause----------------onclick");
            // Near the end, above 99% of max, the button means "next video" and not play. It asks
            // only when a callback exists, and it returns in both cases. For example, with max
            // 60000, progress 59500 requests next.
            double progress = seekBar.getProgress();
            double max = seekBar.getMax();
            if (progress > max * 0.99) {
                if (callback != null) {
                    callback.onNext(this);
                    playPauseButton.setVisibility(View.GONE);
                    toolbarView.setVisibility(View.GONE);
                    controlsView.setVisibility(View.GONE);
                    replayView.setVisibility(GONE);
                    progressView.setVisibility(VISIBLE);
                    waitingView.setVisibility(VISIBLE);
                    nextVideoPending = false;
                    Logger.info(TAG, "nextvideo btnPlayPause----------------onclick-------------" + nextVideoPending);
                }
                return;
            }
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                // Hides the controls before starting; hideControls checks visibility itself and
                // ignores the call if they are already hidden.
                if (hideControlsOnPlay && !controlsDisabled)
                    hideControls();
                startPlayback();
            }
        } else if (i == R.id.tvw_cancel) {
            // Has to be cleared before cancel: AnimatorSet.cancel also calls onAnimationEnd, and
            // that listener would otherwise ask for the next video.
            nextVideoPending = false;
            nextAnimator.cancel();
            playPauseButton.setImageDrawable(playDrawable);
            if (handler != null)
                handler.removeCallbacks(progressUpdater);
            seekBar.setProgress(0);
            replayView.setVisibility(View.VISIBLE);
            hideNextVideoViews();
            toolbarView.setVisibility(View.VISIBLE);
            nextVideoImage.setVisibility(INVISIBLE);
            controlsView.setVisibility(View.GONE);
        } else if (i == R.id.img_replay_video) {
            // Replay shows the spinner and reloads the same URI through reset. onPrepared then
            // re-enables the controls, and whether playback starts depends on autoPlay.
            playPauseButton.setVisibility(GONE);
            progressView.setVisibility(VISIBLE);
            waitingView.setVisibility(VISIBLE);
            toolbarView.setVisibility(VISIBLE);
            controlsView.setVisibility(GONE);
            nextVideoView.setVisibility(GONE);
            playPauseButton.setImageDrawable(playDrawable);
            if (handler != null)
                handler.removeCallbacks(progressUpdater);
            seekBar.setProgress(0);
            showControls();
            reloadSource();
            replayView.setVisibility(GONE);
        } else if (i == R.id.img_toggle_screen) {
            // Asks for the opposite of the current orientation; landscape itself only changes in
            // onConfigurationChanged.
            Logger.info("JORDAN", "setfullscreen: " + landscape);
            if (callback != null) {
                callback.onFullscreenRequested(!landscape);
            }
        }
    }

    /**
     * This listener is only attached in onPrepared and is removed in onError. It marks the next
     * video as pending, shows the spinner and reports to the callback. Then, if the bar moved past
     * 0, it shows either the countdown (autoNext) or the replay view. At progress 0 only the
     * waiting and spinner views remain.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        nextVideoPending = true;
        Logger.info(TAG, "nextvideo onCompletion--------------------" + nextVideoPending);
        showNextVideoControls = false;
        logDebug("onCompletion()");
        waitingView.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        if (callback != null) {
            callback.onCompletion(this);
        }
        if (seekBar.getProgress() > 0) {
            playPauseButton.setImageDrawable(playDrawable);
            Logger.info(TAG, "autonext video -------------------" + autoNext);
            if (autoNext) {
                showAutoNextView();
            } else {
                showCancelNextView();
            }
        }
    }

    /**
     * Called for configuration changes the hosting activity handles itself. It keeps landscape in
     * step, which drives the back and toggle actions, and swaps the toggle icon.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
            toggleScreenButton.setImageResource(R.drawable.ic_toogle_video_full);
            if (callback != null)
                callback.onOrientationChanged(false);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            toggleScreenButton.setImageResource(R.drawable.ic_toogle_video_small);
            if (callback != null)
                callback.onOrientationChanged(true);
        }
    }

    /**
     * Releases the player and drops the main view references. Nothing rebuilds them when the view
     * is attached again, so a detached player stays unusable.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logDebug("Detached from window");
        releasePlayer();
        seekBar = null;
        positionLabel = null;
        durationLabel = null;
        playPauseButton = null;
        controlsView = null;
        overlayView = null;
        progressView = null;
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
    }

    /**
     * Error -38 returns without any report. MediaPlayer calls the completion listener when onError
     * returns false, so that listener is removed first to keep the completion UI from also
     * running. A code without a case, such as MEDIA_ERROR_UNKNOWN, gives "Preparation/playback
     * error (1): Unknown error".
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == -38) {
            // -38 is actually OK, just ignore it
            return false;
        }
        mediaPlayer.setOnCompletionListener(null);
        String errorMsg = "Preparation/playback error (" + what + "): ";
        switch (what) {
            default:
                errorMsg += "Unknown error";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                errorMsg += "I/O error";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errorMsg += "Malformed";
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errorMsg += "Not valid for progressive playback";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorMsg += "Server died";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorMsg += "Timed out";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorMsg += "Unsupported";
                break;
        }
        notifyError(new Exception(errorMsg));
        return false;
    }

    /**
     * Builds the view tree in z-order: texture, then tap overlay, then centre controls, then
     * bottom bar and spinner, then toolbar. Later views draw on top. The controlsDisabled branch
     * uses views from all three init calls, so it has to follow them. The controls stay disabled
     * until onPrepared, and the final prepareIfReady covers a source set from XML or code earlier.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode())
            return; // uses too much CPU in edit mode as it contains the preview

        // Setup main view stuff
        setKeepScreenOn(true);
        // Replaces the Handler from initFromAttributes, which discards anything posted to the old
        // one.
        handler = new Handler();
        // Instantiate and setup MediaPlayer
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(looping);
        // Shows the spinner while the player stalls to buffer and hides it when buffering ends. It
        // returns true for every info code.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        progressView.setVisibility(View.VISIBLE);
                        break;

                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        progressView.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });

        // Setup and add texture view
        textureView = new TextureView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added first so the video sits under every overlay.
        addView(textureView, params);
        textureView.setSurfaceTextureListener(this);

        // Inflate and add controls view
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Full-size tap target above the video with a selectable ripple foreground; its click
        // listener decides whether taps toggle the controls.
        overlayView = new FrameLayout(getContext());
        ((FrameLayout) overlayView).setForeground(TimeFormatter.resolveDrawable(getContext(), androidx.appcompat.R.attr.selectableItemBackground));
        addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final EasyVideoPlayer player = this;
        initCenterControls(inflater, player);
        initControls(inflater);
        initToolbar(inflater);
        if (controlsDisabled) {
            overlayView.setOnClickListener(null);
            controlsView.setVisibility(GONE);
            toolbarView.setVisibility(GONE);
            playPauseButton.setVisibility(GONE);
        } else {
            // Taps toggle the controls and report onClickVideoFrame. enableOverlayClick, called
            // from onPrepared, replaces this listener.
            overlayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleControls();
                    callback.onClickVideoFrame(player);
                }
            });
        }
        applyThemeColor();
        // Stays disabled until onPrepared, because seeking or pressing play before preparation
        // would act on an unprepared player.
        setControlsEnabled(false);
        updateActionButtons();
        prepareIfReady();
    }

    /**
     * Inflates the centred layout. It routes the play/pause, next, replay and cancel clicks to
     * onClick and sets up the countdown animator and its end listener.
     */
    private void initCenterControls(LayoutInflater inflater, final EasyVideoPlayer player) {
        centerControlView = inflater.inflate(R.layout.evp_include_center_control, this, false);
        LayoutParams layoutParamsNextVideo = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParamsNextVideo.gravity = Gravity.CENTER;
        addView(centerControlView, layoutParamsNextVideo);
        playPauseButton = (ImageView) centerControlView.findViewById(R.id.btnPlayPause);
        playPauseButton.setOnClickListener(this);
        playPauseButton.setImageDrawable(playDrawable);
        playPauseButton.setVisibility(GONE);
        cancelNextView = (TextView) centerControlView.findViewById(R.id.tvw_cancel);
        nextProgress = (DonutProgress) centerControlView.findViewById(R.id.progress_load_next_video);
        nextVideoView = centerControlView.findViewById(R.id.view_next_video);
        waitingView = centerControlView.findViewById(R.id.view_waiting);
        // The countdown animates nextProgress. Its end listener asks for the next video only if it
        // is still pending and the player is not playing, so cancelling or resuming during the
        // countdown keeps the current video.
        nextAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.progress_next_video);
        nextAnimator.setInterpolator(new DecelerateInterpolator());
        nextAnimator.setTarget(nextProgress);
        nextAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info(TAG, "nextvideo onAnimationEnd--------------------" + nextVideoPending);
                super.onAnimationEnd(animation);
                if (callback != null && nextVideoPending
                        && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    callback.onNext(player);
                    playPauseButton.setVisibility(View.GONE);
                    toolbarView.setVisibility(View.GONE);
                    controlsView.setVisibility(View.GONE);
                    waitingView.setVisibility(View.VISIBLE);
                    replayView.setVisibility(GONE);
                    nextVideoPending = false;
                }
            }
        });
        nextVideoLabel = (TextView) centerControlView.findViewById(R.id.tvw_next_video);
        nextVideoTitleView = (TextView) centerControlView.findViewById(R.id.txt_next_video_tittle);
        nextVideoImage = (ImageView) centerControlView.findViewById(R.id.img_next_video);
        replayView = (RelativeLayout) centerControlView.findViewById(R.id.img_replay_video);
        nextBackgroundView = centerControlView.findViewById(R.id.bg_next_video);
        replayView.setOnClickListener(this);
        nextVideoImage.setOnClickListener(this);
        cancelNextView.setOnClickListener(this);
        nextVideoView.setVisibility(GONE);
        cancelNextView.setVisibility(GONE);
        replayView.setVisibility(GONE);
        nextProgress.setVisibility(GONE);
    }

    /**
     * Adds the bottom bar and then the spinner, so the spinner draws above it, and sets both time
     * labels to zero.
     */
    private void initControls(LayoutInflater inflater) {
        controlsView = inflater.inflate(R.layout.evp_include_controls, this, false);
        LayoutParams layoutParamsControl = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsControl.gravity = Gravity.BOTTOM;
        addView(controlsView, layoutParamsControl);

        progressView = inflater.inflate(R.layout.evp_include_progress, this, false);
        addView(progressView);

        seekBar = (SeekBar) controlsView.findViewById(R.id.seeker);
        seekBar.setOnSeekBarChangeListener(this);
        positionLabel = (TextView) controlsView.findViewById(R.id.position);
        positionLabel.setText(TimeFormatter.formatTime(0, false));
        durationLabel = (TextView) controlsView.findViewById(R.id.duration);
        durationLabel.setText(TimeFormatter.formatTime(0, false));

        //Screen size control
        toggleScreenButton = (ImageView) controlsView.findViewById(R.id.img_toggle_screen);
        toggleScreenButton.setOnClickListener(this);
        toggleScreenButton.setImageResource(R.drawable.ic_toogle_video_full);
    }

    /**
     * Pinned to the top; back and more-options clicks go to onClick.
     */
    private void initToolbar(LayoutInflater inflater) {
        toolbarView = inflater.inflate(R.layout.evp_include_toolbar, this, false);
        LayoutParams layoutParamsControl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParamsControl.gravity = Gravity.TOP;
        addView(toolbarView, layoutParamsControl);

        backButton = (ImageView) toolbarView.findViewById(R.id.img_back_video);
        moreOptionButton = (ImageView) toolbarView.findViewById(R.id.img_more_option_video);
        titleLabel = (TextView) toolbarView.findViewById(R.id.tvw_title_video);
        backButton.setOnClickListener(this);
        moreOptionButton.setOnClickListener(this);
    }

    /**
     * Attaches the completion listener only now, so completion is reported only after a successful
     * preparation. It sets up the bar and labels with the duration in milliseconds and enables the
     * overlay, which also shows the controls. Then autoPlay and stopAtEnd decide between starting,
     * showing the first frame, or only hiding the spinner.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        logDebug("onPrepared()");
        mediaPlayer.setOnCompletionListener(this);
        prepared = true;
        if (callback != null)
            callback.onPrepared(this);
        // Show duration and enable controls
        positionLabel.setText(TimeFormatter.formatTime(0, false));
        durationLabel.setText(TimeFormatter.formatTime(mp.getDuration(), false));
        seekBar.setProgress(0);
        seekBar.setMax(mp.getDuration());
        seekBar.setVisibility(VISIBLE);
        setControlsEnabled(true);
        enableOverlayClick(true);

        if (autoPlay) {
            if (!controlsDisabled && hideControlsOnPlay) {
                hideControls();
            }
            if (!stopAtEnd) {
                startPlayback();
                // Restore initial position if coming from state
                if (initialPosition > 0) {
                    // The seek comes after start, so a position restored from saved state is only
                    // applied when playback auto-starts.
                    seekToPosition(initialPosition);
                    initialPosition = -1;
                }
            } else {
                progressView.setVisibility(View.GONE);
            }
        } else {
            if (!stopAtEnd) {
                // Started and paused at once, only to show the first frame. Playback waits for
                // the play button.
                mp.start();
                // Started and paused at once only to show the first frame; playback then waits for
                // the play button.
                mp.pause();
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only drags by the user seek. The updater's own setProgress calls report fromUser as false,
     * so they don't feed back into seekTo.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser)
            seekToPosition(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses during the drag and records whether to resume when the finger lifts.
        wasPlayingBeforeSeek = isPlaying();
        if (wasPlayingBeforeSeek)
            mediaPlayer.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (wasPlayingBeforeSeek)
            mediaPlayer.start();
    }

    /**
     * Keeps the size for later transforms. If the player is already prepared, as when the texture
     * is rebuilt, the new surface is attached directly; otherwise this may be the last condition
     * that prepareIfReady was waiting for.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        logDebug("Surface texture available: %dx%d", width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceReady = true;
        surface = new Surface(surfaceTexture);
        if (prepared) {
            mediaPlayer.setSurface(surface);
        } else {
            prepareIfReady();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        logDebug("Surface texture destroyed");
        surfaceReady = false;
        if (surface != null)
            surface.release();
        surface = null;
        // Returning true tells TextureView to release the SurfaceTexture itself; the player gets a
        // new Surface in the next available callback.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        logDebug("Surface texture changed: %dx%d", width, height);
        // Fits the video again to the new view size, using the dimensions the player currently
        // reports.
        updateTextureTransform(width, height, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        logDebug("Video size changed: %dx%d", width, height);
        // Uses the last surface size recorded by onSurfaceTextureAvailable.
        updateTextureTransform(surfaceWidth, surfaceHeight, width, height);
    }

    public void setBottomLabelText(@Nullable CharSequence text) {
        //Do nothing
    }

    public void setCustomLabelText(@Nullable CharSequence text) {
        setRightAction(5);
    }

    /**
     * Accepts 0 to 2 and throws IllegalArgumentException for anything else; for example, 3 throws.
     */
    public void setLeftAction(int action) {
        if (action < 0 || action > 2) {
            throw new IllegalArgumentException("Invalid left action specified.");
        }
        updateActionButtons();
    }

    public void setRestartDrawable(@NonNull Drawable drawable) {
        //Do nothing
    }

    public void setRestartDrawableRes(@DrawableRes int res) {
        setRestartDrawable(AppCompatResources.getDrawable(getContext(), res));
    }

    public void setRetryText(@Nullable CharSequence text) {
        //Do nothing
    }

    public void setRetryTextRes(@StringRes int res) {
        setRetryText(getResources().getText(res));
    }

    /**
     * Accepts 3 to 5 and throws IllegalArgumentException otherwise; for example, 2 throws.
     */
    public void setRightAction(int action) {
        if (action < 3 || action > 5) {
            throw new IllegalArgumentException("Invalid right action specified.");
        }
        updateActionButtons();
    }

    public void setSubmitText(@Nullable CharSequence text) {
        //Do nothing
    }

    /**
     * Read only in onPrepared, so it has to be set before preparation finishes to take effect.
     */
    public void setStop(boolean stopAtEnd) {
        this.stopAtEnd = stopAtEnd;
    }

    /**
     * Milliseconds. It only takes effect in onPrepared's autoPlay path, and is applied after
     * startPlayback.
     */
    public void setInitialPosition(@IntRange(from = 0, to = Integer.MAX_VALUE) int initialPosition) {
        this.initialPosition = initialPosition;
    }

    /**
     * Needs the toolbar from onFinishInflate; before that titleLabel is null.
     */
    public void setTitleVideo(String title) {
        titleLabel.setText(title);
    }

    /**
     * Null or empty text hides both the label and the title view; before inflation the call does
     * nothing.
     */
    public void setTitleNextVideo(String title) {
        if (nextVideoLabel != null) {
            this.nextVideoLabel.setText(title);
            if (TextUtils.isEmpty(title)) {
                nextVideoLabel.setVisibility(GONE);
                nextVideoTitleView.setVisibility(GONE);
            } else {
                nextVideoLabel.setVisibility(VISIBLE);
                nextVideoTitleView.setVisibility(VISIBLE);
            }
        }
    }

    public void setPlayDrawableRes(@DrawableRes int res) {
        setPlayDrawable(AppCompatResources.getDrawable(getContext(), res));
    }

    /**
     * Shown at once only while not playing; otherwise it appears at the next pause. Needs the
     * button to exist.
     */
    public void setPlayDrawable(@NonNull Drawable drawable) {
        playDrawable = drawable;
        if (!isPlaying())
            playPauseButton.setImageDrawable(drawable);
    }

    public void setPauseDrawableRes(@DrawableRes int res) {
        setPauseDrawable(AppCompatResources.getDrawable(getContext(), res));
    }

    /**
     * Shown at once only while playing; otherwise startPlayback uses it later. Needs the button to
     * exist.
     */
    public void setPauseDrawable(@NonNull Drawable drawable) {
        pauseDrawable = drawable;
        if (isPlaying())
            playPauseButton.setImageDrawable(drawable);
    }

    /**
     * The stored value also reaches a player created later, because onFinishInflate passes looping
     * to setLooping.
     */
    public void setLoop(boolean loop) {
        this.looping = loop;
        if (mediaPlayer != null)
            this.mediaPlayer.setLooping(loop);
    }

    /**
     * Resolves the string resource and hands it to setCustomLabelText.
     */
    public void setCustomLabelTextRes(@StringRes int res) {
        setCustomLabelText(getResources().getText(res));
    }

    /**
     * Resolves the string resource and hands it to setBottomLabelText.
     */
    public void setBottomLabelTextRes(@StringRes int res) {
        setBottomLabelText(getResources().getText(res));
    }

    /**
     * Resolves the string resource and hands it to setSubmitText.
     */
    public void setSubmitTextRes(@StringRes int res) {
        setSubmitText(getResources().getText(res));
    }
}
