/*
 * Callbacks the presenter uses to drive the channel form: filling fields and labels for editing,
 * showing errors and loading, and closing or navigating after a save.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.createChannel;

import app.di.component.VideoPresenterView;

import com.jalrolix.mocha.model.tab_video.Channel;

public interface CreateChannelView extends VideoPresenterView {
    void showUpdateTitle();

    void showCoverImage(String urlImageCover);

    void showDescription(String description);

    void showAvatar(String urlImage);

    void showError(int res);

    void showLoading();

    void showUpdateButton();

    void hideLoading();

    void finishDelayed();

    void onChannelSaved(Channel channel);

    void showName(String name);
}
