/*
 * Callbacks for a related-videos list: a tapped video, a page of results with an end-of-list flag,
 * hiding the loading state, and showing an error.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail;

import app.di.component.VideoPresenterView;

import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public interface RelatedVideosView extends VideoPresenterView {

    void onVideoClicked(Video video);

    void showRelatedVideos(ArrayList<Video> video, boolean isEndPage);

    void hideRelatedLoading();

    void showRelatedError();
}
