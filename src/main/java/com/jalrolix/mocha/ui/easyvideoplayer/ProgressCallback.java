package com.jalrolix.mocha.ui.easyvideoplayer;

/**
 * Playback position updates of an EasyVideoPlayer, in milliseconds.
 */
public interface ProgressCallback {

    void onVideoProgressUpdate(int position, int duration);
}
