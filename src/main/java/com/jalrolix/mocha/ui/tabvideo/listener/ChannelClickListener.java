/*
 * Single-method callback that receives the Channel that was clicked.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import com.jalrolix.mocha.model.tab_video.Channel;

public interface ChannelClickListener {
    void onChannelClicked(Channel channel);
}
