/*
 * Plays a list of MediaModel songs through one Android MediaPlayer and reports every step to a
 * static list of PlayerListener objects through notifyStateChanged. Requests from playModel,
 * setPlaylistAndPlay, the next and previous buttons and completion all go through playSong, which
 * resets the player, adds the msisdn parameter to the URL and calls prepareAsync; onPrepared then
 * starts, pauses or stops the song according to flags set earlier. onCompletion and onError decide
 * whether to retry the same song, fetch a fresh URL, or move on under the repeat and shuffle
 * rules. A media notification sends its buttons back through IMService into actionNotification.
 */
package app.music.player;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;
import androidx.palette.graphics.Palette;

import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;

import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.app.IMService;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.MediaDetailHelper;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.module.keeng.KeengPlayerActivity;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.widget.floatingView.MusicFloatingView;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.easyvideoplayer.TimeFormatter;
import com.jalrolix.mocha.ui.tabvideo.service.VideoService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * One object serves as every MediaPlayer callback and as the audio focus listener, so the player
 * callbacks and startMusic's focus request all read and write the same fields.
 */
public class MusicPlayer
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = MusicPlayer.class.getSimpleName();
    private ApplicationController app;
    private Handler handler;
    private MediaPlayer mediaPlayer;
    private ArrayList<MediaModel> playlist = new ArrayList<>();
    private String errorMessage = "";
    /**
     * True while no progressUpdater run is scheduled; startProgressUpdates posts only when it
     * flips this to false, so calling it twice still gives one tick per second.
     */
    private boolean progressStopped = true;
    private int progress = 0;
    private int currentPosition;
    private int bufferPercent = 0;
    /**
     * Play state code: 0 none, 1 getting data, 2 loading, 3 preparing, 4 prepared, 5 playing, 6
     * paused, 7 closed. Once it is 7, playSong refuses to start and onPrepared stops the player.
     */
    private int playState = 0;
    /**
     * 1 repeats the current song in onCompletion; any other value moves on. It is also sent to
     * listeners through onRepeatChanged.
     */
    private int repeatMode = 0;
    /**
     * 1 makes next, previous and completion pick a random index through randomIndex.
     */
    private int shuffleMode = 0;
    /**
     * One-shot flag read by onPrepared: the prepared song is held paused and the flag is cleared.
     * The toggle action (55) also clears it.
     */
    private boolean pauseOnChange = false;
    /**
     * Set by onPrepared when pausedFlag kept a song from starting; resumeMusic consumes it and
     * toggles playback back on.
     */
    private boolean resumeAfterPause = false;
    private boolean pausedFlag = false;
    private AudioManager audioManager;
    private boolean onMediaScreen = false;
    private MediaModel currentMedia;
    private String nowPlayingTitle;
    private int currentIndex = 0;
    /**
     * Each next or previous tap adds 2, each onError call subtracts 1 and onPrepared resets it to
     * 0. onError allows a retry only at zero or below, so after a tap the first two errors move
     * on. Example: one tap gives 2, then errors see 2 and 1 with no retry, and the third error
     * sees 0.
     */
    private int clickNextCount = 0;
    /**
     * Counts delayed retries of the same song made from onCompletion; at 5, onError stops retrying
     * and reports a load failure.
     */
    private int errorCount = 0;
    /**
     * Counts exceptions thrown inside playSong; the fifth in a row makes the next playSong call
     * report failure instead of trying another song.
     */
    private int exceptionCount = 0;
    /**
     * Set only for a transient focus loss while playing, so a later focus gain resumes music the
     * user didn't pause.
     */
    private boolean resumeOnFocus = false;
    /**
     * Set by onError when a retry is allowed. onError then returns false, which makes MediaPlayer
     * call onCompletion, and there this flag replays the same index after a delay.
     */
    private boolean retryOnCompletion = false;
    /**
     * Failed songs are retried only while the player screen is open.
     */
    private boolean retryEnabled = false;
    private boolean callActive = false;
    private boolean pausedByCall = false;
    /**
     * Counts URL reloads made for the -1004 error extra; after 5 the failure is reported and the
     * count restarts.
     */
    private int mediaErrorCount = 0;
    /**
     * getDuration and setPosition only touch the MediaPlayer after onPrepared has set this,
     * because a player that is still idle or preparing has no valid duration or seek.
     */
    private boolean isPrepared = false;
    private boolean bufferEnded = true;
    /**
     * Keeps the model that forceLoadSongDetail is refreshing, so the async success callback can
     * write the new URL into that same playlist entry.
     */
    private MediaModel mTempMainMediaModel;
    private MediaSessionCompat mediaSession;
    /**
     * Time playSong began preparing; logSongBuffer logs the milliseconds from here to onPrepared.
     */
    private long songStartTime = 0;
    /**
     * Set when a song ends normally, so logSongEnd reports a completion rate of 100 instead of
     * reading the player position.
     */
    private boolean isCompleted = false;
    /**
     * Static, so every MusicPlayer instance shares the same listeners; addListener and
     * removeListener keep duplicates out.
     */
    private static ArrayList<PlayerListener> listeners = new ArrayList<>();
    /**
     * Device prefix that starts every error report sent through ReportHelper.
     */
    String deviceInfo = Build.MANUFACTURER + "-" + Build.BRAND + "-" + Build.MODEL;

    /**
     * Runs once a second while progress updates are on: it schedules itself again first, then,
     * only in state 5, stores the position and percent and sends them to listeners as update 40.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // stopProgressUpdates removes the pending run and sets the flag, so a run already in
            // progress does not schedule another.
            if (!progressStopped) {
                if (handler == null)
                    handler = new Handler();
                handler.postDelayed(this, 1000);
            }
            if (mediaPlayer != null && isPlaying()) {
                currentPosition = mediaPlayer.getCurrentPosition();
                progress = TimeUtils.getPercent(currentPosition, mediaPlayer.getDuration());
                notifyStateChanged(40); // UPDATE_PROGRESS
            }
        }
    };

    /**
     * The MediaPlayer is not created here; initPlayer creates it when first needed, and playSong
     * calls initPlayer after releaseMusic has set it to null.
     */
    public MusicPlayer(ApplicationController application) {
        app = application;
        handler = new Handler();
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Callbacks fired from notifyStateChanged and, for onBufferingChanged, straight from onInfo
     * with 8 when buffering starts and 9 when it ends.
     */
    public interface PlayerListener {
        void onBufferingChanged(int state);

        void onPlaybackStartedWithModel(MediaModel currentMedia);

        void onPlaybackStarted();

        void onProgressUpdate(int progress, int duration);

        void onMusicClosed();

        void onRepeatChanged(int repeatMode);

        void onSongData(MediaModel currentMedia);

        void onLoadFailed(String message);

        void onGetData();

        void onPreparing(MediaModel currentMedia);

        void onSongLoaded(MediaModel currentMedia);

        void onBufferUpdate(int bufferPercent);
    }



    public static void removeListener(PlayerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * The buffering listener is set only when the player is created; the other listeners and a new
     * media session are set up again on every call.
     */
    public void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        initMediaSession();
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Falls back to the now_playing string when no title was set or it is empty.
     */
    public String getNowPlayingTitle() {
        return TextUtils.isEmpty(nowPlayingTitle) ?
                app.getString(R.string.now_playing) : nowPlayingTitle;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Reads the entry at currentIndex on every call, so it follows playlist changes; it returns
     * null for an empty list or an index past the end.
     */
    public MediaModel getCurrentMedia() {
        if (playlist != null && currentIndex < playlist.size()) {
            return playlist.get(currentIndex);
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ArrayList<MediaModel> getPlaylist() {
        return playlist;
    }

    public String getDurationText() {
        if (mediaPlayer == null) return "--:--";
        return TimeFormatter.formatTime(mediaPlayer.getDuration(), false);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getPlayState() {
        return playState;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public boolean isBufferEnded() {
        return bufferEnded;
    }

    // 6: playing paused
    public boolean isPaused() {
        return playState == 6;
    }

    public boolean isOnMediaScreen() {
        return onMediaScreen;
    }

    // 5: playing running
    public boolean isPlaying() {
        return playState == 5;
    }

    public boolean isPreparedState() {
        return isPrepared;
    }

    /**
     * Listeners get update 5 even when nothing was playing, and the music notification is removed
     * either way; pauseAuto instead keeps the notification and redraws it.
     */
    public void pauseMusic() {
        Logger.i(TAG, "pauseMusic");
        if (playlist.size() == 0) return;
        //neu dang play thi moi xu ly pause
        if (isPlaying()) {
            mediaPlayer.pause();
            playState = 6;
        }
        notifyStateChanged(5);
        if (app.isEnabled())
            app.cancelNotification(2147483646);
    }

    /**
     * The state becomes 0 when there were songs and 7 when the list was already empty.
     * notifyStateChanged(0) then sets it to 0 whenever any listener is registered, so 7 remains
     * only with no listeners.
     */
    public void clearPlaylistAndClose() {
        Logger.i(TAG, "closeNotifyMusicAndClearDataSong");
        if (playlist != null && !playlist.isEmpty()) {
            playlist.clear();
            playState = 0;
        } else
            playState = 7;
        // Progress ticks stop and the player is released before listeners hear update 0, so a
        // listener never reads a player that is still running.
        stopProgressUpdates();
        stopMusic();
        releaseMusic();
        if (app.isEnabled())
            app.cancelNotification(2147483646);
        notifyStateChanged(0);
        clearMusicNotification();
    }

    /**
     * Each tap adds 2 to clickNextCount and resets the retry count. Without shuffle the last song
     * wraps to the first: with 3 songs, index 2 goes to index 0.
     */
    public void playNextMusic() {
        if (playlist.size() == 0) return;
        clickNextCount += 2;
        Logger.i(TAG, "playNextMusic  clickNext-> " + clickNextCount);
        errorCount = 0;
        if (shuffleMode == 1) {
            Logger.i(TAG, "playNextMusic-> Random ");
            // randomIndex never returns the current index unless the list has one song or none.
            currentIndex = randomIndex(currentIndex);
            playSong(false, currentIndex);
        } else if (currentIndex == (playlist.size() - 1)) {
            Logger.i(TAG, "playNextMusic-> lastIndex");
            currentIndex = 0;
            playSong(false, currentIndex);

        } else {
            if (repeatMode == 1) {
                Logger.i(TAG, "playNextMusic-> lap lai 1 bai hat ");
                playSong(false, currentIndex + 1);
            } else {
                Logger.i(TAG, "playNextMusic-> index+1)");
                playSong(false, currentIndex + 1);
            }
        }
    }

    /**
     * Mirrors playNextMusic backwards: index 0 wraps to the last song, so with 4 songs the
     * previous of index 0 is index 3.
     */
    public void playPreviousMusic() {
        if (playlist.size() == 0) return;
        clickNextCount += 2;
        errorCount = 0;
        if (shuffleMode == 1) {
            Logger.i(TAG, "playNextMusic-> Random ");
            currentIndex = randomIndex(currentIndex);
            playSong(false, currentIndex);
        } else if (currentIndex == 0) {
            currentIndex = playlist.size() - 1;
            Logger.i(TAG, " playForwardMusic-> firstIndex");
            playSong(false, currentIndex);
        } else {
            if (repeatMode == 1) {
                Logger.i(TAG, "playNextMusic-> lap lai 1 bai hat ");
                playSong(false, currentIndex - 1);
            } else {
                Logger.i(TAG, " playForwardMusic-> index-1");
                playSong(false, currentIndex - 1);
            }
        }
    }

    /**
     * Plays one model in one of three ways: directly when it has a URL, as a reported failure for
     * uploaded songs (type 1) with no URL, or after MediaDetailHelper fetches the song or album
     * detail.
     */
    public void playModel(MediaModel mediaModel) {
        errorCount = 0;
        exceptionCount = 0;
        playState = 0;
        // Pending detail requests are cancelled first, so an older response cannot replace the
        // playlist after this request.
        VolleyHelper.getInstance(app).cancelPendingRequests("GET_ALBUM");
        VolleyHelper.getInstance(app).cancelPendingRequests("GET_SONG");
        // Update 1 sets playState to 1 (getting data) when listeners are registered and calls
        // their onGetData.
        notifyStateChanged(1);
        if (!TextUtils.isEmpty(mediaModel.getMedia_url())) {
            // link found
            Logger.d(TAG, "link found");
            playlist.clear();
            playlist.add(mediaModel);
            playSong(false, 0);
        } else if (mediaModel.getSongType() == 1) {
            Logger.d(TAG, "song upload -> link not found");
            errorMessage = app.getString(R.string.e601_error_but_undefined);
            notifyStateChanged(54);
            String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + mediaModel.getMedia_url() + "|MediaModel.SONG_TYPE_UPLOAD";
            ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);
        } else {
            Logger.d(TAG, "link not found");
            // The request tag matches the tags cancelled above and in playSong, so a later play
            // cancels this fetch.
            String requestTag = mediaModel.getType() == 1 ? "GET_SONG" : "GET_ALBUM";
            MediaDetailHelper.getInstance(app).requestMediaDetail(mediaModel.getIdInt(), mediaModel.getIdentify(), new MediaDetailHelper.MediaDetailCallback() {
                @Override
                public void onSuccess(MediaModel object) {
                    // The fetched result replaces the playlist: a song model (type 1) becomes a
                    // one-song list, anything else adds its song_list, and playback starts at
                    // index 0.
                    playlist.clear();
                    if (mediaModel.getType() == 1) {
                        playlist.add(object);
                    } else {
                        playlist.addAll(object.getSong_list());
                    }
                    playSong(false, 0);
                }

                @Override
                public void onError(String errorMsg) {
                    errorMessage = app.getString(R.string.e601_error_but_undefined);
                    notifyStateChanged(54);
                    String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + mediaModel.getMedia_url() + "|Get detail fail MediaModel.SONG_TYPE_UPLOAD";
                    ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);
                }
            }, requestTag);
        }
    }

    /**
     * isRetryError is true only for the delayed retry from onCompletion; in that case the end of
     * the previous song is not logged, so one play logs a single end event.
     */
    public void playSong(boolean isRetryError, int songIndex) {
        Logger.d(TAG, "playSong retryError: " + isRetryError + ", songIndex: " + songIndex);
        if (!isRetryError) logSongEnd(currentMedia);
        isCompleted = false;
        // Video playback is paused before music starts, and update 5 in notifyStateChanged
        // broadcasts the same request again once the music is playing.
        VideoService.pauseVideo(app);
        VolleyHelper.getInstance(app).cancelPendingRequests("GET_ALBUM");
        VolleyHelper.getInstance(app).cancelPendingRequests("GET_SONG");
        try {
            // A closed player (state 7) stays silent until something sets a new state, as
            // playModel and setPlaylistAndPlay do by setting 0.
            if (playState == 7) {
                Logger.d(TAG, "mStatePlaying CLOSED");
                return;
            }
            if (playlist == null || playlist.size() == 0)
                return;
            if (mediaPlayer == null) {
                initPlayer();
            }

            // After five exceptions in a row the sixth call reports failure and returns. Example:
            // songs 0 to 4 each throw, each catch calls playSong with the next index, and the
            // sixth call meets the limit and resets the count.
            if (exceptionCount >= 5) {
                Logger.d(TAG, "playSong  error > mExceptionCount: " + exceptionCount);
                exceptionCount = 0;
                notifyStateChanged(54);
                MediaModel mediaModel = playlist.get(currentIndex);
                if (mediaModel != null) {
                    String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + mediaModel.getMedia_url() + "|MUSIC_RETRY_MAX_COUNT";
                    ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);
                }
                return;
            }

            // Progress ticks start before preparing, but progressUpdater reports only in state 5,
            // so nothing is sent until the song actually plays.
            startProgressUpdates();
            Logger.d(TAG, "playSong : startCountdownUpdate");
            // An index past the end wraps to 0, which is how currentIndex + 1 after the last song
            // loops: with 4 songs, index 4 becomes 0.
            if (songIndex >= playlist.size()) songIndex = 0;

            isPrepared = false;
            bufferEnded = true;
            songStartTime = System.currentTimeMillis();
            // stop then reset puts the MediaPlayer back in its idle state, the only state in which
            // setDataSource is allowed.
            mediaPlayer.stop();
            mediaPlayer.reset();
            currentIndex = songIndex;
            currentMedia = playlist.get(songIndex);

            String media_url = currentMedia.getMedia_url();
            // A song with an empty URL stops here after the reset, without preparing it or
            // notifying listeners.
            if (TextUtils.isEmpty(media_url)) return;

            Logger.d(TAG, "media_url: " + media_url);
            media_url = appendMsisdn(media_url);
            Logger.d(TAG, "media_url after add param msisdn: " + media_url);
            bufferPercent = 0;
            mediaPlayer.setDataSource(media_url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // State 3 is set before prepareAsync, so a startMusic call made while preparing skips
            // mediaPlayer.start() and leaves the start to onPrepared.
            playState = 3;
            notifyStateChanged(51);
            notifyStateChanged(3);
            mediaPlayer.prepareAsync();
            Logger.i(TAG, "mMediaPlayer.prepareAsync(): " + media_url);
            //log ca ki play start
            logSongStart(currentMedia);
            notifyStateChanged(56);
            notifyStateChanged(53);
            updateNotification();
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
            exceptionCount++;
            Logger.i(TAG, " playNextWhenError mExceptionCount: " + exceptionCount);
            if (!isPaused()) {
                playSong(false, songIndex + 1);
            }
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    /**
     * Puts a list in the player at the given index without starting it.
     */
    public void setPlaylist(ArrayList<MediaModel> songs, int index) {
        playlist.clear();
        if (songs != null) playlist.addAll(songs);
        // Clamps the index to the list. Example: 3 songs with index 7 gives 2; an empty list gives
        // max(0, min(7, -1)) = 0.
        currentIndex = Math.max(0, Math.min(index, playlist.size() - 1));
    }

    /**
     * Puts one media in the player without starting it.
     */
    public void setMedia(MediaModel media) {
        playlist.clear();
        if (media != null) playlist.add(media);
        currentIndex = 0;
    }

    /**
     * Plays the media put in the player; onMedia tells that it plays for the feed (OnMedia) screen.
     */
    public void startPlayback(boolean onMedia) {
        // Nothing happens when no media was set. Otherwise the screen flag is stored before
        // playModel runs, and the notification built later reads it.
        MediaModel media = getCurrentMedia();
        if (media == null) return;
        onMediaScreen = onMedia;
        playModel(media);
    }

    /**
     * Plays the room's media unless it is the one already in the player.
     */
    public void setCurrentMedia(MediaModel media) {
        if (media == null) return;
        MediaModel current = getCurrentMedia();
        // Matching is by id through equals, and only counts while the player is playing, loading
        // or preparing; a paused or closed match is played again from the start.
        if (current != null && current.getId() != null && current.getId().equals(media.getId())
                && (isPlaying() || playState == 2 || playState == 3)) {
            return;
        }
        playModel(media);
    }

    /**
     * Seeks the current song to the position (milliseconds) once it is prepared.
     */
    public void setPosition(int positionMs) {
        // Before preparation only the stored position changes, and while playing the next progress
        // tick overwrites it with the real position.
        currentPosition = positionMs;
        if (mediaPlayer != null && isPrepared) mediaPlayer.seekTo(positionMs);
    }

    public int getDuration() {
        return mediaPlayer != null && isPrepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Shows or takes away the floating music head.
     */
    public void setFloatingShown(boolean shown) {
        // The floating head starts only when the app may draw overlays; stopping it needs no such
        // check.
        if (!shown) {
            MusicFloatingView.stopFloatingService(app);
        } else if (ListUtils.canDrawOverlays(app)) {
            app.startService(new Intent(app, MusicFloatingView.class));
        }
    }

    /**
     * A song is loaded or playing (not closed and not empty).
     */
    public boolean isMediaActive() {
        // State 0 (none) and 7 (closed) both count as inactive, even when the playlist still holds
        // a song.
        return getCurrentMedia() != null && playState != 0 && playState != 7;
    }

    public boolean isShowPlayer() {
        return isMediaActive();
    }

    public boolean isPlayingOnMedia() {
        return onMediaScreen && isPlaying();
    }

    /**
     * Another player gave the audio back: a song held paused for it goes on.
     */
    public void setAudioAvailable(boolean available) {
        // resumeMusic only restarts a song that onPrepared held paused through pausedFlag; a song
        // the user paused stays paused.
        if (available) {
            resumeMusic();
        } else {
            pauseMusic();
        }
    }

    public void refresh() {
        // Redraws the notification only while a song is loaded and the player is not closed.
        if (getCurrentMedia() != null && playState != 7) updateNotification();
    }

    // phone (GSM) calls

    public void setCallActive(boolean callActive) {
        this.callActive = callActive;
    }

    public boolean isCallActive() {
        return callActive;
    }

    public void setPausedByCall(boolean pausedByCall) {
        this.pausedByCall = pausedByCall;
    }

    /**
     * The phone call ended: music paused for it plays again.
     */
    public void resumeAfterCall() {
        // The song restarts only if it was paused because of the call and is still paused; either
        // way both call flags are cleared.
        callActive = false;
        if (pausedByCall) {
            pausedByCall = false;
            if (isPaused()) toggleMusic2();
        }
    }

    public void setMuted(boolean muted) {
        // Changes the device microphone mute through AudioManager, not the music volume.
        audioManager.setMicrophoneMute(muted);
    }

    public void setSpeakerRoute(boolean speaker) {
        audioManager.setSpeakerphoneOn(speaker);
    }

    /**
     * Gives the call audio back its normal route after a voice message played over it.
     */
    public void stopAudio() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMicrophoneMute(false);
    }

    /**
     * Ends the phone call in progress; needs the answer-calls permission (Android 9 and later).
     */
    @SuppressLint("MissingPermission")
    public void endCall() {
        // TelecomManager.endCall exists from Android 9; on older versions, or without the
        // permission, the call goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(app,
                android.Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) telecomManager.endCall();
        }
    }

    public void setOnMediaScreen(boolean onMediaScreen) {
        this.onMediaScreen = onMediaScreen;
    }

    // ------------------------------------------------------------------------------------

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gain resumes only when a transient loss flagged resumeOnFocus; a permanent loss pauses
        // without the flag, so a later gain does not restart music. Other focus codes are ignored.
        Logger.i(TAG, "onAudioFocusChange: " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer != null && resumeOnFocus) {
                    try {
                        resumeOnFocus = false;
                        startMusic();
                        // The volume is set to full again when focus returns.
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    } catch (Exception e) {
                        Logger.e(TAG, "Exception", e);
                    }
                } else if (mediaPlayer == null) {
                    initPlayer();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer != null && isPlaying()) {
                    pauseAuto();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer != null && isPlaying()) {
                    flagResumeOnFocus();
                    pauseAuto();
                }
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.i(TAG, "onBufferingUpdate percent: " + percent);
        bufferPercent = percent;
        notifyStateChanged(41);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.i(TAG, "onCompletion mStatePlaying: " + playState);
        if (playState == 7) {
            app.getMusicBusiness().onPlayTimeout();
            logSongEnd(currentMedia);
        } else {
            if (!app.getMusicBusiness().isPlayingAlone() && !app.getMusicBusiness().isPlayingPlaylist()) {
                app.getMusicBusiness().onPlayTimeout();
                clearPlaylistAndClose();
                logSongEnd(currentMedia);
            } else {
                // A paused player or an empty list ends here, so a song that finished while paused
                // does not move on.
                if (playlist.size() == 0 || isPaused()) {
                    Logger.d(TAG, "dataSong empty || isPaused");
                    return;
                }

                if (retryOnCompletion) { // Retry tren cung 1 bai hat
                    retryOnCompletion = false;
                    if (handler == null)
                        handler = new Handler();
                    // The retry waits 2 seconds and then replays the same index as a retry;
                    // errorCount rises after each attempt, and onError stops retrying at 5.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playSong(true, currentIndex);
                            errorCount++;
                        }
                    }, 2000);
                } else {
                    isCompleted = true;
                    Logger.i(TAG, "onCompletion : mStateRepeat :> " + repeatMode);
                    // Repeat-one restarts the same prepared player from the start through
                    // startMusic. A buffer between 1 and 98 percent instead stops and resets the
                    // player, leaving the state at 6.
                    if (repeatMode == 1) {
                        if (bufferPercent > 0 && bufferPercent < 99) {
                            stopAutoMusic();
                            bufferPercent = 0;
                        } else {
                            startMusic();
                        }
                        logSongEnd(currentMedia);
                        return;
                    }
                    if (shuffleMode == 1) {
                        currentIndex = randomIndex(currentIndex);
                        playSong(false, currentIndex);
                        return;
                    }
                    // playSong wraps an index past the end to 0, so the last song is followed by
                    // the first.
                    playSong(false, currentIndex + 1);
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.w(TAG, "onError MediaPlayer what: " + what + ", extra: " + extra);
        MediaModel mediaModel = getCurrentMedia();
        if (mediaModel != null && extra == -1004) {
            Logger.d(TAG, "getPlayingListDetail go go go!!!!! mMediaErrorCount: " + errorCount);
            if (mediaErrorCount < 5) {
                forceLoadSongDetail(mediaModel);
                mediaErrorCount++;
                return true;
            } else {
                mediaErrorCount = 0;
                recordError(" extra-> " + extra);
                notifyStateChanged(54);
                String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + mediaModel.getMedia_url() + "|" + extra;
                ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);
            }
        } else {
            Logger.i(TAG, " onError mErrorCount: " + errorCount + " clickNext: " + clickNextCount);
            // The retry decision uses the count before the decrement, so an error right after a
            // tap is never retried.
            retryOnCompletion = retryEnabled && clickNextCount <= 0;
            clickNextCount = clickNextCount - 1;
            if (errorCount >= 5) {
                retryOnCompletion = false;
                errorCount = 0;
                recordError(" extra-> " + extra);
                notifyStateChanged(54);

                String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + mediaModel.getMedia_url() + "|" + extra;
                ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);

            }
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Logger.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Logger.d(TAG, "MEDIA_INFO_NOT_SEEKABLE extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Logger.d(TAG, "MEDIA_INFO_METADATA_UPDATE extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Logger.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.d(TAG, "state: MEDIA_INFO_BUFFERING_START extra: " + extra);
                for (PlayerListener listener : listeners) {
                    listener.onBufferingChanged(8);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferEnded = false;
                Logger.d(TAG, "state: MEDIA_INFO_BUFFERING_END extra: " + extra);
                for (PlayerListener listener : listeners) {
                    listener.onBufferingChanged(9);
                }
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Logger.d(TAG, "MEDIA_INFO_UNKNOWN extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Logger.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Logger.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Logger.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING extra: " + extra);
                break;
            case 703: // network bandwidth info
                Logger.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH extra: " + extra);
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LuckyWheelHelper.getInstance(ApplicationController.getInstance()).doMission(30);
        Logger.i(TAG, "onPrepared mStatePlaying: " + playState + ", statePauseChangeSong: " + pauseOnChange);
        isPrepared = true;
        // A song that prepared ends the run of errors after a tap, so later errors may be retried
        // again.
        clickNextCount = 0;
        if (playState == 7) {
            mediaPlayer.stop();
        } else if (pauseOnChange) {
            playState = 6;
            Logger.i(TAG, "state: PLAYING_PAUSED");
            pauseOnChange = false;
            pauseMusic();
        } else if (pausedFlag) {
            playState = 6;
            Logger.i(TAG, "state: PLAYING_PAUSED");
            resumeAfterPause = true;
            pauseMusic();
        } else {
            playState = 4;
            Logger.i(TAG, "state: PLAYING_PREPARED");
            startMusic();
        }
        // Logged in every branch, including a closed player, to record how long preparation took.
        logSongBuffer();
    }

    public void setPausedFlag(boolean pausedFlag) {
        this.pausedFlag = pausedFlag;
    }

    /**
     * The list is copied into the existing playlist, and the state is set to 0 so a closed (7)
     * player plays again.
     */
    public void setPlaylistAndPlay(ArrayList<MediaModel> songs, int position) {
        playlist.clear();
        playlist.addAll(songs);
        errorCount = 0;
        playState = 0;
        playSong(false, position);
    }

    /**
     * Actions 1 next, 2 toggle, 3 previous, 4 close and 5 (notification dismissed) come from the
     * notification intents; an unknown action does nothing. Any other intent restarts progress
     * updates and closes the player when the list is empty.
     */
    public void actionNotification(Intent intent) {
        if (intent != null && "com.jalrolix.mocha.keeng".equals(intent.getAction())) {
            Logger.i(TAG, "actionNotification ");
            int action = intent.getIntExtra("com.jalrolix.mocha.action", -10);
            switch (action) {
                case 1:
                    playNextMusic();
                    break;
                case 2:
                    toggleMusic2();
                    // Update 55 clears pauseOnChange, so a manual toggle also cancels a pending
                    // hold on the next song.
                    notifyStateChanged(55);
                    break;
                case 3:
                    playPreviousMusic();
                    break;
                case 4:
                case 5:
                    notifyStateChanged(52);
                    closeMusic();
                    break;
                default:
                    break;
            }
        } else {
            startProgressUpdates();
            if (playlist == null || playlist.isEmpty()) {
                clearPlaylistAndClose();
            }
        }
    }

    /**
     * Cancelling the pending run and setting the flag together stop the loop whether or not a run
     * is in progress.
     */
    private void stopProgressUpdates() {
        if (handler != null) // Cancel one Runnable or Message still in the Handler.
            handler.removeCallbacks(progressUpdater);
        progressStopped = true;
    }

    /**
     * Progress stops even with an empty list. Only a playing song is stopped and reset to state 6,
     * but listeners get update 0 in all cases except an empty list.
     */
    public void stopAutoMusic() {
        stopProgressUpdates();
        Logger.d(TAG, "stopAutoMusic ");
        if (playlist.size() == 0) return;
        if (isPlaying()) {
            stopMusic();
            mediaPlayer.reset();
            playState = 6;
        }
        notifyStateChanged(0);
    }

    /**
     * Posts the runnable only when progress was stopped, so repeated calls from playSong and
     * toggleMusic2 never stack a second loop.
     */
    private void startProgressUpdates() {
        if (handler == null) {
            handler = new Handler();
        }
        if (progressStopped) {
            progressStopped = false;
            handler.postDelayed(progressUpdater, 1000);
        }
    }

    /**
     * Sets the flag only while playing, so a transient loss during a pause does not resume later.
     */
    private void flagResumeOnFocus() {
        if (isPlaying())
            resumeOnFocus = true;
    }

    /**
     * Albums (type 2) and uploaded songs (type 1) can't be fetched again and are reported as
     * failures. Any other song gets its detail fetched, its URL copied into the kept model, and
     * playback restarted from index 0.
     */
    public void forceLoadSongDetail(MediaModel mediaModel) {
        if (mediaModel.getType() == 2) {
            errorMessage = app.getString(R.string.e601_error_but_undefined);
            notifyStateChanged(54);
            String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + mediaModel.getMedia_url() + "|MediaModel.TYPE_ALBUM";
            ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);
        } else if (mediaModel.getSongType() == 1) {
            Logger.d(TAG, "song upload -> link not found");
            errorMessage = app.getString(R.string.e601_error_but_undefined);
            notifyStateChanged(54);
            String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + mediaModel.getMedia_url() + "|MediaModel.SONG_TYPE_UPLOAD";
            ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);
        } else {
            mTempMainMediaModel = mediaModel;
            VolleyHelper.getInstance(app).cancelPendingRequests("GET_ALBUM");
            VolleyHelper.getInstance(app).cancelPendingRequests("GET_SONG");
            notifyStateChanged(1);

            MediaDetailHelper.getInstance(app).requestMediaDetail(mediaModel.getIdInt(), mediaModel.getIdentify(), new MediaDetailHelper.MediaDetailCallback() {
                @Override
                public void onSuccess(MediaModel object) {
                    if (!object.isValid()) {
                        errorMessage = app.getString(R.string.e601_error_but_undefined);
                        notifyStateChanged(54);
                        String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + mediaModel.getMedia_url() + "|!object.isValid";
                        ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);
                    } else {
                        mTempMainMediaModel.setMedia_url(object.getMedia_url());
                        Logger.i(TAG, " forceGetPlayingListDetail() ");
                        playSong(false, 0);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    errorMessage = app.getString(R.string.e601_error_but_undefined);
                    recordError(errorMsg);
                    notifyStateChanged(54);
                    String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + mediaModel.getMedia_url() + "|forceGetSongDetail fail MediaModel.SONG_TYPE_UPLOAD";
                    ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);
                }
            }, "GET_SONG");
        }
    }

    public void setResumeOnFocus(boolean resumeOnFocus) {
        this.resumeOnFocus = resumeOnFocus;
    }

    public void setRepeatMode(int repeatModeId) {
        repeatMode = repeatModeId;
    }

    public boolean containsMedia(MediaModel mediaModel) {
        // Compares ids with equals on the playlist entries, so an entry with a null id throws.
        for (MediaModel m : playlist) {
            if (m.getId().equals(mediaModel.getId()))
                return true;
        }
        return false;
    }

    public void setShuffleMode(int shuffleModeId) {
        shuffleMode = shuffleModeId;
    }

    /**
     * Draws again until the pick differs from the current index; one song or none gives 0.
     * Example: with 2 songs at index 0, draws of 0 repeat until a 1 comes.
     */
    private int randomIndex(int index) {
        if (playlist.size() == 0 || playlist.size() == 1)
            return 0;
        int random = new Random().nextInt(playlist.size());
        if (random == index)
            return randomIndex(index);
        return random;
    }

    public void setNowPlayingTitle(String nowPlayingTitle) {
        this.nowPlayingTitle = nowPlayingTitle;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // no-op
    }

    /**
     * Source 1 logs under the music key and other sources under the other key, both with the
     * milliseconds since songStartTime; any exception, such as a stale index, is ignored.
     */
    private void logSongBuffer() {
        try {
            if (playlist.get(currentIndex).getFromSource() == 1) {
                LogUploader.getInstance(app).addLog("MUSIC_GET_SONG_BUFFER", "" + (System.currentTimeMillis() - songStartTime),
                        System.currentTimeMillis() + "", ResultCode.SUCCESS.getValue());
            } else {
                LogUploader.getInstance(app).addLog("MOCHA_SONG_BUFFER", "" + (System.currentTimeMillis() - songStartTime),
                        System.currentTimeMillis() + "", ResultCode.SUCCESS.getValue());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unlike pauseMusic, listeners get update 5 only when a song was really paused, and the
     * notification is redrawn instead of removed.
     */
    private void pauseAuto() {
        Logger.i(TAG, "pauseAutoMusic: " + playlist.size());
        if (playlist.size() == 0) return;
        //neu dang play thi moi xu ly pause
        if (isPlaying()) {
            mediaPlayer.pause();
            playState = 6;
            notifyStateChanged(5);
        }
        updateNotification();
    }

    /**
     * The player is set to null so the next playSong creates a fresh one through initPlayer; the
     * media session is turned off and released.
     */
    private void releaseMusic() {
        Logger.d(TAG, "releaseMusic ");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaSession != null) mediaSession.setActive(false);
        if (mediaSession != null) mediaSession.release();
    }

    /**
     * --------------------- Helper
     */

    private String appendMsisdn(String mediaUrl) {
        StringBuilder request = new StringBuilder();
        String param = null;
        try {
            URL url = new URL(mediaUrl);
            param = url.getQuery();
        } catch (MalformedURLException e) {
            Logger.e(TAG, "MalformedURLException", e);
        }
        if (TextUtils.isEmpty(param)) {
            request.append(mediaUrl);
            request.append("?msisdn=");
        } else {
            request.append(mediaUrl);
            request.append("&msisdn=");
        }
        request.append(Uri.encode(app.getAccountBusiness().getMsisdn()));
        return request.toString();
    }

    public void setPauseOnChange(boolean pauseOnChange) {
        this.pauseOnChange = pauseOnChange;
    }

    /**
     * pausedFlag is always cleared, so later preparations start normally; the song restarts only
     * when onPrepared held it paused.
     */
    public void resumeMusic() {
        pausedFlag = false;
        if (resumeAfterPause) {
            resumeAfterPause = false;
            if (isPaused()) {
                Logger.i(TAG, "resume music");
                toggleMusic2();
            }
        }
    }

    public void setResumeAfterPause(boolean resumeAfterPause) {
        this.resumeAfterPause = resumeAfterPause;
    }

    /**
     * closeMusic without the close notice (52), which makes the music room leave: for the room
     * manager itself, while it leaves.
     */
    public void releasePlayer() {
        // Stops progress before stopping and releasing the player, then marks the player closed so
        // late prepare or completion callbacks do nothing.
        stopProgressUpdates();
        stopMusic();
        releaseMusic();
        playState = 7;
        clearMusicNotification();
    }

    /**
     * Pending detail requests are cancelled first, so a late response cannot restart playback
     * after the close; update 52 reaches the music business and then the listeners.
     */
    public void closeMusic() {
        Logger.d(TAG, "closeMusic ");
        VolleyHelper.getInstance(app).cancelPendingRequests("GET_ALBUM");
        VolleyHelper.getInstance(app).cancelPendingRequests("GET_SONG");
        stopProgressUpdates();
        stopMusic();
        releaseMusic();
        playState = 7;
        if (app.isEnabled())
            app.cancelNotification(2147483646);
        notifyStateChanged(52);
        clearMusicNotification();
    }

    /**
     * Checks the MediaPlayer's own playing state rather than playState, so a paused or preparing
     * player is not stopped; the screen, prepared and buffer flags are reset either way.
     */
    private void stopMusic() {
        Logger.d(TAG, "stopMusic ");
        //neu dang play thi moi xu ly stop
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        onMediaScreen = false;
        isPrepared = false;
        bufferEnded = true;
    }

    /**
     * Starts progress ticks before deciding, then pauses through pauseAuto when in state 5 and
     * otherwise calls startMusic.
     */
    public void toggleMusic2() {
        Logger.i(TAG, "toggleMusic() ");
        if (playlist.size() == 0)
            return;

        startProgressUpdates();
        if (isPlaying()) {
            pauseAuto();
        } else {
            //Start music
            startMusic();
        }
    }

    /**
     * Audio focus is requested on every start. During preparing (3) or loading (2) only the
     * notification is refreshed and onPrepared starts the song later. Any exception, including one
     * from a released player set to null, is reported as a load failure.
     */
    public void startMusic() {
        Logger.i(TAG, "startMusic() ");
        if (playlist.size() == 0)
            return;
        try {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // 3: preparing, 2: loading
            if (playState != 3 && playState != 2) {
                mediaPlayer.start();
                playState = 5;
                notifyStateChanged(5);
            }
            updateNotification();
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
            recordError(e.getMessage());
            notifyStateChanged(54);
            String content = deviceInfo + "|" + DeviceUtils.getDeviceInfo(app) + "|" + null + "|" + "startMusic exeption: " + e.getMessage();
            ReportHelper.reportError(app, "TOGHETHER_MUSIC", content);
        }
    }

    /**
     * When playing alone the notification waits for the cover art; otherwise a custom-layout
     * notification is posted at once. IMService is started when it is not running.
     */
    private void updateNotification() {
        if (playlist.size() == 0) return;
        if (app.getMusicBusiness().isPlayingAlone()) {
            loadCoverAndNotify();
        } else {
            Notification notification = buildNotification(getCurrentMedia());
            if (app.isEnabled())
                app.notifyWrapper(2147483646, notification, 2147483646);
        }
        if (!IMService.isRunning()) {
            if (app != null) {
                app.startIMService();
            }
        }
    }

    /**
     * Works in three stages: logging, calls to the music business for close (52), load failure
     * (54) and toggle (55), then listener callbacks. playState is set here only for 0, 1 and 3,
     * and only when at least one listener is registered.
     */
    private void notifyStateChanged(int statePlayFlag) {
        if (statePlayFlag == 0) {
            Logger.i(TAG, "state: UPDATE_STATE_NONE");
        } else if (statePlayFlag == 1) {
            Logger.i(TAG, "state: UPDATE_STATE_GET_DATA");
        } else if (statePlayFlag == 3) {
            Logger.i(TAG, "state: UPDATE_STATE_PREPARING");
        } else if (statePlayFlag == 5) {
            Logger.i(TAG, "state: UPDATE_STATE_PLAYING");
        } else if (statePlayFlag == 51) {
            Logger.i(TAG, "state: UPDATE_STATE_REPEAT");
        } else if (statePlayFlag == 56) {
            Logger.i(TAG, "state: UPDATE_SONG_DATA");
        } else if (statePlayFlag == 54) {
            Logger.i(TAG, "state: UPDATE_LOAD_FAIL");
        } else if (statePlayFlag == 52) {
            Logger.i(TAG, "state: UPDATE_CLOSE_MUSIC");
        }

        if (statePlayFlag == 52) {
            app.getMusicBusiness().onCloseMusicClick();
        } else if (statePlayFlag == 54) {
            app.getMusicBusiness().onLoadFail();
        } else if (statePlayFlag == 55) {
            setPauseOnChange(false);
        }

        // A listener added or removed during the loop ends it early and silently, leaving later
        // listeners unnotified for that update.
        if (listeners != null && !listeners.isEmpty()) {

            try {
                for (PlayerListener listener : listeners) {
                    switch (statePlayFlag) {
                        case 0: // UPDATE_STATE_NONE
                            playState = statePlayFlag;
                            listener.onPlaybackStarted();
                            break;
                        case 1: // UPDATE_STATE_GET_DATA
                            playState = statePlayFlag;
                            listener.onGetData();
                            break;
                        case 3: // UPDATE_STATE_PREPARING
                            playState = statePlayFlag;
                            listener.onPreparing(getCurrentMedia());
                            break;
                        case 5: // UPDATE_STATE_PLAYING
                            // ask the video service to pause
                            if (app != null) {
                                app.sendBroadcast(new Intent("com.jalrolix.mocha.ui.tabvideo.service.PAUSE_VIDEO_SERVICE"));
                            }
                            listener.onPlaybackStartedWithModel(getCurrentMedia());
                            break;
                        case 51: // UPDATE_STATE_REPEAT
                            listener.onRepeatChanged(repeatMode);
                            break;
                        case 56: // UPDATE_SONG_DATA
                            listener.onSongData(getCurrentMedia());
                            break;
                        case 54: // UPDATE_LOAD_FAIL
                            Logger.i(TAG, "onCallLoadDataFail playmusicService");
                            listener.onLoadFailed(errorMessage);
                            break;
                        case 52: // UPDATE_CLOSE_MUSIC
                            listener.onMusicClosed();
                            // Progress and position return to 0 inside the loop, so they are
                            // cleared only when at least one listener exists.
                            progress = 0;
                            currentPosition = 0;
                            break;
                        case 40: // progress
                            listener.onProgressUpdate(progress, currentPosition);
                            break;
                        case 41: // buffer
                            listener.onBufferUpdate(bufferPercent);
                            break;
                        case 53: // song loaded
                            listener.onSongLoaded(getCurrentMedia());
                            break;
                        default:
                            break;
                    }
                }
            } catch (ConcurrentModificationException ex) {
            }
        } else {
            Logger.i(TAG, "updateStatePlayMusic no listener mStatePlaying: " + playState);
        }
    }

    public void logSongEnd(MediaModel mediaModel) {
        // The callLogEnd flag limits the end event to once for each logSongStart, however many
        // paths call this.
        if (app == null || mediaModel == null || mediaModel.isCallLogEnd()) return;
        mediaModel.setStateLog("END");
        mediaModel.setCallLogEnd(true);
        if (mediaModel.getFromSource() == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("song_title", mediaModel.getName()); // Tên bài hát
            params.put("song_artist", mediaModel.getSinger()); //Tên ca sĩ
            if (isCompleted) {
                params.put("play_completion_rate", 100.0);
            } else {
                if (mediaPlayer != null)
                    params.put("play_completion_rate", mediaPlayer.getCurrentPosition() * 100d / mediaPlayer.getDuration());
            }
            AnalyticsTracker.logEvent(app, "song_play_end", params);
        }
    }

    /**
     * Clears the end flag so the next logSongEnd for this model is logged. Source 1 songs also log
     * the click and a start event with title and artist.
     */
    public void logSongStart(MediaModel mediaModel) {
        if (app == null || mediaModel == null) return;
        mediaModel.setStateLog("START");
        mediaModel.setCallLogEnd(false);
        if (mediaModel.getFromSource() == 1) {
            new WSOnMedia(app).logClickLink(mediaModel.getUrl(), "MC_MUSIC", NewsReadingState.getInstance().getCategory(),
                    response -> Logger.d(TAG, "logClickLink " + response),
                    error -> Logger.e(TAG, "logClickLink", error));
            Map<String, Object> params = new HashMap<>();
            params.put("song_title", mediaModel.getName()); // Tên bài hát
            params.put("song_artist", mediaModel.getSinger()); //Tên ca sĩ
            AnalyticsTracker.logEvent(app, "song_play_start", params);
        }
    }

    // NOTIFICATION
    private void loadCoverAndNotify() {
        // The cover loads asynchronously, so the notification is built when the bitmap arrives and
        // shows the play state at that moment.
        MediaModel mediaModel = getCurrentMedia();
        ImageBusiness.loadBitmapIntoTarget(app, mediaModel.getImage(), R.drawable.default_player, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Notification notification = buildNotificationWithCover(resource);
                if (app.isEnabled() && notification != null)
                    app.notifyWrapper(2147483646, notification, 2147483646);
            }
        });
    }

    private void recordError(String content) {
    }


    /**
     * startTime is reset, so the next notification takes a new shown time; IMService is then told
     * to drop its music foreground state.
     */
    private void clearMusicNotification() {
        Logger.d(TAG, "clearMusicNotification");
        if (app.isEnabled())
            app.cancelNotification(2147483646);
        startTime = 0;
        IMService.clearMusicForeground(app);
    }

    private long startTime = 0;
    /**
     * The session takes media buttons and transport controls, but every callback only logs, so
     * playback does not react to them. Its token feeds the notification's media style.
     */
    private void initMediaSession() {
        try {
            ComponentName mediaButtonReceiver = new ComponentName(app, MediaButtonReceiver.class);
            mediaSession = new MediaSessionCompat(app, "Mocha", mediaButtonReceiver, null);
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onStop() {
                    Logger.d(TAG, "MediaSessionCompat Callback onStop");
                }

                @Override
                public void onPause() {
                    Logger.d(TAG, "MediaSessionCompat Callback onPause");
                }

                @Override
                public void onPlay() {
                    Logger.d(TAG, "MediaSessionCompat Callback onPlay");
                }

                @Override
                public void onSeekTo(long pos) {
                    Logger.d(TAG, "MediaSessionCompat Callback onSeekTo: " + pos);
                }

                @Override
                public void onSkipToNext() {
                    Logger.d(TAG, "MediaSessionCompat Callback onSkipToNext");
                }

                @Override
                public void onSkipToPrevious() {
                    Logger.d(TAG, "MediaSessionCompat Callback onSkipToPrevious");
                }
            });
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setActive(true);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "MediaSessionCompat IllegalStateException", e);
        } catch (RuntimeException e) {
            Logger.e(TAG, "MediaSessionCompat RuntimeException", e);
        } catch (Exception e) {
            Logger.e(TAG, "MediaSessionCompat Exception", e);
        }
    }

    @SuppressLint("WrongConstant")
    private Notification buildNotificationWithCover(Bitmap bitmap) {
        MediaModel mediaModel = getCurrentMedia();
        if (mediaModel == null) return null;

        boolean isPlaying = isPlaying();
        int playPause;
        if (isPlaying)
            playPause = R.drawable.exo_controls_pause;
        else
            playPause = R.drawable.exo_controls_play;

        // startTime is kept across rebuilds, so the notification keeps the time of the first build
        // until clearMusicNotification resets it.
        if (startTime == 0)
            startTime = System.currentTimeMillis();
        Intent intent = new Intent(app, KeengPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification opens the player activity, with single-top so an open one is
        // reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 2147483646, intent, ListUtils.getPendingFlags());

        String channelId = ListUtils.getChannelId(app);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, channelId)
                .setSmallIcon(R.drawable.ic_stat_notify_listen)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .setContentTitle(mediaModel.getName())
                .setContentText(mediaModel.getSinger())
                .setWhen(startTime)
                .addAction(R.drawable.exo_icon_previous, "", PendingIntent.getService(app, 3, buildServiceIntent(3), 0))
                .addAction(playPause, "", PendingIntent.getService(app, 2, buildServiceIntent(2), 0))
                .addAction(R.drawable.exo_icon_next, "", PendingIntent.getService(app, 1, buildServiceIntent(1), 0))
                .addAction(R.drawable.ic_close_black_24dp, "", PendingIntent.getService(app, 4, buildServiceIntent(4), 0))
                .setDeleteIntent(PendingIntent.getService(app, 4, buildServiceIntent(5), 0))
                .setOngoing(isPlaying);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
            // The session token is attached only below Android 10.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && mediaSession != null)
                mediaStyle.setMediaSession(mediaSession.getSessionToken());
            mediaStyle.setShowActionsInCompactView(0, 1, 2, 3);
            builder.setStyle(mediaStyle);
        }
        // The accent colour is the cover's vibrant colour, with the fixed grey as fallback.
        if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection ResourceType
            builder.setColor(Palette.from(bitmap).generate().getVibrantColor(Color.parseColor("#403f4d")));
        }
        Notification notify = builder.build();
        notify.tickerText = mediaModel.getName();
        return notify;
    }

    private Intent buildServiceIntent(int action) {
        // Every button intent targets IMService with the shared action string, and the button
        // number travels as the action extra.
        ComponentName componentNameService = new ComponentName(app, IMService.class);

        Intent nextIntent1 = new Intent(app, IMService.class);
        nextIntent1.setAction("com.jalrolix.mocha.keeng");
        nextIntent1.putExtra("com.jalrolix.mocha.action", action);
        nextIntent1.setComponent(componentNameService);
        return nextIntent1;
    }

    /**
     * Used when not playing alone: custom small and large layouts with next, play or pause and
     * close buttons, the same action numbers as the cover version, and next shown only while a
     * playlist is playing.
     */
    private Notification buildNotification(MediaModel mediaModel) {
        String channelId = ListUtils.getChannelId(app);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(app, channelId);
        RemoteViews remoteSmall = new RemoteViews(app.getPackageName(), R.layout.notification_keeng_normal);
        RemoteViews remoteView = new RemoteViews(app.getPackageName(), R.layout.notification_keeng);

        // set up notification content fields
        String contentTitle = mediaModel.getName();
        String contentText = mediaModel.getSinger();

        ComponentName componentNameService = new ComponentName(app, IMService.class);

        Intent nextIntent1 = new Intent(app, IMService.class);
        nextIntent1.setAction("com.jalrolix.mocha.keeng");
        nextIntent1.putExtra("com.jalrolix.mocha.action", 1);
        nextIntent1.setComponent(componentNameService);

        Intent nextIntent2 = new Intent(app, IMService.class);
        nextIntent2.setAction("com.jalrolix.mocha.keeng");
        nextIntent2.putExtra("com.jalrolix.mocha.action", 2);
        nextIntent2.setComponent(componentNameService);

        Intent nextIntent3 = new Intent(app, IMService.class);
        nextIntent3.setAction("com.jalrolix.mocha.keeng");
        nextIntent3.putExtra("com.jalrolix.mocha.action", 4);
        nextIntent3.setComponent(componentNameService);

        remoteView.setOnClickPendingIntent(R.id.play_next,
                PendingIntent.getService(app, 1, nextIntent1, 0));
        remoteView.setOnClickPendingIntent(R.id.play_pause,
                PendingIntent.getService(app, 2, nextIntent2, 0));
        remoteView.setOnClickPendingIntent(R.id.play_close,
                PendingIntent.getService(app, 4, nextIntent3, 0));

        // add play small
        remoteSmall.setOnClickPendingIntent(R.id.play_next,
                PendingIntent.getService(app, 1, nextIntent1, 0));
        remoteSmall.setOnClickPendingIntent(R.id.play_pause,
                PendingIntent.getService(app, 2, nextIntent2, 0));
        remoteSmall.setOnClickPendingIntent(R.id.play_close,
                PendingIntent.getService(app, 4, nextIntent3, 0));

        // The default cover is shown first; Glide then replaces it in both layouts when the image
        // loads.
        remoteView.setImageViewResource(R.id.cover, R.drawable.ic_keeng);
        remoteSmall.setImageViewResource(R.id.cover, R.drawable.ic_keeng);

        int iconId = isPlaying() ? R.drawable.ic_player_notify_pause : R.drawable.ic_player_notify_play;
        remoteView.setImageViewResource(R.id.play_pause, iconId);
        remoteSmall.setImageViewResource(R.id.play_pause, iconId);

        // check mode
        if (app.getMusicBusiness().isTalkingStranger()) {
            if (app.getMusicBusiness().isPlayingPlaylist()) {
                remoteView.setViewVisibility(R.id.play_next, View.VISIBLE);
                remoteSmall.setViewVisibility(R.id.play_next, View.VISIBLE);
            } else {
                remoteView.setViewVisibility(R.id.play_next, View.INVISIBLE);
                remoteSmall.setViewVisibility(R.id.play_next, View.GONE);
            }
        } else {
            if (app.getMusicBusiness().isPlayingPlaylist()) {
                remoteView.setViewVisibility(R.id.play_next, View.VISIBLE);
                remoteSmall.setViewVisibility(R.id.play_next, View.VISIBLE);
            } else {
                remoteView.setViewVisibility(R.id.play_next, View.INVISIBLE);
                remoteSmall.setViewVisibility(R.id.play_next, View.GONE);
            }
        }

        remoteView.setTextViewText(R.id.title, contentTitle);
        remoteView.setTextViewText(R.id.artist, contentText);
        remoteSmall.setTextViewText(R.id.title, contentTitle);
        remoteSmall.setTextViewText(R.id.artist, contentText);

        // Builds the notification.
        Notification notification = nb
                .setContentTitle(mediaModel.getName())
                .setSmallIcon(R.drawable.ic_stat_notify_listen)
                .setCustomContentView(remoteSmall)
                .setCustomBigContentView(remoteView)
                .build();

        // Glide art for notification
        NotificationTarget notificationTargetBig = new NotificationTarget(
                app,
                R.id.cover,
                remoteView,
                notification,
                2147483646);
        // Each NotificationTarget draws the loaded bitmap into its layout and posts the
        // notification again under the same id.
        ImageBusiness.loadBitmapIntoTarget(app, mediaModel.getImage(), R.drawable.ic_keeng, notificationTargetBig);

        NotificationTarget notificationTargetSmall = new NotificationTarget(
                app,
                R.id.cover,
                remoteSmall,
                notification,
                2147483646);
        ImageBusiness.loadBitmapIntoTarget(app, mediaModel.getImage(), R.drawable.ic_keeng, notificationTargetSmall);

        // The notification is always ongoing here, while the cover version is ongoing only while
        // playing.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.tickerText = contentTitle;

        Bundle bundle = null;
        // The tap target follows the chat context: a group thread (flag 1), a stranger room (flag
        // 3), a number not yet saved (id -1 with the number, flag 0), or the OnMedia screen with
        // fragment 8.
        if (app.getMusicBusiness().isInGroupChat()) {
            ThreadModel threadGroup = app.getThreadBusiness().getThreadById(app.getMusicBusiness().getGroupId());
            if (threadGroup != null) {
                bundle = new Bundle();
                bundle.putInt("id", threadGroup.getThreadId());
                bundle.putInt("THREAD_IS_GROUP", 1);
            }
        } else if (app.getMusicBusiness().isTalkingStranger()) {
            ThreadModel threadRoom = app.getThreadBusiness().getThreadByKey(app.getMusicBusiness().getTalkId());
            if (threadRoom != null) {
                bundle = new Bundle();
                bundle.putInt("id", threadRoom.getThreadId());
                bundle.putInt("THREAD_IS_GROUP", 3);
            }
        } else if (!TextUtils.isEmpty(app.getMusicBusiness().getPartnerMsisdn())) {
            //chat tu so la chua ban
            String numberNotSave = app.getMusicBusiness().getPartnerMsisdn();
            bundle = new Bundle();
            bundle.putInt("id", -1);
            bundle.putString("number_new_user", numberNotSave);
            bundle.putInt("THREAD_IS_GROUP", 0);
        } else if (isOnMediaScreen()) {
            bundle = new Bundle();
            bundle.putInt("type_fragment", 8);
        }

        Intent intentNotification = null;
        // A bundle opens ChatActivity, or OnMediaActivityNew while on the media screen. Without
        // one, playing alone opens the player and anything else opens the home screen.
        if (bundle != null) {
            if (isOnMediaScreen()) intentNotification = new Intent(app, OnMediaActivityNew.class);
            else intentNotification = new Intent(app, ChatActivity.class);

            intentNotification.putExtras(bundle);
        } else if(app.getMusicBusiness().isPlayingAlone()) {
            intentNotification = new Intent(app, KeengPlayerActivity.class);
        } else {
            intentNotification = new Intent(app, HomeActivity.class);
        }
        intentNotification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.contentIntent = PendingIntent.getActivity(app, 2147483646, intentNotification, ListUtils.getPendingFlags());

        return notification;
    }
}
