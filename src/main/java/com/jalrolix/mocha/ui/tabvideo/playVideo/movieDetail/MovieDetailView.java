/*
 * Declares what the movie detail fragment can ask of its presenter: reloading, showing a video or
 * channel, sharing and saving a video, and opening a channel, comments or another video from a
 * given activity. PresenterInjector stores an implementation in the fragment's presenter field.
 * The interface also inherits Disposable.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail;

import app.di.component.Disposable;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

public interface MovieDetailView extends Disposable {
    void reloadData();

    void showVideoDetail(Video video);

    void shareVideo(Video video);

    void showSaveVideo(Video video);

    void showChannelInfo(Channel videoDetail);

    void openChannel(BaseSlidingFragmentActivity activity, Channel video);

    void openVideoComments(BaseSlidingFragmentActivity activity, Video video);

    void openVideoDetail(BaseSlidingFragmentActivity activity, Video value);
}
