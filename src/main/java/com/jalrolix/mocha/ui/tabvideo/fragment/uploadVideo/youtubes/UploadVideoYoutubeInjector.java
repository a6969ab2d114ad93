package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes;

/**
 * Sets the presenter field directly, so it must stay non-private in the fragment.
 */
public final class UploadVideoYoutubeInjector {

    private UploadVideoYoutubeInjector() {
    }

    public static void injectPresenter(UploadVideoYoutubeFragment instance, UploadYoutubePresenter presenter) {
        instance.presenter = presenter;
    }
}
