/*
 * Full-screen music player screen that shows and drives the shared MusicPlayer held by the
 * application. onCreate wires the controls, builds one pager page per playlist entry and registers
 * this screen as a player listener. Several player callbacks are posted onto the UI thread with
 * runOnUiThread and then feed updateControls, updateProgress and loadCurrentMedia. Swiping the
 * pager calls selectSong, and the player's onSongLoaded moves the pager back to the player's
 * index, which keeps pager position and playlist index in step. currentMedia is the shared state
 * read by the like, share, comment, lyric and option actions, and loadMediaDetails refreshes it
 * from the server. Leaving goes through exitPlayer, which either closes playback or hands it to a
 * floating view.
 */
package com.jalrolix.mocha.module.keeng;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import api.callback.BaseApi;
import api.callback.ResultCallback;
import app.api.util.ShareHelper;
import app.music.player.MusicPlayer;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseActivity;
import com.jalrolix.mocha.module.keeng.event.EventBusHelper;
import com.jalrolix.mocha.module.keeng.event.LikeEvent;
import com.jalrolix.mocha.module.keeng.event.MediaRefreshEvent;
import com.jalrolix.mocha.module.keeng.player.HomePlayerFragment;
import com.jalrolix.mocha.module.keeng.player.LyricDialogFragment;
import com.jalrolix.mocha.module.keeng.player.MusicQueueDialogFragment;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.module.keeng.widget.floatingView.MusicFloatingView;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ShareBottomDialog;
import com.jalrolix.mocha.ui.easyvideoplayer.TimeFormatter;
import com.jalrolix.mocha.ui.tabvideo.service.VideoService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class KeengPlayerActivity extends BaseActivity implements MusicPlayer.PlayerListener, View.OnClickListener, ViewPager.OnPageChangeListener, LyricDialogFragment.LyricCallback {
    /**
     * Log tag used by every Logger call in this screen.
     */
    private final String tag = getClass().getSimpleName();
    private ImageView
            previousButton, playButton, nextButton,
            repeatButton, shuffleButton;

    private View loadingLayout;
    private View loadingSpinner;
    private SeekBar seekBar;
    private TextView processText, songNameText, singerText, titleText, durationText;
    private ViewPager viewPager;
    private MusicPlayer playerManager;
    private ApplicationController appController;
    /**
     * Song last read from the player. loadCurrentMedia and refreshCurrentMedia replace it, while
     * server details and like events change it in place.
     */
    private MediaModel currentMedia;
    private ShareBottomDialog optionDialog;
    private LyricDialogFragment lyricDialog;
    private MusicQueueDialogFragment playlistDialog;
    /**
     * Holds one HomePlayerFragment per playlist entry, in playlist order, so a page index equals a
     * playlist index. removeSong edits both lists together to keep that true.
     */
    private DetailPagerAdapter pagerAdapter;

    @Override
    public void onRepeatChanged(int mode) {
        // not used
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keeng_player);

        appController = (ApplicationController) getApplicationContext();
        playerManager = appController.getMusicPlayer();
        // Retry is switched on only while this screen exists, and onDestroy switches it off again.
        playerManager.setRetryEnabled(true);

        // The floating music view and the video service are stopped while the full player is open.
        // exitPlayer can start the floating view again when the user leaves.
        MusicFloatingView.stopFloatingService(this);
        VideoService.stop(this);

        viewPager = findViewById(R.id.view_pager);
        ImageView btnBack = findViewById(R.id.btnBack);
        previousButton = findViewById(R.id.btnPrev);
        playButton = findViewById(R.id.btnPlay);
        loadingLayout = findViewById(R.id.layout_play_loading);
        loadingSpinner = findViewById(R.id.btnPlayLoading);
        nextButton = findViewById(R.id.btnNext);
        repeatButton = findViewById(R.id.btnPlayRepeatMode);
        shuffleButton = findViewById(R.id.btnPlayShuffleMode);
        ImageView moreButton = findViewById(R.id.btnMoreOption);
        processText = findViewById(R.id.tvProcess);
        durationText = findViewById(R.id.tvDuration);
        seekBar = findViewById(R.id.seekBar);
        songNameText = findViewById(R.id.tvSongName);
        singerText = findViewById(R.id.tvSongSinger);
        titleText = findViewById(R.id.tvTitle);
        TextView lyricButton = findViewById(R.id.tvLyric);

        titleText.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        lyricButton.setOnClickListener(this);

        // The pager is built before loadCurrentMedia runs. Its page listener is added before
        // setCurrentItem, so moving to the player's index can fire onPageSelected and reach
        // selectSong.
        setupPlaylistPager();
        loadCurrentMedia();

        // Registered only after every view field is set, so callbacks never find null views. The
        // listener is removed again in onDestroy, onMusicClosed, closePlayer and exitPlayer.
        MusicPlayer.addListener(this);

        if (playerManager != null) {
            int repeat = playerManager.getRepeatMode();
            // Only levels 0 and 1 are applied; any other mode leaves the layout's default level.
            // onClick later reads this drawable level back as the current mode, so the level is
            // the screen's copy of the player's mode.
            if (repeat == 0 || repeat == 1) {
                repeatButton.setImageLevel(repeat);
            }
            int shuffle = playerManager.getShuffleMode();
            if (shuffle == 1 || shuffle == 0) {
                shuffleButton.setImageLevel(shuffle);
            }
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Labels are only refreshed once the player reports a prepared state.
                    // onProgressChanged fires for programmatic setProgress calls as well as for
                    // drags, so updateProgress also reaches this code.
                    if (playerManager != null && playerManager.isPreparedState()) {
                        MediaPlayer player = playerManager.getMediaPlayer();
                        if (player != null) {
                            int totalDuration = player.getDuration();
                            int currentDuration = TimeUtils.progressToTimer(seekBar.getProgress(), totalDuration);
                            durationText.setText(TimeUtils.formatTime(totalDuration));
                            processText.setText(TimeUtils.formatTime(currentDuration));
                        }
                    }
                } catch (Exception e) {
                    Logger.error(tag, e.getMessage());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the finger is lifted, so a drag moves the labels
                // without seeking at each step.
                if (playerManager != null && playerManager.isPreparedState()) {
                    MediaPlayer player = playerManager.getMediaPlayer();
                    if (player != null) {
                        int totalDuration = player.getDuration();
                        int currentDuration = TimeUtils.progressToTimer(seekBar.getProgress(), totalDuration);
                        // The seek is skipped when either computed time is negative.
                        if (totalDuration >= 0 && currentDuration >= 0) {
                            player.seekTo(currentDuration);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (playerManager != null) {
            playerManager.setRetryEnabled(false);
        }
        MusicPlayer.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBufferingChanged(int playerState) {
        // Posted to the UI thread. onPlayStateChanged then drops the state once the player reports
        // isBufferEnded.
        runOnUiThread(() -> onPlayStateChanged(playerState));
    }

    /**
     * Anonymous users get the login dialog instead. Otherwise the server is told the opposite of
     * the current flag: when isLike is false it sends LIKE and then sets the flag true.
     */
    private void toggleLike() {
        if (appController.getAccountBusinessSafe().isAnonymousLogin()) {
            showLoginDialog();
        } else if (currentMedia != null) {
            FeedModelOnMedia currentFeedModel = FeedModelOnMedia.convertMediaToFeedModelOnMedia(currentMedia);
            // The local flag below is flipped straight away without waiting for the reply. The
            // success and error callbacks only write to the log.
            new WSOnMedia(appController).logAppV6(currentFeedModel.getFeedContent().getUrl(), "", currentFeedModel.getFeedContent(), !currentMedia.isLike() ? FeedModelOnMedia.ActionLogApp.LIKE : FeedModelOnMedia.ActionLogApp.UNLIKE, "", currentFeedModel.getBase64RowId(), "",
                    FeedModelOnMedia.ActionFrom.mochavideo, this::onLikeResponse, error -> onLikeError());

            if (currentMedia.isLike()) {
                currentMedia.setLike(false);
                showToast(R.string.music_un_like);
            } else {
                currentMedia.setLike(true);
                showToast(R.string.music_like);
            }

            // Pushes the new like state into an open lyric dialog so its like control matches.
            if (lyricDialog != null && lyricDialog.isVisible()) lyricDialog.updateLike(currentMedia);
        }
    }

    @Override
    public void onLike() {
        toggleLike();
    }

    @Override
    public void onPlaybackStarted() {
        // Clears both played and buffered progress for the new track.
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    @Override
    public void onPlay() {
        togglePlay();
    }

    @Override
    public void onPreparing(MediaModel mediaModel) {
        runOnUiThread(this::updatePlayStateFromService);
    }

    @Override
    public void onPlaybackStartedWithModel(MediaModel mediaModel) {
        runOnUiThread(this::refreshMediaState);
    }

    @Override
    public void onSongLoaded(MediaModel mediaModel) {
        // When the pager already shows the player's index, the song is reloaded directly.
        // Otherwise only the pager is moved, and that move reaches selectSong through
        // onPageSelected.
        if (viewPager.getCurrentItem() != playerManager.getCurrentIndex()) {
            viewPager.setCurrentItem(playerManager.getCurrentIndex());
        } else {
            loadCurrentMedia();
        }
    }

    @Override
    public void onMusicClosed() {
        MusicPlayer.removeListener(this);
        finish();
    }

    /**
     * Shared by the play button and the lyric dialog's onPlay callback, so both paths toggle
     * playback the same way.
     */
    private void togglePlay() {
        playerManager.toggleMusic2();
        playerManager.setPauseOnChange(false);
    }

    /**
     * Each playlist MediaModel is passed to its page as a Serializable under KEY_SONG.
     */
    private void setupPlaylistPager() {
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        List<MediaModel> songs = this.playerManager.getPlaylist();
        for (MediaModel mediaModel : songs) {
            Bundle arg = new Bundle();
            arg.putSerializable("KEY_SONG", mediaModel);
            pagerAdapter.addPage(HomePlayerFragment.newInstance(arg), getString(R.string.song));
        }

        // Centres a page of dpToPx(250) pixels on the screen's short side. For example, with a
        // 1080 px short side and 750 px from dpToPx, the margin is (1080 - 750) / 2 = 165 px on
        // each side. With clipToPadding off, the neighbouring pages show inside that padding.
        int margin = (appController.getScreenShortSide() - ListUtils.dpToPx(250)) / 2;
        viewPager.setPadding(margin, 0, margin, 0);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side attached, so the scale calls in the scroll
        // callbacks reach live neighbours.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setClipToPadding(false);
        viewPager.setCurrentItem(playerManager.getCurrentIndex());
        pagerAdapter.notifyDataSetChanged();
    }

    private void startFloatingView() {
        startService(new Intent(KeengPlayerActivity.this, MusicFloatingView.class));
    }

    /**
     * Any earlier lyric dialog is dismissed first so only one is open at a time. Nothing opens
     * without a current song. When a player exists, the dialog also gets the controller.
     */
    private void showLyric() {
        dismissLyricDialog();

        if (currentMedia == null) return;

        if (playerManager != null) {
            lyricDialog = LyricDialogFragment.newInstanceWithController(currentMedia, playerManager, this);
        } else {
            lyricDialog = LyricDialogFragment.newInstance(currentMedia, this);
        }

        lyricDialog.show(getSupportFragmentManager(), LyricDialogFragment.TAG);
    }

    /**
     * Builds a fresh bottom sheet each time. Every option row sends its click to this activity's
     * onClick, which tells the rows apart by view id.
     */
    private void showMoreOptions() {
        dismissOptionDialog();

        if (currentMedia == null) return;

        optionDialog = new ShareBottomDialog(this);

        View dialogContent = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_player_option, null, false);
        View likeOption = dialogContent.findViewById(R.id.llOptionLike);
        View likeIcon = dialogContent.findViewById(R.id.ivOptionLike);
        View commentOption = dialogContent.findViewById(R.id.llOptionComment);
        View shareOption = dialogContent.findViewById(R.id.llOptionShare);
        View listenOption = dialogContent.findViewById(R.id.llOptionListen);

        View closeOption = dialogContent.findViewById(R.id.llCloseOptionDialog);

        likeOption.setOnClickListener(this);
        // The like icon's selected state mirrors the flag at opening time, including any values
        // loadMediaDetails has already written.
        likeIcon.setSelected(currentMedia.isLike());
        commentOption.setOnClickListener(this);
        ((TextView) dialogContent.findViewById(R.id.tvOptionComment)).setText(R.string.music_option_comment);

        // The count string is used only for a positive count. For example, 12 comments fill the
        // count string with 12; zero keeps the plain label.
        if (currentMedia.getTotalComment() > 0) {
            ((TextView) dialogContent.findViewById(R.id.tvOptionComment)).setText(getString(R.string.music_option_comment_count, (int) currentMedia.getTotalComment()));
        }

        shareOption.setOnClickListener(this);
        listenOption.setOnClickListener(this);

        closeOption.setOnClickListener(this);

        optionDialog.setContentView(dialogContent);
        if (!optionDialog.isShowing()) {
            optionDialog.show();
        }
    }

    /**
     * A new queue dialog is created on each tap, and the current playlist is handed to it before
     * it is shown.
     */
    private void showPlaylistDialog() {
        playlistDialog = MusicQueueDialogFragment.newInstance();
        playlistDialog.updatePlaylist(playerManager);
        playlistDialog.show(getSupportFragmentManager(), MusicQueueDialogFragment.TAG);
    }

    /**
     * Stops the shared playback entirely, unlike the floating-view path in exitPlayer, and then
     * leaves the screen.
     */
    private void closePlayer() {
        appController.getMusicPlayer().closeMusic();
        MusicPlayer.removeListener(this);
        finish();
    }

    /**
     * Lighter than loadCurrentMedia: it swaps the song and duration label without any server
     * fetch, progress or dialog updates.
     */
    private void refreshCurrentMedia() {
        currentMedia = playerManager.getCurrentMedia();

        if (currentMedia != null) {
            durationText.setText(playerManager.getDurationText());
        }
    }

    /**
     * Asynchronous. Only the first feed entry of the reply is used, and its like and share flags
     * and counts are copied onto currentMedia. Nothing is redrawn here; the new values appear the
     * next time the option sheet or lyric dialog reads the song.
     */
    private void loadMediaDetails(String url) {
        BaseApi rest = new BaseApi(appController);

        rest.getDetailUrl(url, false, new ResultCallback<RestAllFeedsModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onResult(String response, RestAllFeedsModel responseData) {
                if (currentMedia != null) {
                    // A null reply or an empty list leaves the song unchanged.
                    if (responseData != null && ListUtils.isNotEmpty(responseData.getData())) {
                        FeedModelOnMedia data = responseData.getData().get(0);
                        if (data != null) {
                            currentMedia.setLike(data.isLike());
                            currentMedia.setShare(data.isShare());
                            FeedContent feedContent = data.getFeedContent();
                            // Without feed content, the flags are updated but the three counts
                            // keep their old values.
                            if (feedContent != null) {
                                currentMedia.setTotalLike(feedContent.getCountLike());
                                currentMedia.setTotalShare(feedContent.getCountShare());
                                currentMedia.setTotalComment(feedContent.getCountComment());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    private void scheduleUiUpdate() {
        // Song labels are set 200 ms later. updateSongInfo reads currentMedia when it runs, not
        // when it is scheduled.
        new Handler().postDelayed(this::updateSongInfo, 200);
    }

    private void dismissLyricDialog() {
        // The dialog reference is kept after dismissal. Callers check isVisible before using it.
        if (lyricDialog != null) lyricDialog.dismiss();
    }

    private void dismissOptionDialog() {
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
            // Cleared only when the sheet was showing; a hidden sheet keeps its reference until
            // the next showMoreOptions replaces it.
            optionDialog = null;
        }
    }

    /**
     * While loading, next and previous are disabled and the play button is swapped for a spinning
     * indicator. Clearing the state restores both.
     */
    private void setLoadingState(boolean isLoading) {

        if (isLoading) {
            nextButton.setEnabled(false);
            previousButton.setEnabled(false);
            playButton.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            // The spin starts only if no animation is attached, so repeated loading states do not
            // restart it.
            if (loadingSpinner.getAnimation() == null) {
                loadingSpinner.clearAnimation();

                // One full turn per 1000 ms around the view's centre, at constant speed, repeating
                // without end.
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setRepeatMode(Animation.RESTART);
                loadingSpinner.startAnimation(rotate);
            }
        } else {
            // INVISIBLE rather than GONE, so the controls keep their positions while loading and
            // playing.
            loadingLayout.setVisibility(View.INVISIBLE);

            loadingSpinner.clearAnimation();

            playButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
        }
    }

    private boolean canDrawOverlays() {
        // Settings.canDrawOverlays exists from API 23. The short-circuit returns false below that
        // level, and exitPlayer's last branch then handles older devices.
        return Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(KeengPlayerActivity.this);
    }

    private void openOverlaySettings(Object object) {
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(overlay, 2084);
    }

    private void closeActivity(Object object) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 21:
            case 31:
            case 39:
                if (data != null) {
                    // The thread id defaults to -1 when the extra is missing. After opening the
                    // thread, the player is left through exitPlayer like the back button.
                    int threadId = data.getIntExtra("thread_id", -1);
                    NavigationHelper.openThreadDetail(KeengPlayerActivity.this, threadId, 1);

                    exitPlayer(false);
                }
                break;
        }
    }

    private void onPlayStateChanged(int playerState) {
        // Updates arriving after the player reports the buffer as ended are ignored.
        if (playerManager != null && !playerManager.isBufferEnded()) {
            updateControls(playerState);
        }
    }

    /**
     * Reloads the song and duration first, so the controls are drawn for the new track.
     */
    private void refreshMediaState() {
        refreshCurrentMedia();

        updateControls(playerManager.getPlayState());
    }

    private void updatePlayStateFromService() {
        updateControls(playerManager.getPlayState());
    }

    /**
     * Progress goes to this screen and, when it is visible, to the lyric dialog too.
     */
    private void updateProgressViews(int progress, int currentPosition) {
        updateProgress(progress, currentPosition);

        if (lyricDialog != null && lyricDialog.isVisible()) {
            lyricDialog.updateProgress(progress, currentPosition);
        }
    }

    private void onLikeResponse(String response) {
        Logger.info(tag, "onResponse: " + response);
    }

    private void onLikeError() {
        Logger.error(tag, "onErrorResponse: ");
    }

    /**
     * Runs only through scheduleUiUpdate, which loadCurrentMedia calls only after finding a
     * non-null song.
     */
    private void updateSongInfo() {
        singerText.setText(currentMedia.getSinger());
        songNameText.setText(currentMedia.getName());
        titleText.setText(playerManager.getNowPlayingTitle());
    }

    /**
     * Full refresh for the player's current song: server details, buffer and progress when the
     * player is prepared, controls, delayed labels, and any open lyric or queue dialog. When there
     * is no current song, nothing on screen changes.
     */
    private void loadCurrentMedia() {
        currentMedia = playerManager.getCurrentMedia();
        if (currentMedia != null) {

            loadMediaDetails(currentMedia.getUrl());

            if (playerManager != null) {
                if (playerManager.isPreparedState()) {
                    // update seekbar buffer
                    seekBar.setSecondaryProgress(playerManager.getBufferPercent());

                    updateProgress(playerManager.getProgress(), playerManager.getCurrentPosition());

                    durationText.setText(playerManager.getDurationText());
                }
                updateControls(playerManager.getPlayState());
            }
            scheduleUiUpdate();

            if (lyricDialog != null && lyricDialog.isVisible()) {
                lyricDialog.setMedia(currentMedia);
            }
            if (playlistDialog != null && playlistDialog.isVisible()) {
                playlistDialog.updatePlaylist(playerManager);
            }
        }
    }

    /**
     * The listener is removed first, and added back for the permission prompt, where the activity
     * stays open. A prepared but paused player is closed
     * outright. Otherwise playback continues: in the floating view if overlays are allowed, or
     * after a permission prompt on API 23 and above. Below API 23 the activity just finishes.
     */
    private void exitPlayer(boolean fromBackPressed) {
        MusicPlayer.removeListener(this);

        if (!playerManager.isPlaying() && playerManager.isPreparedState()) {
            closePlayer();

        } else if (canDrawOverlays()) {
            startFloatingView();
            finish();

        } else if (Build.VERSION.SDK_INT >= 23) {
            MusicPlayer.addListener(this);
            ConfirmDialog confirmDialog = new ConfirmDialog(this, true);

            confirmDialog.setTitleText(getString(R.string.permission_allow_floating_view));
            confirmDialog.setMessage(getString(R.string.permission_allow_floating_view_content));
            confirmDialog.setHtml(true);
            confirmDialog.setNegativeText(getString(R.string.cancel));
            confirmDialog.setPositiveText(getString(R.string.ok));

            confirmDialog.setPositiveCallback(this::openOverlaySettings);
            confirmDialog.setNegativeCallback(this::closeActivity);
            confirmDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitPlayer(true);
    }

    /**
     * Handles the screen's own controls and the option sheet rows from showMoreOptions.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPrev) {
            playerManager.playPreviousMusic();
        } else if (id == R.id.btnPlay) {
            togglePlay();
        } else if (id == R.id.btnNext) {
            playerManager.playNextMusic();
        } else if (id == R.id.btnBack) {
            // move to background
            exitPlayer(false);
        } else if (id == R.id.btnPlayRepeatMode) {
            // The mode is read from the drawable level and toggled between 0 and 1. For example,
            // level 0 becomes 1, the player is set to 1 and the repeat-one toast shows. Any other
            // level does nothing.
            int repeat = repeatButton.getDrawable().getLevel();
            if (repeat == 0) {
                repeatButton.setImageLevel(1);
                playerManager.setRepeatMode(1);
                ToastUtils.showToastWithDuration(this, getString(R.string.repeat_one), Toast.LENGTH_SHORT);
            } else if (repeat == 1) {
                repeatButton.setImageLevel(0);
                playerManager.setRepeatMode(0);
                ToastUtils.showToastWithDuration(this, getString(R.string.repeat_all), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.btnPlayShuffleMode) {
            // Same two-level toggle as repeat, applied to shuffle.
            int shuffle = shuffleButton.getDrawable().getLevel();
            if (shuffle == 0) {
                shuffleButton.setImageLevel(1);
                playerManager.setShuffleMode(1);
                ToastUtils.showToastWithDuration(this, getString(R.string.repeat_shuffe), Toast.LENGTH_SHORT);
            } else if (shuffle == 1) {
                shuffleButton.setImageLevel(0);
                playerManager.setShuffleMode(0);
                ToastUtils.showToastWithDuration(this, getString(R.string.repeat_shuffe_off), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.btnMoreOption) {
            showMoreOptions();
        } else if (id == R.id.tvLyric) {
            showLyric();
        } else if (id == R.id.tvTitle) {
            showPlaylistDialog();

        } else if (id == R.id.llOptionLike) {
            toggleLike();
            dismissOptionDialog();

        } else if (id == R.id.llOptionComment) {
            // The sheet is dismissed even when there is no current song.
            if (currentMedia != null) {

                // goi sang cmt
                NavigationHelper.openComment(
                        KeengPlayerActivity.this,
                        currentMedia.getUrl(),
                        9,
                        true,
                        FeedModelOnMedia.convertMediaToFeedModelOnMedia(currentMedia),
                        7);
            }

            dismissOptionDialog();

        } else if (id == R.id.llCloseOptionDialog) {
            dismissOptionDialog();

        } else if (id == R.id.llOptionShare) {
            // Anonymous users are sent to the login dialog instead of sharing.
            if (appController.getAccountBusinessSafe().isAnonymousLogin()) {
                showLoginDialog();
            } else {
                ShareHelper.shareObject(this, currentMedia);
            }

            dismissOptionDialog();
        } else if (id == R.id.llOptionListen) {
            // Anonymous users are sent to a deep link; signed-in users open the media detail for
            // the current song.
            if (appController.getAccountBusinessSafe().isAnonymousLogin()) {
                DeeplinkHandler.getInstance().openUrl(KeengPlayerActivity.this, "mocha://intro?ref=61");
            } else {
                NavigationHelper.openMediaDetail(
                        KeengPlayerActivity.this,
                        28,
                        null,
                        currentMedia,
                        null,
                        false,
                        true,
                        -1,
                        true);
            }

            dismissOptionDialog();
        }
    }

    /**
     * Three cases relative to the playing index. Removing the current song, for example index 1 of
     * [A, B, C], leaves [A, C] and plays index 1, which is now C. When the last song is removed,
     * the player closes. Any exception is only logged.
     */
    public void removeSong(int position) {
        try {
            if (position == playerManager.getCurrentIndex()) {
                pagerAdapter.removePage(position);
                playerManager.getPlaylist().remove(position); // remove song at position

                if (playerManager.getPlaylist().size() > 0) {
                    // switch to next song if current index is removed
                    playerManager.playSong(false, position);

                    if (playlistDialog != null && playlistDialog.isVisible()) {
                        playlistDialog.updatePlaylist(playerManager);
                    }
                } else {
                    closePlayer();
                }
            } else if (position < playerManager.getCurrentIndex()) {
                // Removing a song before the current one shifts the index down by one. For
                // example, with current 2 and index 0 removed, the index becomes 1, so the same
                // song stays selected. Math.max keeps the index at 0 or above.
                int current = Math.max(playerManager.getCurrentIndex() - 1, 0);

                playerManager.getPlaylist().remove(position);
                playerManager.setCurrentIndex(current);
                pagerAdapter.removePage(position);
                viewPager.setCurrentItem(current);

                if (playlistDialog != null && playlistDialog.isVisible()) {
                    playlistDialog.updatePlaylist(playerManager);
                }
            } else {
                // remove song without interrupt playback
                pagerAdapter.removePage(position);
                playerManager.getPlaylist().remove(position);

                if (playlistDialog != null && playlistDialog.isVisible()) {
                    playlistDialog.updatePlaylist(playerManager);
                }
            }
        } catch (Exception e) {
            Logger.error(tag, e.getMessage());
        }
    }

    public void updateProgress(int progress, int currentPosition) {
        // setProgress triggers the seek bar listener, which writes its own time text first. The
        // line below runs afterwards, so its formatted position is the text that stays.
        seekBar.setProgress(progress);
        processText.setText(TimeFormatter.formatDuration(currentPosition, false));
    }

    public void updateControls(int state) {
        // state codes reported by the music player
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3: {
                setLoadingState(true);
                updateProgress(0, 0);
                break;
            }

            case 8: {
                setLoadingState(true);
                break;
            }

            case 5: {
                setLoadingState(false);
                playButton.setImageResource(R.drawable.ic_music_stop);
                break;
            }

            case 6: {
                setLoadingState(false);
                playButton.setImageResource(R.drawable.ic_music_play);
                break;
            }

            case 9: {
                setLoadingState(false);
                break;
            }

            default: {
                setLoadingState(true);
                updateProgress(0, 0);
                break;
            }
        }

        // An open lyric dialog refreshes its play state after every code, whichever branch ran.
        if (lyricDialog != null && lyricDialog.isVisible()) {
            lyricDialog.updatePlayState();
        }
    }

    @Override
    public void onProgressUpdate(int progress, int currentPosition) {
        // Posted to the UI thread before the seek bar and labels are touched.
        runOnUiThread(() -> updateProgressViews(progress, currentPosition));
    }

    @Override
    public void onGetData() {
        runOnUiThread(() -> {
        });
    }

    @Override
    public void onLoadFailed(String message) {
    }

    /**
     * Skips restarting the song that is already playing when the pager lands on it, for example
     * after onSongLoaded moves the pager. Any other case plays that position, including a paused
     * current song.
     */
    public void selectSong(int position) {
        if (playerManager.isPlaying() && position == playerManager.getCurrentIndex()) {
            return;
        }

        playerManager.playSong(false, position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // As the offset goes from 0 to 1, the left cover shrinks from 1 to 0.65 and the right
        // cover grows from 0.65 to 1. For example, an offset of 0.4 gives 0.86 and 0.79.
        HomePlayerFragment f1 = (HomePlayerFragment) pagerAdapter.getItem(position);
        f1.setCoverScale(1 - 0.35f * positionOffset);
        // The last page has no right-hand neighbour to scale.
        if (position + 1 < pagerAdapter.getCount()) {
            HomePlayerFragment f2 = (HomePlayerFragment) pagerAdapter.getItem(position + 1);
            f2.setCoverScale(0.65f + 0.35f * positionOffset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling stops, the current cover snaps to full size and its neighbours to 0.65,
        // removing scales left over from partial offsets.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            HomePlayerFragment fragment = (HomePlayerFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            fragment.setCoverScale(1f);
            if (viewPager.getCurrentItem() > 0) {
                fragment = (HomePlayerFragment) pagerAdapter.getItem(viewPager.getCurrentItem() - 1);
                fragment.setCoverScale(0.65f);
            }
            if (viewPager.getCurrentItem() + 1 < pagerAdapter.getCount()) {
                fragment = (HomePlayerFragment) pagerAdapter.getItem(viewPager.getCurrentItem() + 1);
                fragment.setCoverScale(0.65f);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectSong(position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop. Because the subscriptions are
        // sticky, the last sticky event of each type is delivered when the screen registers.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MediaRefreshEvent event) {
        // Re-fetches server details for a song with a non-empty url, then passes the event on
        // through EventBusHelper.post.
        if (event != null) {
            if (currentMedia != null && !TextUtils.isEmpty(currentMedia.getUrl())) {
                loadMediaDetails(currentMedia.getUrl());
            }
            EventBusHelper.post(event);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LikeEvent event) {
        // Copies the event's like flag onto the current song, if there is one, then passes the
        // event on.
        if (event != null) {
            if (currentMedia == null) {
                // No current media, so there is no flag to update.
            } else if (event.isLike()) {
                currentMedia.setLike(true);
            } else {
                currentMedia.setLike(false);
            }
            EventBusHelper.post(event);
        }
    }

    @Override
    public void onClose() {
        // Lyric dialog callback: closing the lyrics only dismisses the dialog.
        dismissLyricDialog();
    }

    @Override
    public void onBufferUpdate(int percent) {
        // The buffer percentage is shown as the seek bar's secondary progress.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onSongData(MediaModel songModel) {
    }
}
