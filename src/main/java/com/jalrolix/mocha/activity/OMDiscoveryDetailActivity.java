/*
 * Shows a full-screen video for one discovery item, picked by index from the shared discovery
 * list. The item's thumbnail stays visible until the player is prepared. onCreate reads the index,
 * resolves the item, wires views and listeners, then starts playback after a 200 ms delay. When a
 * video ends, the next item in the list is loaded and played in the same views. Two touch
 * listeners share the isScrolling flag and screenHeight: the info panel can be dragged up and
 * snapped open or shut, and the whole screen can be dragged down to close the activity.
 */
package com.jalrolix.mocha.activity;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.chat.AppSession;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.ContentDiscovery;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.TextureVideoView;
import com.jalrolix.mocha.ui.image.ImageLoader2;
import com.jalrolix.mocha.ui.imageview.AspectImageView;

public class OMDiscoveryDetailActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = OMDiscoveryDetailActivity.class.getSimpleName();
    private TextureVideoView videoView;
    private AspectImageView thumbImage;
    private View loadingView;
    private View rootLayout;
    private View infoLayout;
    private TextView readButton;
    private View nextView, previousView;
    /**
     * Source of the discovery list; getDiscoveries() is indexed both on start and each time
     * playback advances to the next item.
     */
    private AppSession discoveryAdapter;
    private ContentDiscovery currentDiscovery;
    /**
     * Position of currentDiscovery in getDiscoveries(); -1 when the intent has no index, which
     * leaves currentDiscovery null and makes onCreate close the screen.
     */
    private int currentIndex;
    private Handler handler;
    /**
     * True while the info panel is being dragged or is still animating after release; the root
     * layout's ACTION_MOVE ignores the gesture while it is set, so the two views never move
     * together.
     */
    boolean isScrolling = false;
    /**
     * Long side of the screen in pixels, set in initViews; it is the off-screen Y for both the
     * info panel and the root layout, and the base of the 1/4, 1/3 and 2/3 snap thresholds.
     */
    private int screenHeight = 0;

    /**
     * Position in ms saved by onPause; resumeVideo tells onResume to restart playback and seek
     * back to it.
     */
    private int savedVideoPosition = 0;
    private boolean resumeVideo = false;
    /**
     * Size used when loading the next item's thumbnail; derived in onCreate from the screen sides
     * with the width capped at 600 px.
     */
    private int imageWidth;
    private int imageHeight;
    private ApplicationController appController;

    @Override
    public void onBackPressed() {
        // Stops playback and shows the thumbnail again before the normal back handling finishes
        // the activity.
        if (videoView != null) {
            videoView.stop();
            thumbImage.setVisibility(View.VISIBLE);
            Logger.info(TAG, "GONE videoview");
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        applyStatusBarTheme(true);
        appController = (ApplicationController) getApplication();
        discoveryAdapter = appController.getFriendBusiness();
        handler = new Handler();

        supportPostponeEnterTransition();
        // Defaults to -1 when the extra is absent, so no item is looked up.
        currentIndex = getIntent().getIntExtra("index_video_discovery", -1);
        if (currentIndex >= 0) {
            // The caller must pass an index inside getDiscoveries(); only a missing index is
            // handled here.
            currentDiscovery = discoveryAdapter.getDiscoveries().get(currentIndex);
        }
        // initViews must run first, because both bind methods use the view fields it assigns.
        initViews();
        bindVideoListener();
        bindListeners();

        imageWidth = appController.getScreenShortSide();
        imageHeight = appController.getScreenLongSide();
        // Example: a 1080x1920 screen gives ratio 0.5625; since 1080 > 600 the size becomes 600 x
        // round(600 / 0.5625) = 600x1067.
        float ratio = (float) imageWidth / imageHeight;
        // Limit the thumbnail width to 600px while keeping the screen ratio
        if (imageWidth > 600) {
            imageWidth = 600;
            imageHeight = Math.round(600 / ratio);
        }

        // With no item there is nothing to play, so an error is shown and the activity closes
        // before any playback is scheduled.
        if (currentDiscovery == null) {
            showErrorRes(R.string.e601_error_but_undefined);
            finish();
            return;
        } else {
            // Playback starts 200 ms later; the runnable checks the item again and skips playback
            // when its video URL is empty, leaving only the thumbnail.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentDiscovery != null && !TextUtils.isEmpty(currentDiscovery.getVideoUrl())) {
                        playVideo(currentDiscovery.getVideoUrl());
                    }
                }
            }, 200);

        }
        // Only reached with a non-null currentDiscovery, because the null branch returns.
        ImageLoader2.loadImage(this, currentDiscovery.getImageUrl(), thumbImage);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and clears the view's reference to it, so the view no longer holds a
        // released player.
        if (videoView != null && videoView.getMediaPlayer() != null) {
            videoView.getMediaPlayer().release();
            videoView.setMediaPlayer(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is playing is recorded, so a video that was already paused stays
        // paused after onResume.
        if (videoView != null && videoView.isPlaying()) {
            Logger.info(TAG, "pause video");
            // The position is read before pausing, from the underlying media player.
            savedVideoPosition = videoView.getMediaPlayer().getCurrentPosition();
            resumeVideo = true;
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeVideo) {
            // Playback is started and then moved to the saved position; clearing the flag stops
            // later resumes from seeking again.
            videoView.play();
            videoView.seekTo(savedVideoPosition);
            resumeVideo = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void bindListeners() {
        // Places the info panel at screenHeight, just below the screen, and slides it up to
        // translationY 0 over 500 ms.
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setY(screenHeight);
                infoLayout.animate().translationY(0).setDuration(500L).start();
            }
        });

        // Sets the same callbacks as bindVideoListener: loading view and thumbnail are hidden 500
        // ms after prepare, and the next item plays when a video ends.
        videoView.setListener(new TextureVideoView.MediaPlayerListener() {
            @Override
            public void onVideoPrepared() {
                Logger.info(TAG, "onVideoPrepared");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        thumbImage.setVisibility(View.GONE);
                    }
                }, 500);
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnd() {
                Logger.info(TAG, "onVideoEnd");
                showNextDiscovery();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onVideoPaused() {

            }

        });

        // Drags the info panel vertically and snaps it open or closed on release
        infoLayout.setOnTouchListener(new View.OnTouchListener() {
            // Distance from the finger to the panel's top at ACTION_DOWN, so the panel keeps the
            // same grip point while it follows the finger.
            float offsetY = 0;
            float rawX = 0, rawY = 0;

            // Two states: ACTION_MOVE moves the panel only after an ACTION_DOWN has set
            // draggingState, and ACTION_UP returns to idle.
            int idleState = 0;
            int draggingState = 1;
            int touchState = idleState;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY();

                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        touchState = idleState;

                        // Uses integer division, e.g. 640 on a 1920 px screen: released at or
                        // below that Y the panel slides off to screenHeight, above it the panel
                        // snaps back to 0. isScrolling is cleared only when the animation ends or
                        // is cancelled.
                        if (view.getY() >= screenHeight / 3) {
                            infoLayout.animate().translationY(screenHeight)
                                    .setDuration(500L)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            isScrolling = false;
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                            isScrolling = false;
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    }).start();
                        } else {
                            infoLayout.animate().translationY(0).setDuration(500L)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            isScrolling = false;
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                            isScrolling = false;
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    })
                                    .start();
                        }
                        break;

                    case MotionEvent.ACTION_DOWN:
                        {
                            // Marks the gesture as a panel drag so the root layout's move handling
                            // ignores it.
                            isScrolling = true;

                            float viewX = view.getX();
                            float viewY = view.getY();

                            // Example: a touch at rawY 900 on a panel at Y 600 gives offsetY 300,
                            // so moving the finger to rawY 1000 puts the panel at Y 700.
                            offsetY = rawY - viewY;
                            touchState = draggingState;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        isScrolling = true;
                        if (touchState == draggingState) {
                            view.setY(rawY - offsetY);
                            // The panel is clamped at 0 so it can't be dragged above the top of
                            // the screen.
                            if (view.getY() < 0) {
                                view.setY(0);
                            }
                        }
                        break;
                }
                // Every event is consumed, so the whole gesture stays with the panel.
                return true;
            }
        });

        // Drags the whole screen down to close it; at the top the drag moves the info panel instead
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            float offsetY = 0;
            float rawX = 0, rawY = 0;
            // Finger-to-info-panel distance taken at ACTION_DOWN; it is used to move the panel
            // once the root layout is pinned at the top.
            float startOffsetY = 0;
            int idleState = 0;
            int draggingState = 1;
            int touchState = idleState;

            {
                getResources().getDimension(R.dimen.status_bar_height);
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY();

                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        touchState = idleState;

                        // Released with the root at the top: the info panel opens if it sits above
                        // two thirds of the screen (e.g. Y < 1280 on 1920 px), otherwise it slides
                        // off. The root is then pinned at 0.
                        if (view.getY() <= 0) {
                            if (infoLayout.getY() < (screenHeight) * 2 / 3) {
                                infoLayout.animate().translationY(0)
                                        .setDuration(500L).start();
                            } else {
                                infoLayout.animate().translationY(screenHeight)
                                        .setDuration(500L).start();
                            }
                            view.setY(0);
                        } else if (view.getY() > screenHeight) {
                            // A root pulled past the bottom is clamped to screenHeight without
                            // animating.
                            view.setY(screenHeight);
                        } else if (view.getY() >= screenHeight / 4) {
                            // Dragged down at least a quarter (e.g. 480 on 1920 px): the screen
                            // slides out and onBackPressed runs when the animation ends or is
                            // cancelled. A shorter drag springs back to 0.
                            view.animate().translationY(screenHeight).
                                    setDuration(500L)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            onBackPressed();
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                            onBackPressed();
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    })
                                    .start();
                        } else {
                            view.animate().translationY(0).setDuration(500L).start();
                        }

                        break;

                    case MotionEvent.ACTION_DOWN:
                        float viewX = view.getX();
                        float viewY = view.getY();

                        // Both offsets come from the same touch, so one drag can move the root
                        // first and then, once the root reaches the top, carry the info panel.
                        offsetY = rawY - viewY;

                        float infoX = infoLayout.getX();
                        float infoY = infoLayout.getY();
                        startOffsetY = rawY - infoY;

                        touchState = draggingState;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Skipped while isScrolling is set by the panel's own drag or snap
                        // animation.
                        if (touchState == draggingState && !isScrolling) {
                            view.setY((rawY - offsetY));
                            // Dragging the root above 0 pins it there and moves the info panel
                            // with the finger instead.
                            if (view.getY() <= 0) {
                                view.setY(0);
                                infoLayout.setY(rawY - startOffsetY);
                            } else if (view.getY() > screenHeight) {
                                view.setY(screenHeight);
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void playVideo(String url) {
        // Shows the loading view, and stops any current playback before switching the data source;
        // onVideoPrepared hides the loading view again.
        loadingView.setVisibility(View.VISIBLE);
        videoView.stop();
        videoView.setDataSource(url);
        videoView.play();
        videoView.setLooping(false);
        Logger.info(TAG, "play video: " + url);
    }

    private void initViews() {
        // screenHeight must be set before the panel is moved to it, which parks the info panel
        // just below the visible screen.
        screenHeight = appController.getScreenLongSide();
        rootLayout = findViewById(R.id.layoutDiscoveryDetail);
        infoLayout = findViewById(R.id.layout_info);
        readButton = (TextView) findViewById(R.id.tvRead);
        infoLayout.setY(screenHeight);
        infoLayout.setVisibility(View.VISIBLE);
        thumbImage = (AspectImageView) findViewById(R.id.img_thumb_content_discovery);
        videoView = (TextureVideoView) findViewById(R.id.texturevideo);
        videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
        nextView = findViewById(R.id.view_next);
        previousView = findViewById(R.id.view_previous);
        loadingView = findViewById(R.id.view_progress_loading_video);
    }

    private void bindVideoListener() {
        // Registers the player callbacks: the loading view and thumbnail are hidden 500 ms after
        // prepare, and the next item plays when a video ends; the other callbacks do nothing.
        videoView.setListener(new TextureVideoView.MediaPlayerListener() {
            @Override
            public void onVideoPrepared() {
                Logger.info(TAG, "onVideoPrepared");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        thumbImage.setVisibility(View.GONE);
                    }
                }, 500);
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnd() {
                Logger.info(TAG, "onVideoEnd");
                showNextDiscovery();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onVideoPaused() {

            }
        });
    }

    /**
     * Moves to the next list item when one exists. At the last index nothing advances and the
     * current video plays again (with 3 items and currentIndex 2, item 2 replays). If the next
     * slot is null, currentIndex still moves on but currentDiscovery keeps the old item.
     */
    private void showNextDiscovery() {
        int size = discoveryAdapter.getDiscoveries().size();
        if (currentIndex < size - 1) {
            currentIndex++;
            ContentDiscovery discoveryFirst = discoveryAdapter.getDiscoveries().get(currentIndex);
            if (discoveryFirst != null) {
                currentDiscovery = discoveryFirst;
            }
        }
        // Shows the new item's thumbnail at the capped size from onCreate while its video loads.
        ImageLoader.getInstance(appController).displayMediaBackground(
                thumbImage,
                currentDiscovery.getImageUrl(),
                imageWidth,
                imageHeight);
        thumbImage.setVisibility(View.VISIBLE);
        playVideo(currentDiscovery.getVideoUrl());
        // Transition names exist only from API 21, so the image URL is set as the name only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumbImage.setTransitionName(currentDiscovery.getImageUrl());
        }
    }
}
