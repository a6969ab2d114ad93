package com.jalrolix.mocha.ui.tabvideo.playVideo;

import android.text.TextUtils;

import api.callback.ResultCallback;
import app.di.component.BaseVideoPresenter;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Video;

/**
 * A video opened from a feed, a link or a notification may come without its stream path; its
 * detail is then fetched by link before it is shown. Anything else is shown at once.
 */
public class VideoPlayPresenterImpl extends BaseVideoPresenter<VideoPlayView> implements VideoPlayPresenter {

    public VideoPlayPresenterImpl(VideoPlayView view, ApplicationController controller) {
        super(view, controller);
    }

    @Override
    public void loadVideo(final Video video) {
        if (video == null || view == null) return;
        if (!TextUtils.isEmpty(video.getOriginalPath()) || TextUtils.isEmpty(video.getLink()) || video.isMovie()) {
            view.showVideo(video);
            return;
        }
        videoApi.loadVideoDetail(video.getLink(), new ResultCallback<Video>() {
            @Override
            public void onResult(String message, Video detail) {
                if (view == null) return;
                if (detail != null && TextUtils.isEmpty(detail.getFromSource())) {
                    detail.setFromSource(video.getFromSource());
                }
                view.showVideo(detail != null ? detail : video);
            }

            @Override
            public void onError(String message) {
                if (view != null) view.showVideo(video);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
