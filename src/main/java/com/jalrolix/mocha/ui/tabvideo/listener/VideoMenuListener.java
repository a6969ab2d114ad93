/*
 * Callbacks for moving a Video to an int position, for sharing a Video, and for dismissal.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import com.jalrolix.mocha.model.tab_video.Video;

public interface VideoMenuListener {
    void onVideoMoved(Video video, int position);

    void onVideoShared(Video video);

    void onDismiss();
}
