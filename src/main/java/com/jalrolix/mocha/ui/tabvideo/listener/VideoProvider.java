/*
 * Supplies a current Video and a next Video when asked.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import com.jalrolix.mocha.model.tab_video.Video;

public interface VideoProvider {
    Video getVideo();
    Video getNextVideo();
}
