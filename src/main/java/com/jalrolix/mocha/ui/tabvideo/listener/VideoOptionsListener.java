/*
 * Five callbacks, each receiving one Video: open, download, remove, report and hide.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import com.jalrolix.mocha.model.tab_video.Video;

public interface VideoOptionsListener {
    void onVideoOpen(Video video);

    void onVideoDownload(Video video);

    void onVideoRemove(Video video);

    void onVideoReport(Video video);

    void onVideoHide(Video video);
}
