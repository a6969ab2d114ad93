/*
 * Presenter that fills the form for an existing channel and validates and submits the entered
 * data. loadChannel stores the channel and turns on edit mode only when the channel has a
 * non-empty id. saveChannel reuses that object or creates a new one, then passes itself as the
 * callback to the channel service. The service answers through onChannelLoaded and
 * onLoadingComplete; onChannelLoaded caches the result, notifies listeners, and either closes or
 * navigates depending on edit mode.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.createChannel;

import android.text.TextUtils;

import app.di.component.VideoPresenterView;
import app.news.callback.ChannelCallback;
import app.video.channel.ChannelService;
import app.api.util.TabVideoView;
import app.api.util.network.VideoTabNotifier;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;

public class CreateChannelPresenterImpl implements CreateChannelPresenter, ChannelCallback {
    private CreateChannelView view;
    private ChannelService channelService;
    private VideoTabNotifier localChannelStore;
    private TabVideoView channelCache;
    private boolean isEditMode = false;

    private Channel channel;

    public CreateChannelPresenterImpl(ApplicationController application, VideoPresenterView view) {
        // The cast means any VideoPresenterView that is not a CreateChannelView fails here with a
        // ClassCastException.
        this.view = (CreateChannelView) view;
        this.channelService = application.getAppComponent().getChannelService();
        this.localChannelStore = application.getAppComponent().getVideoTabNotifier();
        this.channelCache = application.getAppComponent().getTabVideoView();
    }


    @Override
    public void onChannelLoaded(Channel channel) {
        channelCache.setChannel(channel);
        if (isEditMode) {
            localChannelStore.notifyChannelChanged(channel);
            view.finishDelayed();
        } else {
            localChannelStore.notifyChannelSubscribed(channel);
            view.onChannelSaved(channel);
        }
    }

    @Override
    public void onChannelError(String msg) {

    }

    @Override
    public void onLoadingComplete() {
        view.hideLoading();
    }

    @Override
    public void saveChannel(String name, String description, String path, boolean avatarChanged) {
        name = name.trim();
        description = description.trim();
        if (!isEditMode && !avatarChanged) {
            view.showError(R.string.avatarChannelNotEmpty);
            return;
        }
        if (name.isEmpty()) {
            view.showError(R.string.nameChannelNotEmpty);
            return;
        }
        if (description.isEmpty()) {
            view.showError(R.string.desChannelNotEmpty);
            return;
        }
        // A null channel from loadChannel is replaced with a new one here.
        if (channel == null) {
            channel = new Channel();
        }
        channel.setName(name);
        channel.setDescription(description);
        if (avatarChanged) {
            channel.setUrlImage(path);
        }
        view.showLoading();
        channelService.updateChannelFollow(avatarChanged, channel, this);
    }

    @Override
    public void loadChannel(Channel channel) {
        this.channel = channel;

        if (channel == null || TextUtils.isEmpty(channel.getId())) {
            return;
        }
        isEditMode = true;
        view.showUpdateTitle();
        view.showUpdateButton();
        view.showAvatar(channel.getUrlImage());
        view.showCoverImage(channel.getUrlImageCover());
        view.showName(channel.getName());
        view.showDescription(channel.getDescription());
    }
}
