/*
 * Plays one voice message at a time through a single reused MediaPlayer and keeps the chat list in
 * step with it. playVoicemail stores the adapter and Activity, reads the speaker preference and
 * loads the message's file. onPrepared mutes any active call, routes audio, starts playback and
 * begins a 200 ms progress loop. That loop writes progress into the message and into its visible
 * row. On completion or stop, the message is marked not playing, a muted call is unmuted, and the
 * adapter is refreshed on the handler's thread.
 */
package com.jalrolix.mocha.helper.voicemail;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.StopWatch;
import com.jalrolix.mocha.ui.imageview.RevealView;

import java.io.IOException;

import app.view.VoicemailViewHelper;

public class VoicemailPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * One instance is created in the constructor and reused for every message; isSelected resets
     * it before loading each new file.
     */
    private MediaPlayer mediaPlayer = null;

    private String logTag = "AudioVoicemailPlayerImpl2";

    private SharedPreferences prefs;
    private StopWatch timer;
    private Activity activity;
    private MessageAdapter2 chatAdapter;
    private ChatMessage2 voicemail;
    private Handler handler;
    /**
     * Copy of the message's stored duration, written back as played seconds whenever playback
     * stops or the UI is reset.
     */
    private int duration;

    private boolean speakerEnabled;
    /**
     * True only while a call muted by onPrepared is still muted, so stopPlayback unmutes only what
     * this class muted.
     */
    private boolean callMutedForPlayback;

    private AudioManager audioManager;
    private ApplicationController application;

    /**
     * new Handler() binds to the looper of the calling thread, so the player must be built on a
     * looper thread. Progress ticks and adapter refreshes run on that thread.
     */
    public VoicemailPlayer(ApplicationController application) {
        speakerEnabled = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setVolume(1.0f, 1.0f);
        handler = new Handler();
        this.application = application;
    }

    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (mediaPlayer.isPlaying()) {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();
                // The row is looked up on every tick because the list may recycle or scroll views.
                // No visible row means the message state is not updated, but the loop keeps
                // running.
                View view = VoicemailViewHelper.findRowView(voicemail.getMessageId());
                if (view != null) {
                    // Guards against a recycled view that now shows another message.
                    if (VoicemailViewHelper.getRowId(view) == voicemail.getMessageId()) {
                        TextView tvVoicemailPlayedTime = (TextView) view.findViewById(R.id.voicemail_detail_length);
                        ImageView imPlayVoicemail = (ImageView) view.findViewById(R.id.voicemail_detail_button_play);
                        imPlayVoicemail.setImageResource(R.drawable.ic_voicemail_pause);
                        // Example: at 3,000 ms of 12,000 ms, percent is 25 and the label shows 3
                        // seconds elapsed.
                        int percent = (int) (currentDuration * 100.0d / totalDuration);
                        ((RevealView) view.findViewById(R.id.image_progress)).setPercentage(percent);
                        Logger.info(logTag, "progress: " +percent);
                        voicemail.setProgressPercent(percent);
                        voicemail.setPlayedSeconds(mediaPlayer.getDuration() / 1000);
                        tvVoicemailPlayedTime.setText(StopWatch.formatDuration(false, (int) currentDuration / 1000));
                    }
                }
                // The loop reposts itself only while playing, so it ends on its own after a stop
                // or completion.
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Loads the current voicemail's file synchronously. It needs setVoicemail to have run first.
     * Failures are only logged, which leaves the player unprepared so nothing starts.
     */
    public void isSelected() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voicemail.getFilePath());
            mediaPlayer.prepare();
        } catch (IllegalArgumentException ex) {
            Logger.error(logTag, "IllegalArgumentException", ex);
        } catch (IllegalStateException ex) {
            Logger.error(logTag, "IllegalStateException", ex);
        } catch (IOException ex) {
            Logger.error(logTag, "IOException", ex);
        }
    }

    public void playVoicemail(ChatMessage2 message, MessageAdapter2 chatAdapter2, Activity activity) {
        this.chatAdapter = chatAdapter2;
        // A call made while something is playing always stops it first. If the call is for the
        // same message, it ends there, so tapping the playing message acts as a stop.
        if (mediaPlayer.isPlaying()) {
            resetUI();
            stopPlayback(true);
            if(message != null && message.getMessageId() == voicemail.getMessageId()) {
                return;
            }
        }

        this.activity = activity;

        // Both the AudioManager and the preferences are fetched once from the first Activity
        // given, then reused.
        if (audioManager == null) {
            audioManager = (AudioManager) activity.getSystemService(ApplicationController.AUDIO_SERVICE);
        }
        if (prefs == null) {
            prefs = activity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        }

        Logger.debug(logTag, " playVoicemail externalSpeakerEnabled " + speakerEnabled);
        // The saved preference overrides any earlier setSpeakerphone value at the start of each
        // play.
        speakerEnabled =  prefs.getBoolean("pref_speaker", true);
        setVoicemail(message);
        isSelected();
    }

    private void setVoicemail(ChatMessage2 message) {
        this.voicemail = message;
        duration = voicemail.getDuration();
    }

    /**
     * Same cleanup as resetUI, but it first swaps in the new adapter and activity, and it does
     * not stop the player.
     */
    public void detachActivity(MessageAdapter2 chatAdapter2, Activity activity) {
        Logger.debug(logTag, "resetUI()");
        this.chatAdapter = chatAdapter2;
        this.activity = activity;
        releaseTimer();
        if (voicemail != null) {
            voicemail.setPlaying(false);
            voicemail.setPlayedSeconds(duration);
        }

        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                    Logger.debug(logTag, "chatAdapter.notifyDataSetChanged()");
                }
            }
        });

    }

    /**
     * Clears the playing state and the keep-screen-on flag and refreshes the list, but leaves the
     * MediaPlayer itself untouched.
     */
    private void resetUI() {
        Logger.debug(logTag, "resetUI()");

        releaseTimer();

        if (voicemail != null) {
            voicemail.setPlaying(false);
            voicemail.setPlayedSeconds(duration);
        }

        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The refresh is posted so it runs on the handler's thread after the current work, rather
        // than inside a media callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                    Logger.debug(logTag, "chatAdapter.notifyDataSetChanged()");
                }
            }
        });
    }

    private void releaseTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Delegates to the music player. It does not set callMutedForPlayback, so stopPlayback will
     * not undo a mute made here.
     */
    public void setMuted(boolean muted) {
        if (application.getMusicPlayer() != null) {
            application.getMusicPlayer().setMuted(muted);
        }
    }

    /**
     * The value is always stored, but it reaches AudioManager only after playVoicemail has fetched
     * the manager. On, it uses normal mode with the speaker. Off, it uses in-call mode with the
     * speaker off, which sends audio to the earpiece.
     */
    public void setSpeakerphone(boolean enabled) {
        speakerEnabled = enabled;
        if (audioManager == null) {
            return;
        }
        if (enabled) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(enabled);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(enabled);
        }
    }

    public void stopPlayback(boolean stopReceiver) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            voicemail.setPlaying(false);
            voicemail.setPlayedSeconds(duration);

        }

        // With stopReceiver set, the music player's own audio is stopped as well.
        if (application.getMusicPlayer() != null && stopReceiver) {
            application.getMusicPlayer().stopAudio();
        }

        if (callMutedForPlayback && application.getMusicPlayer() != null) {
            application.getMusicPlayer().setMuted(false);
        }
        callMutedForPlayback = false;

    }

    public void scheduleProgress() {
        handler.postDelayed(progressUpdater, 200);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // After completion isPlaying() is false, so stopPlayback only handles GSM audio. resetUI
        // then clears the playing state.
        handler.removeCallbacks(progressUpdater);
        stopPlayback(true);
        try {
            resetUI();
        } catch (Exception ex) {
            Logger.error(logTag, "Exception", ex);
        }
    }

    @Override
    public void onPrepared(MediaPlayer play) {
        Logger.info(logTag, "onPrepared(MediaPlayer play)");
        if (application.getMusicPlayer() != null) {
            // An ongoing GSM call is muted before the voicemail starts (apps cannot hold it).
            if (application.getMusicPlayer().isCallActive()) {
                application.getMusicPlayer().setMuted(true);
                callMutedForPlayback = true;
            }

            application.getMusicPlayer().setSpeakerRoute(true);
        }
        setSpeakerphone(speakerEnabled);

        play.start();
        voicemail.setPlaying(true);
        scheduleProgress();

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        return false;
    }

}
