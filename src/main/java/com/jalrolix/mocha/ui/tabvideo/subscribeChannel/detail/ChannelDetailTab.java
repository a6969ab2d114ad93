/*
 * Contract for a tab that displays one channel's details and hands back its backing Fragment.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.model.tab_video.Channel;

public interface ChannelDetailTab {
    void showChannelDetail(Channel channelEntity);

    Fragment getFragment();
}
