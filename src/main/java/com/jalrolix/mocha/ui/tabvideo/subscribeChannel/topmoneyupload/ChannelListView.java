/*
 * Declares the view callbacks a channel-list presenter drives: hiding the loading indicator and
 * showing channels with a more-pages flag.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload;

import app.di.component.VideoPresenterView;

import com.jalrolix.mocha.model.tab_video.Channel;

import java.util.ArrayList;

public interface ChannelListView extends VideoPresenterView {

    void hideLoading();

    void showVideos(ArrayList<Channel> channels, boolean hasMore);
}
