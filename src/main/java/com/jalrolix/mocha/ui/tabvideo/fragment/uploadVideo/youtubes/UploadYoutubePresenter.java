package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes;

/**
 * Actions of the "upload from YouTube" screen.
 */
public interface UploadYoutubePresenter {

    void loadCategories();

    /**
     * category is the picked spinner entry (its name), or the prompt entry when none is picked.
     */
    void submitLink(String link, boolean isUploadOnMedia, Object category);
}
