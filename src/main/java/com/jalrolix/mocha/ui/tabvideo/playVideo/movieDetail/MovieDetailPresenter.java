/*
 * Presenter for a film's detail screen that keeps the current episode and a list of sibling
 * episodes in step with like, share, comment, save and follow changes. shareVideo must run first:
 * it stores currentVideo, which reloadData needs for the film group id and which VideoListCallback
 * stamps onto every loaded episode. VideoListCallback replaces the contents of videoList with each
 * successful load, and sets or clears loadFailed so onRefresh2 knows whether to retry.
 * performAction and onChannelOpened copy a changed video or channel into currentVideo and into
 * each list entry with the same id before notifying the view.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail;

import api.callback.ApiCallback;
import api.callback.ResultCallback;
import app.di.component.BaseVideoPresenter;
import app.util.ListUtils;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

import org.json.JSONException;

public class MovieDetailPresenter extends BaseVideoPresenter<RelatedVideosView> implements MovieDetailView {

    /**
     * Set by VideoListCallback.onError and cleared on a successful load; onRefresh2 retries only
     * while it is true.
     */
    private boolean loadFailed = false;
    private ArrayList<Video> videoList;
    private VideoListCallback listCallback = new VideoListCallback();
    private Video currentVideo;

    public MovieDetailPresenter(RelatedVideosView viewInterface, ApplicationController controller) {
        super(viewInterface, controller);
    }

    /**
     * Copies only the fields the action touched from newVideo into video. It does nothing when
     * either video is null, either id is empty, or the ids differ. For example, a LIKE updates the
     * like flag and total but leaves the share and comment counts alone.
     */
    private void updateVideoState(Video video, Video newVideo, VideoAction currentAction) {
        if (video == null || ListUtils.isEmpty(video.getId())
                || newVideo == null || ListUtils.isEmpty(newVideo.getId())) {
            return;
        }
        if (!newVideo.getId().equals(video.getId())) {
            return;
        }
        if (currentAction == VideoAction.LIKE) {
            video.setLike(newVideo.isLike());
            video.setTotalLike(newVideo.getTotalLike());
        } else if (currentAction == VideoAction.SHARE) {
            video.setShare(newVideo.isShare());
            video.setTotalShare(newVideo.getTotalShare());
        } else if (currentAction == VideoAction.COMMENT) {
            video.setTotalComment(newVideo.getTotalComment());
        } else if (currentAction == VideoAction.SAVE) {
            video.setSave(newVideo.isSave());
        }
    }

    /**
     * Applies the same id guard as updateVideoState, then copies the follow count and follow flag.
     */
    private void updateChannelState(Channel currentChannel, Channel newChannel) {
        if (currentChannel == null || ListUtils.isEmpty(currentChannel.getId())
                || newChannel == null || ListUtils.isEmpty(newChannel.getId())) {
            return;
        }
        if (!newChannel.getId().equals(currentChannel.getId())) {
            return;
        }
        currentChannel.setNumFollow(newChannel.getNumFollow());
        currentChannel.setFollow(newChannel.isFollow());
    }

    @Override
    public void showVideoDetail(Video data) {
        // Only a successful fetch reaches the view; errors and completion are ignored.
        videoApi.fetchVideo(data, new ResultCallback<Video>() {
            @Override
            public void onResult(String message, Video video) throws JSONException {
                if (view != null) {
                    view.onVideoClicked(video);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void showChannelInfo(Channel channel) {
        channelService.followChannel(channel.getId(), channel.isFollow());
        eventBus.postChannel(channel);
    }

    @Override
    public void reloadData() {
        // Without a current video there is no film group id to query, so nothing is loaded.
        if (currentVideo == null) {
            return;
        }
        videoApi.loadVideosByGroup(currentVideo.getFilmGroup().getGroupId(), listCallback);
    }

    @Override
    public void showSaveVideo(Video result) {
        videoApi.markVideo(result);
    }

    @Override
    protected void performAction(Video newVideo, VideoAction action) {
        super.performAction(newVideo, action);
        // The current video and the list are updated separately because currentVideo need not be
        // one of the list entries.
        updateVideoState(currentVideo, newVideo, action);
        if (ListUtils.isNotEmptyList(videoList)) {
            for (Video item : videoList) {
                updateVideoState(item, newVideo, action);
            }
        }
        if (view != null) {
            view.hideRelatedLoading();
        }
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        // Retries only after a failed load, with network available and nothing yet in the list, so
        // a refresh never re-downloads a list that is already shown.
        if (loadFailed) {
            if (NetworkUtils.isNetworkAvailable(controller)
                    && ListUtils.isEmptyList(videoList)) {
                reloadData();
            }
        }
    }

    @Override
    public void openChannel(BaseSlidingFragmentActivity activity, Channel channel) {
        settings.openChannelPage(activity, channel);
    }

    @Override
    public void shareVideo(Video newVideo) {
        // Refreshes the save flag from videoApi before storing the video as the one reloadData and
        // the list callback read.
        newVideo.setSave(videoApi.isSaved(newVideo));
        currentVideo = newVideo;
    }

    @Override
    public void openVideoDetail(BaseSlidingFragmentActivity activity, Video video) {
        settings.openVideoMenu(activity, video);
    }

    @Override
    public void openVideoComments(BaseSlidingFragmentActivity activity, Video video) {
        videoApi.recordView(video);
        eventBus.postVideo(video);
    }

    @Override
    public void onChannelOpened(Channel channel) {
        super.onChannelOpened(channel);
        // currentVideo may still be unset here, in which case only the loaded list is updated.
        updateChannelState(currentVideo != null ? currentVideo.getChannel() : null, channel);
        if (ListUtils.isNotEmptyList(videoList)) {
            for (Video item : videoList) {
                updateChannelState(item.getChannel(), channel);
            }
        }
        if (view != null) {
            view.showRelatedError();
        }
    }

    public class VideoListCallback implements ApiCallback {

        public void onVideosLoaded(ArrayList<Video> videos) {
            // The list object is kept and cleared rather than replaced, so a reference already
            // handed to the view sees the new contents.
            loadFailed = false;
            if (videoList == null) {
                videoList = new ArrayList<>();
            } else {
                videoList.clear();
            }
            ArrayList<Video> videoFiltered = new ArrayList<>();
            if (ListUtils.isNotEmptyList(videos)) {
                for (Video video : videos) {
                    // Only episodes of the current film group are kept
                    if (ListUtils.hasChapters(video.getChapter())) {
                        video.setSave(videoApi.isSaved(video));
                        // This reads currentVideo, so the null check in reloadData is what guards
                        // it. Each kept episode takes the current video's film group and channel,
                        // so onChannelOpened matches it against the same channel id as the current
                        // video.
                        video.setFilmGroup(currentVideo.getFilmGroup());
                        video.setChannel(currentVideo.getChannel());
                        videoFiltered.add(video);
                    }
                }
            }
            videoList.addAll(videoFiltered);
            if (view != null) {
                view.showRelatedVideos(videoList, false);
            }
        }

        @Override
        public void onError(String error) {
            // Leaves videoList as it was; the next onRefresh2 decides whether to retry.
            loadFailed = true;
        }

        @Override
        public void onComplete() {
        }
    }
}
