/*
 * Holds the video list for one library type, fills it from VideoApi and keeps it in step with
 * events from the shared VideoTabNotifier. The constructor registers with the notifier and destroy
 * unregisters. loadVideos stores the type and subscribes, and each load replaces the list contents
 * and pushes them to the view. Notifier callbacks add or remove videos or copy counters onto
 * matching entries, while deleteVideo clears a flag, notifies, updates the API and reloads.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary;

import app.api.util.network.VideoTabNotifier;
import app.news.callback.VideoCallback;
import app.video.api.VideoApi;
import app.di.component.VideoPresenterView;
import app.media.model.message.SaveOption;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoListener;

import java.util.ArrayList;

public class VideoLibraryPresenterImpl implements VideoLibraryPresenter,
        VideoCallback, VideoListener, ChannelListener {
    private VideoLibraryView view;
    private VideoApi videoApi;
    private VideoTabNotifier notifier;
    private String videoType = "";
    private ArrayList<Video> videos;


    public VideoLibraryPresenterImpl(ApplicationController application, VideoPresenterView view) {
        // Throws ClassCastException unless the given view also implements VideoLibraryView.
        this.view = (VideoLibraryView) view;
        videoApi = application.getAppComponent().getVideoApi();
        notifier = application.getAppComponent().getVideoTabNotifier();
        videos = new ArrayList<>();
        notifier.addListener(this);
    }

    @Override
    public void onVideoPlay(Video video) {
        if (videoType == null || view == null || videos == null) {
            return;
        }
        // Skipped for the saved list; otherwise a video flagged for watching later goes to the
        // front and an unflagged one is removed by equals.
        if (videoType.equals(SaveOption.SAVED.VALUE)) {
            return;
        }
        if (video.isWatchLater()) {
            videos.add(0, video);
        } else {
            videos.remove(video);
        }
        view.showVideos(videos);
    }

    @Override
    public void onVideoLike(Video video) {
        if (videoType == null || view == null || videos == null) {
            return;
        }
        // The same as onVideoPlay but for the saved flag, and skipped for the watch-later list.
        if (videoType.equals(SaveOption.LATER.VALUE)) {
            return;
        }
        if (video.isSave()) {
            videos.add(0, video);
        } else {
            videos.remove(video);
        }
        view.showVideos(videos);
    }

    @Override
    public void onVideoShare(Video video) {
        if (videos == null) {
            return;
        }
        // Copies the comment count onto every entry equal to the given video, without refreshing
        // the view.
        for (Video item : videos) {
            if (item.equals(video)) {
                item.setTotalComment(video.getTotalComment());
            }
        }
    }

    @Override
    public void onVideoDelete(Video video) {
        if (videos == null) {
            return;
        }
        // Copies the like count and the like state onto equal entries; the view is not refreshed.
        for (Video item : videos) {
            if (item.equals(video)) {
                item.setTotalLike(video.getTotalLike());
                item.setLike(video.isLike());
            }
        }
    }

    @Override
    public void destroy() {
        if (notifier != null) {
            notifier.removeListener(this);
        }
    }

    @Override
    public void loadVideos(String videoType) {
        this.videoType = videoType;
        videoApi.subscribeChannel(videoType, this);
    }

    @Override
    public void onVideosLoaded(ArrayList<Video> videos) {
        if (this.videos == null || view == null) {
            return;
        }
        // Refills the same list instance, so the view always gets this presenter's list, not the
        // caller's.
        this.videos.clear();
        this.videos.addAll(videos);
        view.showVideos(this.videos);
    }

    @Override
    public void onChannelOpened(Channel channel) {
        if (videos == null) {
            return;
        }
        // Puts the given channel object on each video whose channel equals it.
        for (Video item : videos) {
            if (item.getChannel().equals(channel)) {
                item.setChannel(channel);
            }
        }
    }

    @Override
    public void onChannelFollowed(Channel channel) {

    }

    @Override
    public void onChannelUnfollowed(Channel channel) {

    }

    /**
     * Errors and empty results leave the list and the view as they were.
     */
    @Override
    public void onVideoError(String msg) {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void deleteVideo(Video video) {
        if (videoType == null || notifier == null || videoApi == null) {
            return;
        }
        // Any type other than saved, including an empty one, takes the watch-later branch here.
        if (videoType.equals(SaveOption.SAVED.VALUE)) {
            video.setSave(false);
            notifier.notifyVideoLiked(video);
        } else {
            video.setWatchLater(false);
            notifier.notifyVideoDownloaded(video);
        }
        // After the change is stored, the list is requested again with this presenter as the
        // callback.
        videoApi.bindVideoToUser(videoType, video);
        videoApi.subscribeChannel(videoType, this);
    }
}
