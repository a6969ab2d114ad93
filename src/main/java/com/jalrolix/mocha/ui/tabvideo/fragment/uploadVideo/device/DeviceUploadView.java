/*
 * Callbacks the device-upload presenter uses to fill the category picker, show and dismiss
 * loading, report progress, and show success or errors.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device;

import app.di.component.VideoPresenterView;

import java.util.List;

public interface DeviceUploadView extends VideoPresenterView {
    void showCategories(List<String> cateName);

    void showLoading();

    void dismissLoading();

    void hideProgress();

    void updateProgress(int p);

    void showUploadSuccess();
    void showError(String e);
    void showErrorRes(int e);
}
