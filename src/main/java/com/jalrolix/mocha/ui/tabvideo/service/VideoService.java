/*
 * start hands over the video and player tag. onStartCommand takes the cached player under that
 * tag, builds the overlay window once, and moves the player's view into it with the controller off
 * and keep-playing on. The service registers itself as the player's Popup, so the player can call
 * pause and resume on it, and the ACTION_PAUSE broadcast reaches pause through pauseReceiver. A
 * drag moves the window, a tap hands the player back to VideoPlayerActivity, and onDestroy undoes
 * the player settings.
 */
package com.jalrolix.mocha.ui.tabvideo.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.tabvideo.cache.CacheProvider;
import app.tabvideo.cache.ProviderCache;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayerActivity;

/**
 * Plays a video screen's player in a small floating window over other apps (the popup) after the
 * user leaves the video screen. Tapping the window opens the video screen again on the same
 * player; its close button stops playback. The PAUSE_VIDEO_SERVICE broadcast (screen off, music
 * starting) pauses it.
 */
public class VideoService extends Service implements CacheProvider.Popup {
    private static final String TAG = VideoService.class.getSimpleName();
    /**
     * pauseVideo sends this action; only a running instance, whose receiver is registered, reacts
     * to it.
     */
    public static final String ACTION_PAUSE = "com.jalrolix.mocha.ui.tabvideo.service.PAUSE_VIDEO_SERVICE";
    private static final String EXTRA_VIDEO = "VIDEO";
    private static final String EXTRA_PLAYER_TAG = "PLAYER_TAG";
    private static final String EXTRA_TAB = "TAB";

    private WindowManager windowManager;
    private FrameLayout floatingView;
    private WindowManager.LayoutParams windowParams;
    private CacheProvider provider;
    private String playerTag;
    private Video video;
    /**
     * Set when a tap reopened the video screen on this player; onDestroy then leaves the player
     * cached instead of releasing it.
     */
    private boolean handedBack;

    private final BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
        }
    };

    /**
     * tab is the part of the video screen the user left for ("comment" when comments or the
     * channel were opened).
     */
    public static void start(Context context, Video video, String playerTag, String tab) {
        Intent intent = new Intent(context, VideoService.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_PLAYER_TAG, playerTag);
        intent.putExtra(EXTRA_TAB, tab);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, VideoService.class));
    }

    public static void pauseVideo(Context context) {
        context.sendBroadcast(new Intent(ACTION_PAUSE));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        registerReceiver(pauseReceiver, new IntentFilter(ACTION_PAUSE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Video newVideo = intent != null ? (Video) intent.getSerializableExtra(EXTRA_VIDEO) : null;
        String tag = intent != null ? intent.getStringExtra(EXTRA_PLAYER_TAG) : null;
        // A null intent or missing extras leave nothing to show, so the service stops itself.
        if (newVideo == null || tag == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A different tag means a different player, so the old one is detached from this popup and
        // released before the new one is taken.
        if (provider != null && !tag.equals(playerTag)) {
            provider.setPopup(null);
            ProviderCache.releaseProvider(playerTag);
        }
        video = newVideo;
        playerTag = tag;
        provider = ProviderCache.getInstance().getOrCreateProvider(tag);
        if (provider == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Builds the window only on the first start; later starts reuse it, so its size stays that
        // of the first video.
        showFloatingView();
        // The window could not be added, and showFloatingView has already asked the service to
        // stop.
        if (floatingView == null) {
            return START_NOT_STICKY;
        }
        // The controller is turned off because the touch layer covers the video; the player view
        // goes into child 0, the frame that showFloatingView adds first.
        provider.setPopup(this);
        provider.setInBackground(false);
        provider.setKeepPlaying(true);
        provider.getPlayerView().setUseController(false);
        provider.attachPlayerView((FrameLayout) floatingView.getChildAt(0));
        provider.setPlayWhenReady(true);
        Logger.d(TAG, "popup for " + video.getId() + " tab " + intent.getStringExtra(EXTRA_TAB));
        return START_NOT_STICKY;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showFloatingView() {
        if (floatingView != null) return;
        // Width is three fifths of the screen, multiplied before dividing in int math; height
        // follows the video's ratio, or 16:9 when the ratio is unknown. On a 1440 px screen the
        // width is 864 and the height is 864 / (16/9) = 486.
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
        float ratio = video.getAspectRatio() > 0 ? video.getAspectRatio() : 16f / 9f;
        int height = Math.round(width / ratio);
        floatingView = new FrameLayout(this);
        floatingView.setBackgroundColor(Color.BLACK);
        // Children stack in order: the player frame, the touch layer over it, then the close
        // button on top, which gets touches before the layer does.
        floatingView.addView(new FrameLayout(this), new FrameLayout.LayoutParams(width, height));
        View touchLayer = new View(this);
        floatingView.addView(touchLayer, new FrameLayout.LayoutParams(width, height));
        ImageView close = new ImageView(this);
        close.setImageResource(R.drawable.ic_close_option);
        close.setOnClickListener(v -> stopSelf());
        floatingView.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // From Android O on, apps may use only TYPE_APPLICATION_OVERLAY; both types need the
        // overlay permission, and without it addView throws and the catch below stops the service.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        windowParams = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With BOTTOM|END gravity, x and y count from the bottom right corner toward the left and
        // up.
        windowParams.gravity = Gravity.BOTTOM | Gravity.END;
        touchLayer.setOnTouchListener(new View.OnTouchListener() {
            private final int touchSlop = ViewConfiguration.get(VideoService.this).getScaledTouchSlop();
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = windowParams.x;
                        startY = windowParams.y;
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // A move within the touch slop still ends as a tap, though the window
                        // follows the finger either way.
                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) moved = true;
                        // Offsets grow away from the bottom right corner, so finger movement is
                        // subtracted: a drag 30 px right and 20 px down lowers x by 30 and y by
                        // 20.
                        windowParams.x = startX - Math.round(dx);
                        windowParams.y = startY - Math.round(dy);
                        windowManager.updateViewLayout(floatingView, windowParams);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved) openPlayer();
                        return true;
                    default:
                        return false;
                }
            }
        });
        // On failure the field is cleared, so onStartCommand returns early and onDestroy does not
        // remove a window that was never added.
        try {
            windowManager.addView(floatingView, windowParams);
        } catch (Exception e) {
            Logger.error(TAG, e);
            floatingView = null;
            stopSelf();
        }
    }

    /**
     * Back to the video screen on the same player, which keeps playing.
     */
    private void openPlayer() {
        handedBack = true;
        VideoPlayerActivity.start(this, video, playerTag, false);
        stopSelf();
    }

    @Override
    public void pause() {
        if (provider != null) provider.setPlayWhenReady(false);
    }

    @Override
    public void resume() {
        if (provider != null) provider.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        // The player's settings are undone, so a screen that takes the player back gets its
        // controller again with keep-playing off.
        unregisterReceiver(pauseReceiver);
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
        if (provider != null) {
            provider.setPopup(null);
            provider.setKeepPlaying(false);
            provider.getPlayerView().setUseController(true);
            if (!handedBack) {
                ProviderCache.releaseProvider(playerTag);
            }
            provider = null;
        }
        super.onDestroy();
    }
}
