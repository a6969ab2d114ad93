/*
 * Runs as a started service that puts two overlay windows on screen through WindowManager: a
 * draggable round head showing the current track's artwork with a play button, and a hidden remove
 * target near the bottom centre. onCreate builds the shared rotation animation, and the first
 * onStartCommand adds both views and registers with MusicPlayer, whose callbacks then refresh
 * artwork and icon. Dragging is handed to FloatingMover with bounds computed from the head's size;
 * a touch shows the remove target after 300 ms and release hides it. Slide timers and
 * configuration changes move the head using the cached screenSize, and onDestroy unregisters,
 * cancels timers and removes both windows.
 */
package com.jalrolix.mocha.module.keeng.widget.floatingView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.newdetails.utils.DpUtils;
import app.music.player.MusicPlayer;

/**
 * Registered as a MusicPlayer listener in the first onStartCommand and removed in onDestroy, so
 * player callbacks only arrive while the views exist.
 */
public class KeengFloatingViewService extends Service implements
        MusicPlayer.PlayerListener {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    protected final String logTag = getClass().getSimpleName();

    /**
     * Set in addViews and cleared in onDestroy; the slide, remove-layout and configuration code
     * test it for null to skip work once the service is torn down or before views exist.
     */
    private WindowManager windowManager;
    private RelativeLayout chatHeadView;
    private RelativeLayout removeView;
    private ImageView removeImage, chatHeadImage, playButton;
    private RotateAnimationCustom rotateAnimation;
    private ApplicationController application;
    private MediaModel currentMedia;
    /**
     * Filled in addViews and refreshed in onConfigurationChanged; the slide timers, the drag
     * bounds and the remove-target placement all read it.
     */
    private Point screenSize = new Point();
    /**
     * Held so onDestroy can cancel a running slide before the windows are removed.
     */
    private CountDownTimer leftSlideTimer;
    private CountDownTimer rightSlideTimer;

    /**
     * Snapshot of the remove image's layout size taken on each touch, used to centre the target
     * and restored on release; both stay 0 until the first touch.
     */
    private int removeWidth = 0, removeHeight = 0;

    private FloatingMover floatingMover;

    /**
     * Created while the service is constructed, which Android does on the main thread, so posted
     * runnables touch views on that thread.
     */
    Handler handler = new Handler();

    /**
     * Posted 300 ms after a touch and cancelled on release, so a tap shorter than that never shows
     * the target.
     */
    Runnable showRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            removeView.setVisibility(View.VISIBLE);
            updateRemoveLayout();
        }
    };

    /**
     * Clears the head animation before leaving the foreground and stopping; window removal itself
     * happens later in onDestroy.
     */
    private void stopFloating() {
        resetRotation();
        this.stopForeground(true);
        stopSelf();
    }

    // y = A.exp(-0.055.x).cos(0.08.x)
    private double dampedOscillation(long x, long amplitude) {
        // Starts at A and decays while swinging through zero; the timers feed x from 0 to 100,
        // e.g. A = 100, x = 20 gives 100·0.333·cos(1.6) ≈ −1, and by x = 100 the envelope is under
        // 0.5% of A.
        return amplitude * Math.exp(-0.055 * x) * Math.cos(0.08 * x);
    }

    private int getMarginPx() {
        // 25 dp rounded up to whole pixels: density 2.0 gives 50, density 1.5 gives 37.5, rounded
        // to 38.
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    @SuppressLint("ClickableViewAccessibility")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void addViews() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        int layoutParamsType;
        // From Android O apps may only add overlays as TYPE_APPLICATION_OVERLAY; older releases
        // use TYPE_PRIORITY_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        }
        removeView = (RelativeLayout) inflater.inflate(R.layout.layout_keeng_floating_remove, null);
        // Not focusable, so keys and back presses stay with whatever is underneath; no-limits lets
        // the window sit partly off screen, which the negative x positions rely on.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // TOP|LEFT makes x and y absolute pixel offsets from the top-left corner, which every
        // position calculation here assumes.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Added hidden; only showRemoveRunnable makes it visible.
        removeView.setVisibility(View.GONE);
        removeImage = removeView.findViewById(R.id.imvRemove);
        windowManager.addView(removeView, params);

        chatHeadView = (RelativeLayout) inflater.inflate(R.layout.layout_keeng_floating, null);
        chatHeadImage = chatHeadView.findViewById(R.id.imvChatHead);
        playButton = chatHeadView.findViewById(R.id.btnPlay);
        // Must come after playButton and chatHeadImage are found, because updatePlayState
        // dereferences playButton.
        refreshMedia();

        // Measured before the touch listener is set up, because setupTouchListener passes these
        // dimensions to FloatingMover.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(screenSize);
        } else {
            int w = windowManager.getDefaultDisplay().getWidth();
            int h = windowManager.getDefaultDisplay().getHeight();
            screenSize.set(w, h);
        }

        WindowManager.LayoutParams params2 = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params2.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts tucked one fifth of a 60 dp head past the left edge; if toPx(60) returns 180, x
        // is −36.
        params2.x = -(DpUtils.toPx(60) / 5);
        params2.y = 200;

        windowManager.addView(chatHeadView, params2);

        setupTouchListener();
    }

    private void refreshMedia() {
        // With no current media the previous artwork and icon are left as they are.
        currentMedia = application.getMusicPlayer().getCurrentMedia();
        if (currentMedia != null) {
            ImageBusiness.loadImageWithDefault(currentMedia.getImage(), R.drawable.ic_keeng, chatHeadImage);
            // Restarting on each new track begins the spin from 0° in the paused state;
            // updatePlayState then decides whether it turns.
            restartRotation();
            updatePlayState(application.getMusicPlayer().getPlayState());
        }
    }

    /**
     * Slide to left side of screen
     */
    private void animateToLeft(final int x) {
        if (windowManager == null) {
            return;
        }

        // Initial amplitude: with screen width 1080 and x = 300, diff is 740, so the first tick
        // places the head at −740 and it settles toward 0.
        final int diff = screenSize.x - x - 40;
        leftSlideTimer = new CountDownTimer(500, 5) {
            // Captured once when the timer is created; each tick mutates the head's own params
            // object and pushes it to the window.
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) chatHeadView.getLayoutParams();

            @Override
            public void onTick(long l) {
                // l counts down from 500 ms in 5 ms steps, so currentTime runs from 0 to 100 and
                // matches the decay constants above.
                long currentTime = (500 - l) / 5;
                layoutParams.x = 0 - (int) dampedOscillation(currentTime, diff);
                if (windowManager != null) {
                    windowManager.updateViewLayout(chatHeadView, layoutParams);
                }
            }

            @Override
            public void onFinish() {
                // Final resting spot, 20 px past the left edge.
                layoutParams.x = -20;
                if (windowManager != null) {
                    windowManager.updateViewLayout(chatHeadView, layoutParams);
                }
            }
        }.start();
    }

    /**
     * Slide Right side
     */
    private void animateToRight(final int initX) {
        if (windowManager == null) {
            return;
        }
        rightSlideTimer = new CountDownTimer(500, 5) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) chatHeadView.getLayoutParams();

            @Override
            public void onTick(long l) {
                long currentTime = (500 - l) / 5;
                // Right-edge target is screen width minus head width; with width 1080, head 150
                // and initX 800 the first tick puts x at 1730 and it decays toward 930.
                layoutParams.x = screenSize.x + (int) dampedOscillation(currentTime, initX) - chatHeadView.getWidth();
                if (windowManager != null) {
                    windowManager.updateViewLayout(chatHeadView, layoutParams);
                }
            }

            @Override
            public void onFinish() {
                // Final resting spot, 5 px past the right edge.
                layoutParams.x = screenSize.x - chatHeadView.getWidth() + 5;
                if (windowManager != null) {
                    windowManager.updateViewLayout(chatHeadView, layoutParams);
                }
            }
        }.start();
    }

    /**
     * Set and define actions to take
     * while touching the ChatHead
     */
    private void setupTouchListener() {
        // Horizontal bounds let one fifth of the head hang past either edge (width 150 gives −30
        // to screen − 120); vertical bounds keep it between the top and one margin above the
        // bottom.
        floatingMover = new FloatingMover(chatHeadView, new FloatingMover.Bounds() {
            @Override
            public float getMinX(float width) {
                return (-chatHeadView.getWidth() / 5);
            }

            @Override
            public float getMaxY(float height) {
                return height - chatHeadView.getHeight() - getMarginPx();
            }

            @Override
            public float getMaxX(float width) {
                return (width - chatHeadView.getWidth() + (chatHeadView.getWidth() / 5));
            }

            @Override
            public float getMinY(float height) {
                return 0.0f;
            }
        });
        floatingMover.setScreenWidth(screenSize.x);
        floatingMover.setScreenHeight(screenSize.y);
        floatingMover.setListener(new FloatingMover.Listener() {
            @Override
            public void onAnimationCompleted() {
                KeengLogger.logWarning(logTag, "State: onAnimationCompleted");
            }

            @Override
            public void onMoved(float diffX, float diffY) {
                KeengLogger.logWarning(logTag, "State: onMoved + diffY: " + diffX + " diffY: " + diffY);
            }

            @Override
            public void onClick(float x, float y) {
                KeengLogger.logWarning(logTag, "State: onClick");
            }

            @Override
            public void onTouched(float x, float y) {
                KeengLogger.logWarning(logTag, "State: onTouched + x: " + x + " y: " + y);
                // Sizes are captured before the target is shown so updateRemoveLayout can centre
                // it and onReleased can put them back.
                removeWidth = removeImage.getLayoutParams().width;
                removeHeight = removeImage.getLayoutParams().height;
                handler.postDelayed(showRemoveRunnable, 300);
            }

            @Override
            public void onTouchOutside() {
                KeengLogger.logWarning(logTag, "State: onTouchOutside");
            }

            @Override
            public void onLongClick(float x, float y) {
                KeengLogger.logWarning(logTag, "State: onLongClick + x: " + x + " y: " + y);
            }

            @Override
            public void onReleased(float x, float y) {
                KeengLogger.logWarning(logTag, "State: onReleased + x: " + x + " y: " + y);
                // Cancelling the pending runnable matters for taps released within 300 ms;
                // otherwise the target would appear after the finger is gone.
                handler.removeCallbacks(showRemoveRunnable);
                removeView.setVisibility(View.GONE);
                removeImage.getLayoutParams().width = removeWidth;
                removeImage.getLayoutParams().height = removeHeight;
            }
        });
    }

    private void startRotation() {
        if (rotateAnimation != null) {
            rotateAnimation.setPaused(true);
        }
    }

    private void stopRotation() {
        if (rotateAnimation != null) {
            rotateAnimation.setPaused(false);
        }
    }

    /**
     * Chooses the nearer side by the midpoint: x = 500 on a 1080 px screen slides left, x = 600
     * slides right.
     */
    private void snapToEdge(int x) {
        if (x <= screenSize.x / 2) { /** left side*/
            animateToLeft(x);
        } else {/** right side*/
            animateToRight(x);

        }
    }

    private void updateRemoveLayout() {
        KeengLogger.logInfo(logTag, "Show layout remove");
        if (windowManager == null) return;
        final WindowManager.LayoutParams paramsTrash = (WindowManager.LayoutParams) removeView.getLayoutParams();

        // Centres the target horizontally and lifts it one margin plus 20 dp above the bottom;
        // e.g. screen 1080 and width 200 give x = 440.
        int xx = (screenSize.x - removeWidth) / 2;
        int yy = screenSize.y - (removeHeight + getMarginPx()) - DpUtils.toPx(20);
        paramsTrash.x = xx;
        paramsTrash.y = yy;
        windowManager.updateViewLayout(removeView, paramsTrash);
    }

    /**
     * Clears any running animation on the image and starts the shared one again from its
     * beginning, leaving it paused.
     */
    private void restartRotation() {
        resetRotation();
        if (chatHeadImage != null) {
            chatHeadImage.clearAnimation();
        }
        if (rotateAnimation != null) {
            rotateAnimation.setPaused(true);
        }
        if (chatHeadImage != null) {
            chatHeadImage.startAnimation(rotateAnimation);
        }
    }

    private void resetRotation() {
        if (chatHeadImage != null) {
            chatHeadImage.clearAnimation();
        }
        if (rotateAnimation != null) {
            rotateAnimation.setPaused(true);
        }
    }

    @Override
    public void onPreparing(MediaModel mediaModel) {
        // Refreshes only the play icon; artwork changes come through onSongLoaded.
        updatePlayState(application.getMusicPlayer().getPlayState());
    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onBufferingChanged(int percent) {

    }

    @Override
    public void onSongLoaded(MediaModel media) {
        refreshMedia();
    }

    @Override
    public void onProgressUpdate(int position, int duration) {

    }

    @Override
    public void onRepeatChanged(int repeatMode) {

    }

    @Override
    public void onMusicClosed() {
        // Closing the music player ends the floating service as well.
        stopFloating();
    }

    @Override
    public void onPlaybackStartedWithModel(MediaModel model) {
        updatePlayState(application.getMusicPlayer().getPlayState());
    }

    @Override
    public IBinder onBind(Intent intent) {
        KeengLogger.logInfo(logTag, "MusicFloatingView.onBind()");
        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null means the views were never added or the service is already destroyed.
        if (windowManager == null) return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(screenSize);
        } else {
            int w = windowManager.getDefaultDisplay().getWidth();
            int h = windowManager.getDefaultDisplay().getHeight();
            screenSize.set(w, h);
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) chatHeadView.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            KeengLogger.logInfo(logTag, "MusicFloatingView.onConfigurationChanged -> landscap");
            // In landscape the shorter height may leave the head below the screen; e.g. height
            // 1080, y 1000, head 150 and margin 50 moves y up to 880.
            if (params.y + (chatHeadView.getHeight() + getMarginPx()) > screenSize.y) {
                params.y = screenSize.y - (chatHeadView.getHeight() + getMarginPx());
                windowManager.updateViewLayout(chatHeadView, params);
            }

            // Passing the full width always selects the right side in snapToEdge, so a head not at
            // x = 0 and inside the new width slides right.
            if (params.x != 0 && params.x < screenSize.x) {
                snapToEdge(screenSize.x);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            KeengLogger.logInfo(logTag, "MusicFloatingView.onConfigurationChanged -> portrait");
            // In portrait only a head left beyond the now narrower width is pulled back, again to
            // the right edge.
            if (params.x > screenSize.x) {
                snapToEdge(screenSize.x);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KeengLogger.logInfo(logTag, "MusicFloatingView.onCreate()");
        // The cast assumes the application object is an ApplicationController; every player lookup
        // goes through it.
        application = (ApplicationController) getApplicationContext();

        // One animation for the service's lifetime: a linear 360° spin about the image centre
        // every 5 s, repeating forever.
        rotateAnimation = new RotateAnimationCustom(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops player callbacks from touching views that are about to be
        // removed.
        MusicPlayer.removeListener(this);

        if (leftSlideTimer != null) {
            leftSlideTimer.cancel();
            leftSlideTimer = null;
        }
        if (rightSlideTimer != null) {
            rightSlideTimer.cancel();
            rightSlideTimer = null;
        }
        // Each window is removed only if it was added; windowManager is then nulled so timers and
        // callbacks skip layout updates.
        if (chatHeadView != null) {
            windowManager.removeView(chatHeadView);
        }
        if (removeView != null) {
            windowManager.removeView(removeView);
        }
        windowManager = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KeengLogger.logInfo(logTag, "MusicFloatingView.onStartCommand() -> startId=" + startId);
        // startId is 1 only for the first start of this instance, so repeated starts neither add
        // views nor register twice.
        if (startId == 1) {
            addViews();
            MusicPlayer.addListener(this);

            return super.onStartCommand(intent, flags, startId);
        }
        return START_NOT_STICKY;
    }

    /**
     * States 0–3 and any unlisted value show the play icon; 5 shows pause and un-pauses the spin
     * via stopRotation; 6 shows play and freezes it via startRotation.
     */
    public void updatePlayState(int playStatus) {
        switch (playStatus) {
            case 0:
            case 1:
            case 2:
            case 3:
                playButton.setImageResource(R.drawable.exo_icon_play);
                break;
            case 5:
                playButton.setImageResource(R.drawable.exo_icon_pause);
                stopRotation();
                break;
            case 6:
                playButton.setImageResource(R.drawable.exo_icon_play);
                startRotation();
                break;
            default:
                playButton.setImageResource(R.drawable.exo_icon_play);
                break;
        }
    }

    @Override
    public void onGetData() {
        // Refreshes the icon from the player's current state whenever the player reports data.
        updatePlayState(application.getMusicPlayer().getPlayState());
    }

    @Override
    public void onLoadFailed(String message) {
    }

    @Override
    public void onBufferUpdate(int percent) {

    }

    @Override
    public void onSongData(MediaModel mediaModel) {
    }
}
