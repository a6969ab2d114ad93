/*
 * Display callback that receives the complete item list and whether another page can be requested.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail;

import app.di.component.VideoPresenterView;

import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;

import java.util.ArrayList;

public interface VideoDetailView extends VideoPresenterView {
    void showVideos(ArrayList<VideoListAdapter.ItemObject> items, boolean hasMore);
}
