/*
 * Presenter calls the channel management fragment makes: first load, paging, reload from the first
 * page, opening a channel and toggling follow. It is also Disposable.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement;

import app.di.component.Disposable;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.model.tab_video.Channel;

public interface ChannelManagementPresenter extends Disposable {
    void reload();
    void openChannel(BaseSlidingFragmentActivity activity, Channel channel);

    void loadChannels();

    void toggleFollow(BaseSlidingFragmentActivity activity, Channel channel);

    void loadMore();
}
