/*
 * Sets the fragment's presenter field, replacing any presenter it already holds.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail;

public final class VideoDetailPresenterInjector {
    public static void setPresenter(VideoDetailFragment fragment, VideoDetailActions presenter) {
        fragment.presenter = presenter;
    }
}
