package com.jalrolix.mocha.ui.tabvideo.playVideo;

import app.di.component.Disposable;

import com.jalrolix.mocha.model.tab_video.Video;

/**
 * Loads what the player screen needs before a video can play.
 */
public interface VideoPlayPresenter extends Disposable {

    void loadVideo(Video video);
}
