/*
 * Operations the library fragment calls to load, delete and release its videos.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary;

import com.jalrolix.mocha.model.tab_video.Video;

public interface VideoLibraryPresenter {

    void loadVideos(String videoType);

    void deleteVideo(Video video);

    void destroy();
}
