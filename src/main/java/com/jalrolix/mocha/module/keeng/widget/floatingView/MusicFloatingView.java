/*
 * Shows the same floating player head but delegates the overlay window, dragging and trash target
 * to SearchTabAdapter, receiving its events as a SearchActionListener while following MusicPlayer
 * for artwork and play icon. The first onStartCommand inflates the head, reads the last saved
 * position from KeengPreferences, sends it to the nearer side and shows it; a tap opens
 * KeengPlayerActivity and stops the service. Positions reported after a drag are saved for the
 * next start, and the close action shuts both the music and the service. onDestroy runs
 * stopFloating, which unregisters the listener and removes the overlay.
 */
package com.jalrolix.mocha.module.keeng.widget.floatingView;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.module.keeng.KeengPlayerActivity;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import app.music.player.MusicPlayer;

public class MusicFloatingView extends Service implements SearchActionListener,
        MusicPlayer.PlayerListener {
    /**
     * Non-null only between the first start and stopFloating.
     */
    private SearchTabAdapter floatingManager;
    private ImageView chatHeadImage, playButton;
    private ApplicationController application;
    private MediaModel currentMedia;
    private RotateAnimationCustom rotateAnimation;
    private KeengPreferences preferences;

    /**
     * The null check makes a second call skip the removal, so both onDestroy and explicit stops
     * can reach this.
     */
    private void stopFloating() {
        MusicPlayer.removeListener(this);
        if (floatingManager != null) {
            floatingManager.remove();
            floatingManager = null;
        }
        stopSelfSafely();
    }

    /**
     * Leaves the head unchanged when nothing is loaded; otherwise loads artwork with the default
     * icon, restarts the spin paused, and syncs the icon.
     */
    private void loadCurrentMedia() {
        currentMedia = application.getMusicPlayer().getCurrentMedia();
        if (currentMedia != null) {
            ImageBusiness.loadImageWithDefault(currentMedia.getImage(), R.drawable.ic_keeng, chatHeadImage);
            restartRotation();
            updatePlayState(application.getMusicPlayer().getPlayState());
        }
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
     * Starts the shared animation from its beginning in the paused state; updatePlayState later
     * decides whether it turns.
     */
    private void restartRotation() {
        resetRotation();
        if (rotateAnimation != null) {
            rotateAnimation.setPaused(true);
        }
        if (chatHeadImage != null) {
            chatHeadImage.clearAnimation();
            chatHeadImage.startAnimation(rotateAnimation);
        }
    }

    /**
     * No-op for a null context; otherwise stopping the service leads to onDestroy and the overlay
     * removal.
     */
    public static void stopFloatingService(Context context) {
        if (context == null) return;
        context.stopService(new Intent(context, MusicFloatingView.class));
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
    public void onBufferingChanged(int percent) {
    }

    private void stopSelfSafely() {
        // Leaves the foreground state and removes its notification before stopping.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onPreparing(MediaModel mediaModel) {
        updatePlayState(application.getMusicPlayer().getPlayState());
    }

    @Override
    public void onPositionChanged(boolean isIgnoreSnap, int posX, int posY) {
        // Only positions reported without the ignore flag are saved, and onStartCommand reads them
        // on the next start.
        if (!isIgnoreSnap) {
            String msg = "Current position x:" + posX + ", y:" + posY;
            preferences.putInt("KEY_FLOATING_VIEW_POS_X", posX);
            preferences.putInt("KEY_FLOATING_VIEW_POS_Y", posY);
        }
    }

    @Override
    public void onClose() {
        // Closes the player first, then stops the service, which removes the overlay through
        // onDestroy.
        application.getMusicPlayer().closeMusic();
        stopSelfSafely();
    }

    @Override
    public void onSongLoaded(MediaModel media) {
        loadCurrentMedia();
    }

    @Override
    public void onProgressUpdate(int position, int duration) {

    }


    @Override
    public void onRepeatChanged(int repeatMode) {

    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onMusicClosed() {
        // Closing from anywhere ends this service too.
        stopSelfSafely();
    }

    /**
     * Same mapping as the other service: 5 shows pause and un-pauses the spin, 6 shows play and
     * freezes it, anything else shows play.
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
    public void onPlaybackStartedWithModel(MediaModel model) {
        updatePlayState(application.getMusicPlayer().getPlayState());
    }

    @Override
    public void onGetData() {
        updatePlayState(application.getMusicPlayer().getPlayState());
    }

    @Override
    public void onBufferUpdate(int percent) {

    }

    @Override
    public void onSongData(MediaModel mediaModel) {

    }

    @Override
    public void onLoadFailed(String message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        application = (ApplicationController) getApplicationContext();
        // Created here because onStartCommand reads the saved position from it.
        preferences = KeengPreferences.createDefault(this);

        // Built once per instance: a linear 360° spin about the centre every 5 s, repeating
        // forever.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimationCustom(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(5000L);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        }
    }

    @Override
    public void onDestroy() {
        // Tears down listener and overlay before the base class finishes destruction.
        stopFloating();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start builds the overlay; later starts return START_NOT_STICKY without
        // side effects.
        if (startId == 1) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_keeng_floating, null, false);
            chatHeadImage = view.findViewById(R.id.imvChatHead);
            playButton = view.findViewById(R.id.btnPlay);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MusicFloatingView.this, KeengPlayerActivity.class);
                    // NEW_TASK is needed when a service starts an activity; CLEAR_TOP reuses an
                    // existing player screen in that task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    stopSelfSafely();
                }
            });

            floatingManager = new SearchTabAdapter(this, this);
            floatingManager.setTrashFixedIcon(R.drawable.ic_trash_fixed);
            floatingManager.setTrashActionIcon(R.drawable.ic_trash_action);

            // An intent without this extra yields null, which is passed on as is.
            Rect safeArea = intent.getParcelableExtra("cutout_safe_area");
            floatingManager.setCutoutSafeArea(safeArea);

            SearchTabAdapter.Config config = new SearchTabAdapter.Config();
            // 16 dp in pixels, e.g. 48 at density 3.
            config.margin = (int) (16f * dm.density);

            int floatSize = getResources().getDimensionPixelOffset(R.dimen.floating_size);


            int x = preferences.getInt("KEY_FLOATING_VIEW_POS_X", -floatSize);
            // Default y on a 1920 px tall screen at density 3: 1920 − 72 − 300 = 1548.
            int y = preferences.getInt("KEY_FLOATING_VIEW_POS_Y", dm.heightPixels - (int) (48f + 8f * dm.density) - 300);

            int centerX = dm.widthPixels / 2;
            // Only the side is kept from the saved x: with width 1080 and floatSize 150 the
            // threshold is 465, so x = 500 starts at 1080 and x = 400 at −150.
            config.x = x >= centerX - floatSize / 2 ? dm.widthPixels : -floatSize;
            config.y = y;

            floatingManager.show(view, config);

            loadCurrentMedia();
            // Registered last, after the views exist, so callbacks can safely update the image and
            // icon.
            MusicPlayer.addListener(this);
            return super.onStartCommand(intent, flags, startId);
        } else {
            return START_NOT_STICKY;
        }
    }
}
