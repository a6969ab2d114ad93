/*
 * Callbacks a channel screen uses to report loading, refresh, paging, follow changes, selection,
 * errors and empty results.
 */
package com.jalrolix.mocha.module.livestream.listener;

import com.jalrolix.mocha.model.tab_video.Channel;

public interface ChannelActionListener {
    void onShowLoading();
    void onHideLoading();
    void onRefresh();
    void onFollowChanged(boolean isFollow);
    void onBack();
    void onChannelSelected(Channel channel);
    void onLoadMore();
    void onError();
    void onEmpty();
}
