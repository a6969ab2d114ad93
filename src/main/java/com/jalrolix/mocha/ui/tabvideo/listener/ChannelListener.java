/*
 * Extends TabVideoListener with three callbacks, each given a Channel: opened, followed and
 * unfollowed.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import app.api.util.network.TabVideoListener;

import com.jalrolix.mocha.model.tab_video.Channel;

public interface ChannelListener extends TabVideoListener {
    void onChannelOpened(Channel channel);
    void onChannelFollowed(Channel channel);
    void onChannelUnfollowed(Channel channel);
}
