/*
 * Callbacks the presenter drives: channel list and its empty state, the accumulated video list
 * with a further-pages flag, loading indicators, an error state and single-item updates.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail;

import app.di.component.VideoPresenterView;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public interface SubscribeChannelView extends VideoPresenterView {
    void showNoChannels();

    void showChannels(ArrayList<Channel> channels);

    void hideChannelLoading();

    void showVideos(ArrayList<Video> videos, boolean hasMore);

    void hideVideoLoading();

    void showError();

    void updateVideoItem(Video video);

}
