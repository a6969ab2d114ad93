/*
 * Operations a subscribed-channel screen asks of its presenter: loading channels and paged videos,
 * refreshing or continuing the feed, and routing video and channel actions that need the hosting
 * activity. It also extends Disposable.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail;

import app.di.component.Disposable;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

public interface SubscribeChannelPresenter extends
        Disposable {
    void updateVideo(BaseSlidingFragmentActivity activity, Video video);

    void playVideo(BaseSlidingFragmentActivity activity, Video video);

    void openChannel(BaseSlidingFragmentActivity activity, Channel channel);

    void shareVideo(BaseSlidingFragmentActivity activity, Video video);

    void loadChannels();

    void refresh();

    void openComments(BaseSlidingFragmentActivity activity, Video video);

    void loadVideos();

    void loadMore();

    void saveVideo(BaseSlidingFragmentActivity activity, Video video);

}
