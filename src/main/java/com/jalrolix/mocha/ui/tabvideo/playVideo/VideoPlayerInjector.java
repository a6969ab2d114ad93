package com.jalrolix.mocha.ui.tabvideo.playVideo;

/**
 * Sets the presenter field directly, so it must stay non-private in the activity.
 */
public final class VideoPlayerInjector {

    private VideoPlayerInjector() {
    }

    public static void injectPresenter(VideoPlayerActivity instance, VideoPlayPresenter presenter) {
        instance.presenter = presenter;
    }
}
