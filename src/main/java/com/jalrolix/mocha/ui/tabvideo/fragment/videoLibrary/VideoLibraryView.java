/*
 * Receives the current video list from the presenter.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary;

import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public interface VideoLibraryView {
    void showVideos(ArrayList<Video> videos);
}
