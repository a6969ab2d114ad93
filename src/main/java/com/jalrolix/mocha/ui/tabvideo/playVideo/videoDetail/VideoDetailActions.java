/*
 * Operations a video detail screen calls on its presenter: seeding the list or current video,
 * requesting and paging videos, following channels, recording seen and viewed videos, reporting,
 * refreshing, and opening menus or channel pages. Extends Disposable so the presenter can be
 * released together with the screen.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail;

import app.di.component.Disposable;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public interface VideoDetailActions extends Disposable {
    void setVideoList(ArrayList<Video> videoList);

    void setCurrentVideo(Video video);

    void requestVideos(int limit);

    void loadMoreVideos(int limit);

    void toggleChannelFollow(Channel channel);

    void addSeenVideo(String videoId);

    void markVideoSeen(Video video);

    void showVideoOptions(BaseSlidingFragmentActivity activity, Video video);

    void reportVideo(Video video);

    void refreshVideo(Video video);

    void showChannelDetail(BaseSlidingFragmentActivity activity, Channel channel);
}
