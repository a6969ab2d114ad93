/*
 * Callbacks the link-submission presenter uses to fill the category spinner, flag a missing
 * category, toggle loading, and report success or errors.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes;

import app.di.component.VideoPresenterView;

import java.util.List;

public interface YoutubeUploadView extends VideoPresenterView{
    void showCategories(List<String> cateName);

    void showCategoryEmpty();

    void showLoading();

    void hideProgress();

    void onUploadSuccess();

    void showError(String s);

    void showErrorRes(int e);
}
