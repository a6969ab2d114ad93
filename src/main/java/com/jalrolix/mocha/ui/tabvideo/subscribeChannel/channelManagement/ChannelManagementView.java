/*
 * Receives the full current channel list and whether another page exists, replacing whatever was
 * shown.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement;

import app.di.component.VideoPresenterView;

import com.jalrolix.mocha.model.tab_video.Channel;

import java.util.ArrayList;

public interface ChannelManagementView extends VideoPresenterView {
    void showChannels(ArrayList<Channel> channels, boolean hasMore);
}
