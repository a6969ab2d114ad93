/*
 * Holds at most one MediaPlayer at a time. play releases the previous player before it creates a
 * looping one for the raw resource. pause, resume and stop act only on a live player, and release
 * frees it. A player stays held until release is called or play replaces it.
 */
package com.jalrolix.mocha.helper;

import android.media.MediaPlayer;

import com.jalrolix.mocha.app.ApplicationController;

import app.util.Logger;

/**
 * Plays one looping sound of the app's raw resources, such as a game's background music.
 */
public class SoundPlayer {
    private static final String TAG = SoundPlayer.class.getSimpleName();
    private final ApplicationController application;
    private MediaPlayer player;

    public SoundPlayer(ApplicationController application) {
        this.application = application;
    }

    public void play(int rawRes) {
        release();
        player = MediaPlayer.create(application, rawRes);
        // MediaPlayer.create returns null when the resource can't be prepared, which leaves the
        // field null so the other methods do nothing.
        if (player == null) {
            Logger.warn(TAG, "cannot play " + rawRes);
            return;
        }
        player.setLooping(true);
        player.start();
    }

    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }

    public void resume() {
        if (player != null && !player.isPlaying()) player.start();
    }

    public void stop() {
        // A paused player is not rewound, since stop seeks back only while the player is playing.
        if (player != null && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
