/*
 * Loads a paged list of channels from the video API, twenty at a time, and pushes the growing list
 * to a ChannelListView. loadChannels requests the page at the current offset through a shared
 * callback. refresh resets the offset and swaps in a fresh callback, so replies to older requests
 * are ignored. Each accepted reply clears the list on the first page, flags new-video and
 * own-channel entries, advances the offset and redisplays. Opening a channel copies its follow
 * state back into the cached list.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload;

import api.callback.ResultCallback;
import app.database.dao.ChannelDao;
import app.di.component.BaseVideoPresenter;
import app.util.ListUtils;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;

import java.util.ArrayList;

public class TopMoneyUploadPresenter extends BaseVideoPresenter<ChannelListView> implements TopMoneyUploadView {

    private ArrayList<Channel> channels;
    private Channel myChannel;

    private TopMoneyUploadPresenter.ChannelListCallback channelCallback;
    /**
     * Index of the next page to request; it grows by 20 after each non-empty page: 0, 20, 40.
     */
    private int offset = 0;
    private boolean loadError = false;
    private boolean hasMore = false;

    public TopMoneyUploadPresenter(ChannelListView view, ApplicationController controller) {
        super(view, controller);
        channelCallback = new TopMoneyUploadPresenter.ChannelListCallback();
        myChannel = settings.getMyChannel();
    }

    @Override
    public void loadMore() {
        loadChannels();
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        // Retries on its own only when the network is up, nothing has been loaded yet and the last
        // request failed.
        if (NetworkUtils.isConnected(controller) && ListUtils.isEmpty(channels) && loadError) {
            loadChannels();
        }
    }

    @Override
    public void openChannel(BaseSlidingFragmentActivity activity, Channel channel) {
        settings.openChannel(activity, channel);
    }

    @Override
    public void refresh() {
        offset = 0;
        // A new callback instance makes the identity check in ChannelListCallback discard any
        // reply still pending from before the refresh.
        channelCallback = new TopMoneyUploadPresenter.ChannelListCallback();
        loadChannels();
    }

    @Override
    public void loadChannels() {
        videoApi.loadChannelsPage(offset, 20, channelCallback);
    }

    @Override
    public void onChannelOpened(Channel channel) {
        super.onChannelOpened(channel);
        if (ListUtils.isNotEmpty(channels)) {
            for (Channel c : channels) {
                if (c.getId().equals(channel.getId())) {
                    c.setFollow(channel.isFollow());
                    c.setNumFollow(channel.getNumFollow());
                }
            }
            if (view != null) {
                view.showVideos(channels, hasMore);
            }
        }
    }

    @Override
    public boolean hasError() {
        return loadError;
    }

    public class ChannelListCallback implements ResultCallback<ArrayList<Channel>> {
        @Override
        public void onResult(String s, ArrayList<Channel> channelArrayList) {
            // Replies addressed to a callback that refresh has replaced are dropped.
            if (this != channelCallback) return;
            loadError = false;
            hasMore = false;
            if (channels == null) channels = new ArrayList<>();
            // Offset 0 marks the first page after a refresh, so that page replaces the old list
            // instead of being appended to it.
            if (offset == 0) channels.clear();
            if (ListUtils.isNotEmpty(channelArrayList)) {
                // Iterates backwards so that removing a null entry does not shift the indices
                // still to be visited.
                for (int i = channelArrayList.size() - 1; i >= 0; i--) {
                    Channel c = channelArrayList.get(i);
                    if (c == null) {
                        channelArrayList.remove(i);
                    } else {
                        long lastTime = ChannelDao.getInstance().getChannelTime(c.getId());
                        // A channel counts as having a new video when its last publish time is
                        // later than the time stored for it in ChannelDao.
                        c.setHaveNewVideo(c.getLastPublishVideo() > lastTime);
                        if (myChannel != null && !ListUtils.isEmpty(myChannel.getId())
                                && myChannel.getId().equals(c.getId())) {
                            c.setMyChannel(true);
                        }
                    }
                }
                channels.addAll(channelArrayList);
                offset += 20;
                // Any non-empty page sets hasMore, so the list counts as finished only after a
                // page comes back empty.
                hasMore = true;
            }
            if (view != null) {
                view.showVideos(channels, hasMore);
            }
        }

        @Override
        public void onComplete() {
            // Runs for stale replies too, which onResult and onError ignore.
            if (view != null) {
                view.hideLoading();
            }
        }

        @Override
        public void onError(String s) {
            if (this != channelCallback) return;
            // Only records the failure; onRefresh2 and hasError read it later.
            loadError = true;
        }
    }

}
