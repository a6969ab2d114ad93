/*
 * Search callback for video results: picking a Channel or a Video, and clicks on a more control or
 * a header.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

public interface VideoSearchListener extends SearchCallback {
    void onChannelSelected(Channel channel);

    void onVideoSelected(Video video);

    void onMoreClick();

    void onHeaderClick();
}
