package com.jalrolix.mocha.ui.tabvideo.playVideo;

import app.di.component.VideoPresenterView;

import com.jalrolix.mocha.model.tab_video.Video;

/**
 * The video player screen as its presenter sees it.
 */
public interface VideoPlayView extends VideoPresenterView {

    /**
     * The video is ready to play (its stream path is known, or it could not be loaded).
     */
    void showVideo(Video video);
}
