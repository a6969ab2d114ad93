/*
 * Keeps the cumulative channel list and a paging offset, and sends every request through one
 * shared callback. Each accepted page is appended, advances the offset by 20 and pushes the whole
 * list with hasMore to the view. reload zeroes the offset so the next result replaces the list.
 * onChannelOpened copies a channel's follow state into matching list entries and pushes the list
 * again.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement;

import api.callback.ApiCallback;
import app.database.dao.ChannelDao;
import app.di.component.BaseVideoPresenter;
import app.util.ListUtils;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;

import java.util.ArrayList;
import java.util.Collections;

public class ChannelManagementPresenterImpl extends BaseVideoPresenter<ChannelManagementView> implements ChannelManagementPresenter {

    private ArrayList<Channel> channels;
    private int offset = 0;
    private boolean loading = false;
    private boolean hasMore = false;
    private Channel myChannel;
    private ChannelListCallback channelCallback = new ChannelListCallback();

    public ChannelManagementPresenterImpl(ChannelManagementView view, ApplicationController application) {
        super(view, application);
        // Read once; used to mark the user's own channel in later pages.
        myChannel = settings.getMyChannel();
    }

    @Override
    public void reload() {
        offset = 0;
        loadChannels();
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        // Retry when the previous request failed and nothing has been loaded yet
        if (NetworkUtils.isNetworkAvailable(controller)) {
            // Here loading is true only after onError, since a successful load sets it false.
            if (ListUtils.isEmpty(channels) && loading) {
                loadChannels();
            }
        }
    }

    @Override
    public void openChannel(BaseSlidingFragmentActivity activity, Channel channel) {
        settings.navigateToChannel(activity, channel);
    }

    @Override
    public void loadChannels() {
        // loadMore and loadChannels both land here, so paging depends on the offset left by the
        // last accepted page.
        videoApi.getChannels(offset, channelCallback);
    }

    @Override
    public void toggleFollow(BaseSlidingFragmentActivity activity, Channel channel) {
        channelService.updateFollow(channel.getId(), channel.isFollow());
        eventBus.post(channel);
    }

    @Override
    public void loadMore() {
        loadChannels();
    }

    @Override
    public void onChannelOpened(Channel channel) {
        super.onChannelOpened(channel);
        if (ListUtils.isNotEmpty(channels)) {
            for (Channel channelItem : channels) {
                // Entries must have non-null ids; every entry with the same id is updated.
                if (channelItem.getId().equals(channel.getId())) {
                    channelItem.setFollow(channel.isFollow());
                    channelItem.setNumFollow(channel.getNumFollow());
                }
            }
            if (view != null) view.showChannels(channels, hasMore);
        }
    }

    public class ChannelListCallback implements ApiCallback {

        public void onChannelsLoaded(String message, ArrayList<Channel> channelList) {
            loading = false;
            // hasMore stays false unless this page is accepted.
            hasMore = false;
            if (channels == null) {
                channels = new ArrayList<>();
            }
            if (offset == 0) {
                channels.clear();
            }
            // An empty page, or one that shares any channel with the list by equals, is dropped.
            // The offset stays the same, hasMore is false, and paging stops.
            if (!ListUtils.isNotEmpty(channelList) || !Collections.disjoint(channels, channelList)) {
            } else {
                for (Channel channel : channelList) {
                    long time = ChannelDao.getInstance().getChannelTime(channel.getId());
                    // A channel is flagged as having a new video when its last publish time is
                    // later than the stored time for its id.
                    channel.setHaveNewVideo(channel.getLastPublishVideo() > time);
                    if (myChannel != null && !ListUtils.isNullOrEmpty(myChannel.getId()) && myChannel.getId().equals(channel.getId())) {
                        channel.setMyChannel(true);
                    }
                }
                channels.addAll(channelList);
                // Steps by 20 whatever the page size. Example: a page of 7 at offset 0 gives
                // offset 20 and hasMore true; an empty page at 20 then ends paging.
                offset += 20;
                hasMore = true;
            }
            if (view != null) view.showChannels(channels, hasMore);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(String s) {
            // Marks the failure for the retry in onRefresh2.
            loading = true;
            // The view stops its refresh and paging; a pull-to-refresh asks again.
            if (view != null) view.showChannels(channels, false);
        }
    }
}
