/*
 * Two callbacks, each given a Video: one for opening and one for deletion.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import com.jalrolix.mocha.model.tab_video.Video;

public interface VideoActionListener {
    void onVideoOpened(Video video);
    void onVideoDeleted(Video video);
}
