/*
 * Backs the subscribed-channel screen by fetching the channel list and a paged video feed through
 * videoApi, keeping both in memory and pushing them to the view through two callback objects.
 * Paging state is a server cursor plus a numeric offset: refresh resets both so the next response
 * replaces the list, while loadMore reuses them so the response is appended. Video actions
 * reaching performAction are copied into the cached videos, so each redraw shows current counters.
 * Navigation, sharing and comments are handed to settings along with the caller's activity.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail;

import api.callback.ApiCallback;
import app.di.component.BaseVideoPresenter;
import app.database.dao.ChannelDao;
import app.util.ListUtils;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public class SubscribeChannelPresenterImpl extends BaseVideoPresenter<SubscribeChannelView> implements
        SubscribeChannelPresenter {
    /**
     * One callback instance of each kind serves every request, and their handlers write into this
     * presenter's shared fields.
     */
    private final VideoListCallback videoCallback = new VideoListCallback();
    private final ChannelListCallback channelCallback = new ChannelListCallback();
    /**
     * The cursor is replaced by the one each successful video response returns; offset counts
     * items already requested and grows by 20 per non-empty page.
     */
    private String cursor = "";
    private int offset = 0;
    /**
     * hasData tells whether the last response carried videos and is handed to the view as its
     * hasMore flag; hasError stays true from a failed load until the next success.
     */
    private boolean hasData = false;
    private boolean hasError = false;
    private ArrayList<Video> videos = new ArrayList<>();
    private ArrayList<Channel> channels = new ArrayList<>();

    public SubscribeChannelPresenterImpl(SubscribeChannelView view, ApplicationController applicationController) {
        super(view, applicationController);
    }

    @Override
    public void updateVideo(BaseSlidingFragmentActivity activity, Video video) {
        view.updateVideoItem(video);
    }

    @Override
    public void playVideo(BaseSlidingFragmentActivity activity, Video video) {
        settings.playVideo(activity, video);
    }

    @Override
    protected void performAction(Video video, VideoAction action) {
        super.performAction(video, action);

        // After the base class handles the action, every cached video with the same id gets the
        // changed flag and count, so the redrawn list matches; with an empty cache nothing is
        // redrawn.
        if (ListUtils.isNotEmpty(videos)) {
            for (Video videoEntity : videos) {
                if (!video.getId().equals(videoEntity.getId())) continue;

                switch (action) {
                    case SHARE:
                        videoEntity.setShare(video.isShare());
                        videoEntity.setTotalShare(video.getTotalShare());
                        break;
                    case LIKE:
                        videoEntity.setLike(video.isLike());
                        videoEntity.setTotalLike(video.getTotalLike());
                        break;
                    case COMMENT:
                        videoEntity.setTotalComment(video.getTotalComment());
                        break;
                    case WATCH_LATER:
                        videoEntity.setWatchLater(video.isWatchLater());
                        break;
                }
            }

            if (view != null) {
                view.showVideos(videos, hasData);
            }
        }
    }


    @Override
    public void onRefresh2() {
        super.onRefresh2();

        // Retries only when the network is reachable and the last load failed with nothing cached;
        // a failed page with videos already on screen is not retried here.
        if (NetworkUtils.isNetworkAvailable(controller)) {
            if (ListUtils.isEmpty(videos)
                    && hasError) {
                loadVideos();
            }
        }
    }

    @Override
    public void openChannel(BaseSlidingFragmentActivity activity, Channel channelEntity) {
        settings.openChannel(activity, channelEntity);
    }

    @Override
    public void shareVideo(BaseSlidingFragmentActivity activity, Video video) {
        settings.shareVideo(activity, video);
    }

    @Override
    public void loadChannels() {
        // Always requests with 0; results land in ChannelListCallback.
        videoApi.getChannels(0, channelCallback);
    }

    @Override
    public void refresh() {
        // With cursor and offset cleared, onVideosLoaded empties the list before adding the
        // response, so the feed restarts instead of growing.
        cursor = "";
        offset = 0;
        loadVideos();
    }

    @Override
    public void openComments(BaseSlidingFragmentActivity activity, Video video) {
        settings.openComments(activity, video);
    }

    @Override
    public void loadVideos() {
        videoApi.getVideos(cursor, offset, videoCallback);
    }

    @Override
    public void saveVideo(BaseSlidingFragmentActivity activity, Video video) {
        // Saves through the API first, then notifies event bus listeners about the saved video.
        videoApi.saveVideo(video);
        eventBus.notifyVideoSaved(video);
    }

    @Override
    public void onChannelOpened(Channel channelEntity) {
        super.onChannelOpened(channelEntity);
    }


    @Override
    public void loadMore() {
        // Same request as loadVideos: the cursor and offset left by the previous page select the
        // next one.
        loadVideos();
    }

    public class VideoListCallback implements ApiCallback {
        public void onVideosLoaded(String cursor, ArrayList<Video> videosResponse) {
            hasError = false;
            // Reset first so a null or empty response reports no further pages.
            hasData = false;
            SubscribeChannelPresenterImpl.this.cursor = cursor;

            if (videos == null) {
                videos = new ArrayList<>();
            }

            // Offset 0 means the first page after start or refresh, so old items are dropped;
            // later pages append. Example: a first page leaves offset at 20, the next non-empty
            // response appends and moves it to 40, even if a page held fewer than 20.
            if (offset == 0) {
                videos.clear();
            }

            if (videosResponse != null && !videosResponse.isEmpty()) {
                hasData = true;
                offset += 20;
                videos.addAll(videosResponse);
            }

            if (view != null) {
                view.showVideos(videos, hasData);
            }
        }

        @Override
        public void onComplete() {
            if (view != null) {
                view.hideVideoLoading();
            }
        }

        @Override
        public void onError(String errorMsg) {
            hasError = true;

            // The error screen appears only when nothing is cached, so a failed later page keeps
            // loaded videos visible.
            if (ListUtils.isEmpty(videos)) {
                if (view != null) {
                    view.showError();
                }
            }
        }
    }

    public class ChannelListCallback implements ApiCallback {
        public void onChannelsLoaded(ArrayList<Channel> channelsResponse) {

            // The channel list is rebuilt from scratch on every response.
            if (channels == null) {
                channels = new ArrayList<>();
            } else {
                channels.clear();
            }


            if (ListUtils.isNotEmpty(channelsResponse)) {
                for (Channel channelEntity : channelsResponse) {
                    // A channel is flagged as having a new video when its last publish time is
                    // later than the time ChannelDao stores for it; published 1500 against stored
                    // 1000 gives true, equal times give false.
                    long channelTime = ChannelDao.getInstance().getChannelTime(channelEntity.getId());
                    channelEntity.setHaveNewVideo(channelEntity.getLastPublishVideo() > channelTime);
                }

                channels.addAll(channelsResponse);
            }

            // showChannels runs even for an empty list, and showNoChannels then adds the empty
            // state.
            if (view != null) {
                view.showChannels(channels);
            }


            if (ListUtils.isEmpty(channels)) {
                if (view != null) {
                    view.showNoChannels();
                }
            }
        }

        @Override
        public void onComplete() {
            if (view != null) {
                view.hideChannelLoading();
            }
        }

        @Override
        public void onError(String errorMsg) {

        }
    }
}
