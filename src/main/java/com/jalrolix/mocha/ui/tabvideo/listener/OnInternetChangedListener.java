package com.jalrolix.mocha.ui.tabvideo.listener;

/**
 * Tab pages that load remote content implement this to reload once the device is back online
 * (each implementation checks NetworkUtils.isConnected itself). It is the video tab's refresh
 * event under the name the pages use: VideoTabNotifier.notifyRefreshRequested calls onRefresh2 on
 * every registered ChannelRefreshListener, which reaches onInternetChanged here.
 */
public interface OnInternetChangedListener extends ChannelRefreshListener {

    void onInternetChanged();

    @Override
    default void onRefresh2() {
        onInternetChanged();
    }
}
