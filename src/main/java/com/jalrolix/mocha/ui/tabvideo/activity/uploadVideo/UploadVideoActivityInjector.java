/*
 * Static setters that put injected values into the upload activity's fields; the private
 * constructor blocks instances.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo;

import app.api.util.TabVideoView;
import app.video.api.VideoApi;

/**
 * Sets the activity's fields directly, so they must stay non-private.
 */
public final class UploadVideoActivityInjector {

    private UploadVideoActivityInjector() {
    }

    public static void setVideoPresenter(UploadVideoActivity instance, VideoApi videoApi) {
        instance.videoApi = videoApi;
    }

    public static void setCategoryPresenter(UploadVideoActivity instance, TabVideoView categoryStore) {
        instance.categoryStore = categoryStore;
    }
}
