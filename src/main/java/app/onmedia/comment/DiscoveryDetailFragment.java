/*
 * Shows one discovery item full screen over a list: the detail layout grows out of an anchor view,
 * the item's video streams into a VideoViewCustom, and its thumbnail covers the frame until
 * buffering ends. The host must first attach the fragment to an OnMediaActivityNew and create its
 * view, then set the anchor view and the listener, and only then call showDiscoveryAt.
 * showDiscoveryAt fills discoveries and currentIndex, and the previous and next handlers step
 * through that list. Touches on the detail layout pick previous, next or pause by tap zone, and a
 * drag moves the layout and fades the shadow. collapseDetail shrinks the layout back onto the
 * anchor and releases the player.
 */
package app.onmedia.comment;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.chat.AppSession;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.ContentDiscovery;
import com.jalrolix.mocha.helper.HomeKeyWatcher;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.VideoViewCustom;
import app.util.Logger;

import java.util.ArrayList;

public class DiscoveryDetailFragment extends Fragment implements HomeKeyWatcher.HomeKeyListener {
    private static final String TAG = DiscoveryDetailFragment.class.getSimpleName();
    /**
     * Read by the drag handler: while it is true, ACTION_MOVE events do not move the layout.
     */
    boolean isAnimating = false;
    /**
     * Both are set in initViews from the short and long screen sides, so they hold portrait sizes
     * whatever the orientation; they bound tap zones, drags and the opening animation.
     */
    int screenHeight = 0;
    int screenWidth = 0;
    private View rootView;
    private View shadowView;
    private View detailLayout, videoLayout;
    private VideoViewCustom videoView;
    private ImageView playPauseButton;
    private View loadingView, shareButton, infoLayout;
    private ImageView thumbView;
    private TextView readButton;
    private TextView titleView;


    private OnMediaActivityNew activity;
    private ApplicationController appController;
    /**
     * Playback position in milliseconds, saved in onPause and used by the play button as its seek
     * target; zero means no seek is done.
     */
    private int resumePosition;
    private Handler handler;
    /**
     * Decode size for thumbnails, capped in initViews and passed to ImageLoader.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Index into discoveries, the related list, not into the data source list; items carry their
     * data source index in getPosition.
     */
    private int currentIndex;
    private ContentDiscovery currentDiscovery;
    /**
     * Related items for the opened discovery; the previous and next steps walk this list.
     */
    private ArrayList<ContentDiscovery> discoveries;
    private HomeKeyWatcher homeKeyReceiver;
    private int gaCategory;
    private AppSession dataSource;
    /**
     * Reports the current item's position, answers whether the detail is still showing before
     * auto-advance, and hides the detail when a drag ends low.
     */
    private OnMediaDiscoveryFragment listener;
    /**
     * The list item the detail grows from and shrinks back to; showDetail reads its size and
     * position without a null check, so it must be set before showDiscoveryAt.
     */
    private View anchorView;

    public DiscoveryDetailFragment() {
        // Starts empty so a next or previous step before showDiscoveryAt sees size zero and does
        // nothing.
        discoveries = new ArrayList<>();
    }

    /**
     * Touch state: ACTION_DOWN sets dragging and ACTION_UP sets idle; moves act only while
     * dragging.
     */
    int stateIdle = 0;
    int stateDragging = 1;
    int touchState = stateIdle;


    boolean clickPending = false;
    boolean isCollapsed = false;

    float downX = 0;
    float downY = 0;
    float rawX = 0;
    float rawY = 0;

    /**
     * Matched against the MediaPlayer error code, together with extra equal to 0, to pick the
     * unsupported dialog over the general error dialog.
     */
    int unsupportedErrorCode = -38;
    private boolean isErrorShown = false;

    /**
     * Puts the detail back to its plain state: clears the shadow, cancels the pending long-press
     * check, hides share and title, removes padding and animates the scale back to 1 over 200 ms.
     * Used by the share button and by a tap while collapsed.
     */
    private void resetDetail() {
        shadowView.setAlpha(0);
        clickPending = false;
        isCollapsed = false;
        mainHandler.removeCallbacks(longPressRunnable);
        shareButton.setVisibility(View.GONE);
        detailLayout.animate().scaleX(1).scaleY(1).setDuration(200).start();
        detailLayout.setPadding(0, 0, 0, 0);

        titleView.setVisibility(View.GONE);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment; it carries
     * only the long-press check.
     */
    final Handler mainHandler = new Handler();


    /**
     * True when both axes moved by at most 10 raw pixels, inclusive. For example, down at
     * (100,200) and current (108,195) is near, while (111,200) is not. The touch handler uses it
     * to tell a tap from a drag.
     */
    private boolean isNearPoint(float downX, float downY, float currentX, float currentY) {
        double fromX = 10;
        double fromY = 10;
        boolean onEqualX = (Math.abs(downX - currentX) <= fromX);
        boolean onEqualY = (Math.abs(downY - currentY) <= fromY);
        return onEqualX && onEqualY;
    }

    /**
     * Posted 1000 ms after ACTION_DOWN and removed on ACTION_UP or resetDetail; when it runs while
     * the finger is more than 10 px from the down point, it clears clickPending.
     */
    final Runnable longPressRunnable = new Runnable() {
        public void run() {
            if (!isNearPoint(downX, downY, rawX, rawY)) {
                clickPending = false;
                mainHandler.removeCallbacks(longPressRunnable);
            }
        }
    };

    /**
     * Caps the thumbnail width at 600 and keeps the screen's aspect ratio. For example, sides 1080
     * and 1920 give a ratio of 0.5625, so the target becomes 600 by round(600 / 0.5625) = 1067.
     * Screens whose short side is 600 or less keep their full size.
     */
    private void initViews(View rootView) {
        targetWidth = appController.getScreenShortSide();
        targetHeight = appController.getScreenLongSide();
        float scale = 600f;
        float ratio = (float) targetWidth / (float) targetHeight;
        if (targetWidth > 600) {
            targetWidth = (int) scale;
            targetHeight = Math.round(scale / ratio);
        }

        screenWidth = appController.getScreenShortSide();
        screenHeight = appController.getScreenLongSide();

        shadowView = rootView.findViewById(R.id.viewShadow);
        detailLayout = rootView.findViewById(R.id.layoutDiscoveryDetail);
        videoLayout = rootView.findViewById(R.id.layout_video);
        videoView = (VideoViewCustom) rootView.findViewById(R.id.textureVideo);
        videoView.setScaleType(VideoViewCustom.ScaleType.CENTER_CROP);
        thumbView = (ImageView) rootView.findViewById(R.id.img_thumb_content_discovery);
        shareButton = rootView.findViewById(R.id.btnShare);
        titleView = rootView.findViewById(R.id.tvTitle);
        playPauseButton = (ImageView) rootView.findViewById(R.id.btnPlayPause);
        loadingView = rootView.findViewById(R.id.view_progress_loading_video);
        infoLayout = rootView.findViewById(R.id.layout_info);
        readButton = rootView.findViewById(R.id.tvRead);
        // Parks the info panel just past the bottom edge; the Read button slides it up from there.
        infoLayout.setY(screenHeight);
        infoLayout.setVisibility(View.VISIBLE);
        // Listeners are attached after every view is found because they reference them. The
        // handler is created afterwards, which works because the callbacks that post to it only
        // run on later playback events.
        setupListeners();
        handler = new Handler();
        Logger.info(TAG, "imageViewAwareTargetSize ratio: " + ratio + " width: " + targetWidth + " --- " + targetHeight);
    }

    /**
     * Resets the layout to the origin and hides it, then a zero-length animation scales and moves
     * it onto the anchor's box. When that ends, the layout is shown and animated to full screen
     * over 400 ms. The video URL is loaded 200 ms later.
     */
    private void showDetail(final ContentDiscovery discovery) {
        if (discovery == null) return;
        Logger.debug(TAG, "doShowDetail, play video");
        homeKeyReceiver.register();
        shadowView.setVisibility(View.VISIBLE);
        detailLayout.setX(0);
        detailLayout.setY(0);
        detailLayout.setScaleX(1f);
        detailLayout.setScaleY(1f);
        detailLayout.setVisibility(View.GONE);

        // Scaling is around the center. For example, with screenWidth 1080 and an anchor 540 wide,
        // the scale is 0.5 and the scaled left edge sits at 1080 * 0.5 / 2 = 270. An anchor at x
        // 100 then gives diffX = 100 - 0 - 270 = -170, which puts the scaled left edge at x 100.
        float anchorScaleX = (float) anchorView.getWidth() / (float) screenWidth;
        float anchorScaleY = (float) anchorView.getHeight() / (float) screenHeight;
        float diffX = anchorView.getX() - detailLayout.getX() - (float) screenWidth * (1f - anchorScaleX) / 2f;
        float diffY = anchorView.getY() - detailLayout.getY() - (float) screenHeight * (1f - anchorScaleY) / 2f;

        int actionBarHeight = (int) getContext().getResources().getDimension(R.dimen.action_bar_height);
        // The action bar height is added to the vertical offset; collapseDetail adds the same
        // amount, so the opening and closing animations meet the same box.
        diffY += actionBarHeight;
        detailLayout.animate().scaleX(anchorScaleX).scaleY(anchorScaleY).translationXBy(diffX).translationYBy(diffY)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        detailLayout.setVisibility(View.VISIBLE);
                        // ViewPropertyAnimator keeps its listener across animations, so it is
                        // cleared first; otherwise the end of the grow animation would run this
                        // method again.
                        detailLayout.animate().setListener(null);
                        detailLayout.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(400).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).setDuration(0).start();

        thumbView.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
        // The thumbnail covers the frame while loading; onBufferEnd, or a timer one second after
        // prepare, hides it.
        ImageLoader.getInstance(appController).displayBackgroundMedia(thumbView, discovery.getImageUrl(), targetWidth, targetHeight);

        // An item with an empty video URL is never loaded, so its thumbnail stays visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (discovery != null) {
                    if (!TextUtils.isEmpty(discovery.getVideoUrl())) {
                        playVideo(discovery.getVideoUrl());
                    }
                }
            }
        }, 200);

    }

    /**
     * Sends a plain-text ACTION_SEND through a chooser, with the title as subject and chooser
     * title and getUrlNetnews as the body; a null item is only logged.
     */
    private void shareDiscovery(final ContentDiscovery discovery) {
        if (discovery != null) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, discovery.getTitle());
            sendIntent.putExtra(Intent.EXTRA_TEXT, discovery.getUrlNetnews());
            startActivity(Intent.createChooser(sendIntent, discovery.getTitle()));
        } else {
            Logger.error(TAG, "handleActionShare discovery == null");
        }
    }


    /**
     * Used by the previous and next steps. Clearing resumePosition keeps the play button from
     * seeking the new video to the old one's position. On API 21 and later the thumbnail's
     * transition name follows the image URL, and the listener is told the item's data source
     * position.
     */
    private void playCurrentVideo() {
        Logger.debug(TAG, "initVideoDetail");
        resumePosition = 0;
        playPauseButton.setVisibility(View.GONE);

        ImageLoader.getInstance(appController).displayBackgroundMedia(thumbView, currentDiscovery.getImageUrl(), targetWidth, targetHeight);
        thumbView.setVisibility(View.VISIBLE);
        playVideo(currentDiscovery.getVideoUrl());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumbView.setTransitionName(currentDiscovery.getImageUrl());
        }
        if (listener != null)
            listener.updateCurrentItemClick(currentDiscovery.getPosition());
    }

    /**
     * Moves only while a later item exists. For example, with 3 items and currentIndex 2 nothing
     * moves; on auto-advance from onVideoEnd playback is stopped, while a tap leaves the finished
     * player as it is.
     */
    private void playNextVideo(boolean autoPlay) {
        if (currentIndex < discoveries.size() - 1) {
            currentIndex++;
            currentDiscovery = discoveries.get(currentIndex);
            playCurrentVideo();
        } else {
            if (autoPlay)
                videoView.stopPlayback();
        }
    }

    private void setupListeners() {
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to the bottom before animating makes every tap replay the slide; setY
                // stores the offset as translation, so animating translationY to 0 returns the
                // panel to its laid-out place.
                infoLayout.setY(screenHeight);
                infoLayout.animate().translationY(0).setDuration(500).start();
            }
        });
        videoView.setListener(new VideoViewCustom.VideoListener() {
            @Override
            public void onBufferStart() {
                Logger.debug(TAG, "onBufferStart");
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferEnd() {
                Logger.debug(TAG, "onBufferEnd");
                loadingView.setVisibility(View.GONE);
                thumbView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onVideoPrepared() {
                Logger.debug(TAG, "onVideoPrepared");
                // Start playing the video
                videoView.start();
                // The overlays are cleared one second after start even if no buffer-end event
                // arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        thumbView.setVisibility(View.GONE);
                        playPauseButton.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onVideoEnd() {
                Logger.debug(TAG, "onVideoEnd");
                // The next item is played only while the listener reports the detail as showing;
                // keep-screen-on is dropped here, and playVideo sets it again for the next item.
                resumePosition = 0;
                if (listener != null && listener.isViewDetailShowing()) {
                    videoView.setKeepScreenOn(false);
                    Logger.debug(TAG, "auto next");
                    playNextVideo(true);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Logger.debug(TAG, "what: " + what + " extra: " + extra);
                // Both dialogs share the isErrorShown guard; returning true reports the error as
                // handled.
                if (what == unsupportedErrorCode && extra == 0) {
                    showUnsupportedDialog();
                } else {
                    Logger.debug(TAG, "onError" + what + "/" + extra);
                    showVideoErrorDialog();
                }
                return true;
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //share click
                resetDetail();
                shareDiscovery(currentDiscovery);
            }
        });

        // Every event is consumed, so this view receives the whole gesture.
        detailLayout.setOnTouchListener(new View.OnTouchListener() {
            // Distance from the finger to the view's top-left at ACTION_DOWN, so a drag keeps the
            // grabbed point under the finger.
            float touchOffsetX = 0;
            float touchOffsetY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                rawY = event.getRawY();
                // The mask drops the pointer index bits; extra-finger down and up events match no
                // case and are ignored.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        clickPending = false;
                        mainHandler.postDelayed(longPressRunnable, 1000);
                        touchOffsetX = rawX - v.getX();
                        touchOffsetY = rawY - v.getY();
                        float dX = rawX - infoLayout.getX();
                        float dY = rawY - infoLayout.getY();

                        downX = event.getRawX();
                        downY = event.getRawY();
                        touchState = stateDragging;
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        mainHandler.removeCallbacks(longPressRunnable);
                        touchState = stateIdle;
                        // A release within 10 px of the down point is a tap; otherwise it ends a
                        // drag.
                        if (!clickPending) {
                            if (isCollapsed) {
                                resetDetail();
                            } else {
                                if (isNearPoint(downX, downY, rawX, rawY)) {
                                    // tap: left third = previous, right third = next, middle = play/pause
                                    if (rawX <= screenWidth / 3) {
                                        if (videoView != null && videoView.isPlaying()) {
                                            // Only a playing video is tracked, with its position
                                            // converted from milliseconds to whole seconds.
                                            int currentPosition = videoView.getCurrentPosition() / 1000;
                                            Logger.debug(TAG, "previous video: " + currentPosition);
                                            activity.trackGaEvent(gaCategory,
                                                    R.string.ga_action_discover_click_previous_video,
                                                    String.valueOf(currentPosition));
                                        }
                                        // At the first item a tap does nothing; the flag only
                                        // matters at that edge.
                                        playPreviousVideo(false);
                                    } else if (rawX >= screenWidth * 2 / 3) {
                                        Logger.debug(TAG, "click next video");
                                        if (videoView != null && videoView.isPlaying()) {
                                            int currentPosition = videoView.getCurrentPosition() / 1000;
                                            Logger.debug(TAG, "next video: " + currentPosition);
                                            activity.trackGaEvent(gaCategory,
                                                    R.string.ga_action_discover_click_next_video,
                                                    String.valueOf(currentPosition));
                                        }
                                        playNextVideo(false);
                                    } else {
                                        if (videoView != null) {
                                            if (videoView.isPlaying()) { //pause
                                                // The screen stays awake only while playing, and the
                                                // play icon is shown only while paused.
                                                videoView.setKeepScreenOn(false);
                                                playPauseButton.setVisibility(View.VISIBLE);
                                                videoView.pause();
                                            } else { //play
                                                videoView.setKeepScreenOn(true);
                                                playPauseButton.setVisibility(View.GONE);
                                                videoView.start();
                                            }
                                        }
                                    }
                                } else {
                                    // A drag release snaps to the origin when above the top,
                                    // clamps when past the bottom, springs back when the top is
                                    // under a quarter of the height, and otherwise hides the
                                    // detail. For example, with screenHeight 1920 the limit is
                                    // 480: y 400 springs back, y 600 hides.
                                    if (v.getY() <= 0) {
                                        v.setX(0);
                                        v.setY(0);
                                    } else if (v.getY() > screenHeight) {
                                        v.setX(0);
                                        v.setY(screenHeight);
                                    } else if (v.getY() < screenHeight / 4) {
                                        v.animate().translationX(0).translationY(0).setDuration(400).start();
                                    } else {
                                        if (listener != null)
                                            listener.hideViewDetail();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (!isNearPoint(downX, downY, rawX, rawY)) {
                            if (touchState == stateDragging) {
                                if (!isAnimating && !isCollapsed) {
                                    v.setX(rawX - touchOffsetX);
                                    v.setY(rawY - touchOffsetY);
                                    // The shadow fades as the layout drops and is fully clear from
                                    // half the height down. For example, with screenHeight 1920, y
                                    // 480 gives alpha 0.5 and any y of 960 or more gives 0.
                                    float alpha = v.getY() / (screenHeight / 2);
                                    if (alpha > 1) {
                                        alpha = 1;
                                    }
                                    shadowView.setAlpha(1 - alpha);
                                    // The vertical clamp runs after the shadow is computed, so the
                                    // view cannot rest above the top or below the screen height.
                                    if (v.getY() <= 0) {
                                        v.setY(0);
                                    } else if (v.getY() > screenHeight) {
                                        v.setY(screenHeight);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                return true;
            }
        });

        // Resumes only when not playing, seeking to the position saved in onPause when it is
        // nonzero.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (!videoView.isPlaying()) {
                        playPauseButton.setVisibility(View.GONE);
                        if (resumePosition != 0) { //resumeVideo
                            videoView.seekTo(resumePosition);
                        }
                        videoView.start();
                    }
                }
            }
        });
    }

    /**
     * Only sets the URI, shows the spinner and keeps the screen on; playback starts in
     * onVideoPrepared.
     */
    private void playVideo(String videoUrl) {
        //play video
        if (videoView != null) {
            loadingView.setVisibility(View.VISIBLE);
            Uri video = Uri.parse(videoUrl);
            videoView.setVideoURI(video);
            videoView.setKeepScreenOn(true);
            Logger.debug(TAG, "play video: " + videoUrl);
        }
    }

    /**
     * Mirrors playNextVideo: at index 0 only the isStart case stops playback.
     */
    private void playPreviousVideo(boolean isStart) {
        if (currentIndex > 0) {
            currentIndex--;
            currentDiscovery = discoveries.get(currentIndex);
            playCurrentVideo();
        } else {
            if (isStart)
                videoView.stopPlayback();
        }
    }

    private void showVideoErrorDialog() {
        // One flag guards both error dialogs, so at most one is open at a time. The flag is
        // cleared from the OK button, which also leaves the screen, or when the dialog is cancelled.
        if (isErrorShown) return;
        // Built on the host activity, so the OK button can close the screen through its back
        // handling.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("" + getString(R.string.video_load_fail_support2));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                isErrorShown = false;
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isErrorShown = false;
                // OK also leaves the screen through the activity's back handling.
                activity.onBackPressed();
            }

        });

        builder.setIcon(R.mipmap.ic_launcher);
        builder.show();
        // Set after show, and from then on any further error returns early.
        isErrorShown = true;
    }

    /**
     * Same flow as showVideoErrorDialog, with a different message for the unsupported error code.
     */
    private void showUnsupportedDialog() {
        if (isErrorShown) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("" + getString(R.string.video_load_fail_support));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                isErrorShown = false;
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isErrorShown = false;
                activity.onBackPressed();
            }

        });

        builder.setIcon(R.mipmap.ic_launcher);
        builder.show();
        isErrorShown = true;
    }

    /**
     * Only records analytics for a playing video; the pause itself happens in onPause.
     */
    @Override
    public void onHomePressed() {
        if (videoView != null && videoView.isPlaying()) {
            int currentPosition = videoView.getCurrentPosition() / 1000;
            Logger.debug(TAG, "home press: " + currentPosition);
            activity.trackGaEvent(gaCategory,
                    R.string.ga_action_discover_click_home,
                    String.valueOf(currentPosition));
        }
    }

    @Override
    public void onRecentAppsPressed() {
        Logger.debug(TAG, "onHomeLongPressed");
    }

    /**
     * Reverses the opening animation over 400 ms, scaling by the layout's own size rather than the
     * screen's, then hides it, restores its scale and shows the anchor. Without an anchor the
     * layout is hidden at once. In both cases pending handler work is dropped and the player is
     * released.
     */
    public void collapseDetail() {
        Logger.debug(TAG, "clear");
        if (videoView != null && videoView.isPlaying()) {
            int currentPosition = videoView.getCurrentPosition() / 1000;
            Logger.debug(TAG, "back: " + currentPosition);
            activity.trackGaEvent(gaCategory,
                    R.string.ga_action_discover_back,
                    String.valueOf(currentPosition));
        }
        if (anchorView != null) {
            // The same center-scaling maths as in showDetail. For example, a 1080-wide layout with
            // a 540-wide anchor at x 100 gives 100 - 0 - 270 = -170.
            float anchorScaleX = (float) anchorView.getWidth() / (float) detailLayout.getWidth();
            float anchorScaleY = (float) anchorView.getHeight() / (float) detailLayout.getHeight();
            float diffX = anchorView.getX() - detailLayout.getX() - (float) detailLayout.getWidth() * (1f - anchorScaleX) / 2f;
            float diffY = anchorView.getY() - detailLayout.getY() - (float) detailLayout.getHeight() * (1f - anchorScaleY) / 2f;
            int actionBarHeight = (int) getContext().getResources().getDimension(R.dimen.action_bar_height);
            diffY += actionBarHeight;
            detailLayout.animate().scaleX(anchorScaleX).scaleY(anchorScaleY).translationXBy(diffX).translationYBy(diffY)
                    .setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    detailLayout.setVisibility(View.GONE);
                    detailLayout.setScaleX(1);
                    detailLayout.setScaleY(1);
                    detailLayout.animate().setListener(null);
                    anchorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        } else {
            detailLayout.setVisibility(View.GONE);
            detailLayout.setScaleX(1);
            detailLayout.setScaleY(1);
            detailLayout.animate().setListener(null);
        }
        // Removes every pending callback on this handler, including the 200 ms video load from
        // showDetail, so a collapse right after opening loads nothing.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.release();
            videoView.setKeepScreenOn(false);
        }
        playPauseButton.setVisibility(View.GONE);

        titleView.setVisibility(View.GONE);
        shadowView.setAlpha(0);
        shadowView.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);

        detailLayout.setPadding(0, 0, 0, 0);
        clickPending = false;
        isCollapsed = false;
    }

    /**
     * pos indexes dataSource.getContentDiscoveries(), and a negative pos shows nothing.
     * currentIndex is the related-list entry whose getPosition equals pos, or 0 if none does. For
     * example, pos 7 with related positions 5, 7 and 9 gives currentIndex 1.
     */
    public void showDiscoveryAt(int pos) {
        currentIndex = 0;
        if (pos >= 0) {
            currentDiscovery = dataSource.getContentDiscoveries().get(pos);
            discoveries = dataSource.getRelatedDiscoveries(currentDiscovery);
            int size = discoveries.size();
            for (int i = 0; i < size; i++) {
                if (discoveries.get(i).getPosition() == pos) {
                    currentIndex = i;
                    break;
                }
            }

            showDetail(currentDiscovery);
        }
    }

    public void setAnchorView(View curentView) {
        this.anchorView = curentView;
    }

    public void setDetailListener(OnMediaDiscoveryFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be an OnMediaActivityNew; any other activity throws
        // ClassCastException here.
        this.activity = (OnMediaActivityNew) activity;
        this.appController = (ApplicationController) this.activity.getApplication();
        appController.getResources();
        gaCategory = R.string.ga_category_discover;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discovery_detail, container, false);
        // initViews needs appController from onAttach. The home key watcher is made here and
        // registered in showDetail and onResume.
        initViews(rootView);
        dataSource = appController.getFriendBusiness();
        homeKeyReceiver = new HomeKeyWatcher(activity);
        homeKeyReceiver.setListener(this);
        return rootView;
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // Saves the position in milliseconds; the play icon appears only if playback had moved
            // past 0, and the thumbnail covers the paused frame.
            resumePosition = videoView.getCurrentPosition();
            Logger.debug(TAG, "onPause pause video");
            if (resumePosition > 0) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
            thumbView.setVisibility(View.VISIBLE);
            videoView.pause();
        }
        homeKeyReceiver.unregister();
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        // Only re-registers the home key watcher; playback does not resume until the play button
        // is tapped.
        homeKeyReceiver.register();
    }
}
