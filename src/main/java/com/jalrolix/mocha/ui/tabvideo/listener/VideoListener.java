/*
 * Extends TabVideoListener with four callbacks, each given the affected Video: play, delete, like
 * and share.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import app.api.util.network.TabVideoListener;

import com.jalrolix.mocha.model.tab_video.Video;

public interface VideoListener extends TabVideoListener {
    void onVideoPlay(Video video);

    void onVideoDelete(Video video);

    void onVideoLike(Video video);

    void onVideoShare(Video video);
}
