/*
 * Presenter for the video detail feed: one header item for the video being watched, followed by
 * recommended videos paged by offset and lastId. setCurrentVideo fills the query fields and the
 * header. requestVideos and loadMoreVideos fetch pages that handleVideos turns into
 * VideoListAdapter items after dropping seen videos, private videos and the header's own video.
 * setVideoList instead builds the list from videos the caller supplies. Every change ends in
 * view.showVideos with the whole items list and hasMore, and like, share, comment, save or follow
 * events patch matching items in place and mark them changed.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import api.callback.ResultCallback;
import app.news.callback.VideoCallback;
import app.di.component.BaseVideoPresenter;
import app.image.glide.GlideImageLoader;
import app.image.glide.ImageDisplay;
import app.util.ListUtils;
import app.util.SeenIdCache;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.model.VideoDetailItem;

import java.util.ArrayList;

public class VideoDetailPresenter extends BaseVideoPresenter<VideoDetailView> implements VideoDetailActions {

    /**
     * Created lazily by getSeenVideoCache; handleVideos and setVideoList use it to drop videos
     * already seen.
     */
    private SeenIdCache seenVideoCache;
    /**
     * Header item for the current video; handleVideos puts it back at the front whenever a first
     * page (offset 0) arrives.
     */
    private VideoListAdapter.ItemObject videoItem;
    private ArrayList<VideoListAdapter.ItemObject> items;
    /**
     * Paging state sent with each request: offset counts the items already requested, and lastId
     * comes from the last video of the latest page.
     */
    private int offset = 0;
    private String lastId = "";
    private String title = "";
    private String queryRecommendation = "";
    private String sourceType = "", link = "", videoId = "";
    private boolean hasMore = false, loadFailed = false;
    private String categoryId = "";

    /**
     * A failure only sets loadFailed, which onRefresh2 checks; an empty result does nothing.
     */
    private VideoCallback loadCallback = new VideoCallback() {
        @Override
        public void onVideosLoaded(ArrayList<Video> videos) {
            handleVideos(videos);
        }

        @Override
        public void onVideoError(String error) {
            loadFailed = true;
        }

        @Override
        public void onEmpty() {

        }
    };

    public VideoDetailPresenter(VideoDetailView videoDetailView, ApplicationController controller) {
        super(videoDetailView, controller);
        items = new ArrayList<>();
    }

    /**
     * Cuts descriptions longer than 100 characters and appends an ellipsis and the read-more text
     * coloured white. For a 150-character desc and a 9-character readMore, the result is 100 + 5 +
     * 9 = 114 characters, with the span on 105..114. A desc of exactly 100 characters is returned
     * whole, and a null or empty desc gives an empty builder.
     */
    private SpannableStringBuilder buildDescription(String desc, String readMore) {
        if (TextUtils.isEmpty(desc)) {
            return new SpannableStringBuilder();
        }
        int startIndex = 0;
        int endIndex = 100;
        SpannableStringBuilder processName;
        if (endIndex < desc.length()) {
            processName = new SpannableStringBuilder(desc, startIndex, endIndex)
                    .append("...  ")
                    .append(readMore);
            processName.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                    processName.length() - readMore.length(),
                    processName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        } else {
            processName = new SpannableStringBuilder().append(desc);
        }
        return processName;
    }

    private VideoListAdapter.ItemObject createVideoItem(Video video, int position) {
        VideoListAdapter.ItemObject item = new VideoListAdapter.ItemObject();
        item.setId(video.getId());
        VideoDetailItem videoViewModel = createVideoViewModel(video, position);
        item.setInfo(videoViewModel);
        return item;
    }

    /**
     * Also changes the Video itself: a missing channel becomes an empty Channel and a NaN aspect
     * ratio becomes 16/9 (about 1.78), so later code reads both without checks. position only
     * picks the error image; the header passes -1.
     */
    private VideoDetailItem createVideoViewModel(Video video, int position) {
        if (video.getChannel() == null) {
            video.setChannel(new Channel());
        }
        if (Double.isNaN(video.getAspectRatio())) {
            video.setAspectRatio(16.0 / 9.0);
        }
        int errorImage = getErrorImage(position);
        ImageDisplay display = GlideImageLoader.createImageDisplay(video.getImagePath(), video.getImage_path_small(), errorImage);
        video.setSave(videoApi.isSaved(video));
        VideoDetailItem videoViewModel = new VideoDetailItem();
        videoViewModel.setVideo(video);
        videoViewModel.setShareCount(ListUtils.formatNumber(video.getTotalShare()));
        videoViewModel.setLikeCount(ListUtils.formatNumber(video.getTotalLike()));
        videoViewModel.setCommentCount(ListUtils.formatNumber(video.getTotalComment()));
        long total = video.getTotalView();
        // A total of 0 or 1 uses the singular view string; anything larger uses the plural one.
        videoViewModel.setViewCount(String.format(
                total <= 1 ? controller.getString(R.string.view) : controller.getString(R.string.video_views),
                ListUtils.formatViews(total)));
        videoViewModel.setSubscriptionText(String.format(controller.getString(R.string.people_subscription), ListUtils.formatNumber(video.getChannel().getNumFollow())));
        videoViewModel.setDescription(buildDescription(video.getDescription(), controller.getString(R.string.readMore)));
        videoViewModel.setErrorImage(errorImage);
        videoViewModel.setImageDisplay(display);
        // The channel avatar is requested at a quarter of the screen width, e.g. 270 px on a 1080
        // px screen.
        videoViewModel.setChannelImage(imageLoader.createDisplay(video.getChannel().getUrlImage(), errorImage, screenWidth / 4));
        return videoViewModel;
    }

    private void handleVideos(ArrayList<Video> videos) {
        // A first page resets the list to just the header, so a retry or reload does not stack
        // pages.
        if (videoItem != null && offset == 0) {
            items.clear();
            items.add(videoItem);
        }
        // This copy is taken before seen filtering, so lastId and hasMore follow what the server
        // returned, not what is shown. A page of 10 already-seen videos adds no items yet still
        // advances lastId and keeps hasMore true.
        ArrayList<Video> loaded = new ArrayList<>(videos);
        // filterSeenItems works on videos itself, so index i below counts positions after
        // filtering.
        getSeenVideoCache().filterSeenItems(videos);
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            // Private videos are skipped when a business account exists and is not valid.
            if (video.getIsPrivate() == 1
                    && controller.getAccountBusinessSafe() != null
                    && !controller.getAccountBusinessSafe().isValid()) {
                continue;
            }
            // Skips the video already shown as the header.
            if (videoId.equals(video.getId())) {
                continue;
            }
            VideoListAdapter.ItemObject item = createVideoItem(video, i);
            items.add(item);
        }
        if (!loaded.isEmpty()) {
            Video video = loaded.get(loaded.size() - 1);
            lastId = video.getLastId();
        }

        // Any non-empty page allows another request; only an empty page stops paging.
        hasMore = !loaded.isEmpty();
        view.showVideos(items, hasMore);
    }

    @Override
    public void loadMoreVideos(int limit) {
        // The offset moves before the request, so with offset 0 and limit 10 the request starts
        // from offset 10.
        offset += limit;
        requestVideos(limit);
    }

    @Override
    protected void performAction(Video newVideo, VideoAction action) {
        super.performAction(newVideo, action);

        // Set when at least one item with the same id holds a VideoDetailItem; the view is redrawn
        // only in that case.
        boolean changed = false;
        for (int position = 0; position < items.size(); position++) {
            VideoListAdapter.ItemObject itemObject = items.get(position);
            if (itemObject.getId().equals(newVideo.getId())) {
                VideoListAdapter.Copyable copyable = itemObject.getInfo();
                if (copyable instanceof VideoDetailItem) {
                    if (!changed) changed = true;
                    VideoDetailItem videoViewModel = (VideoDetailItem) copyable;
                    // Marks the model so the adapter can tell it changed, even though the same
                    // object stays in the list.
                    videoViewModel.setChanged(true);
                    if (action == VideoAction.LIKE) {
                        videoViewModel.getVideo().setLike(newVideo.isLike());
                        videoViewModel.getVideo().setTotalLike(newVideo.getTotalLike());
                        videoViewModel.setLikeCount(ListUtils.formatNumber(newVideo.getTotalLike()));
                    } else if (action == VideoAction.SHARE) {
                        videoViewModel.getVideo().setShare(newVideo.isShare());
                        videoViewModel.getVideo().setTotalShare(newVideo.getTotalShare());
                        videoViewModel.setShareCount(ListUtils.formatNumber(newVideo.getTotalShare()));
                    } else if (action == VideoAction.COMMENT) {
                        videoViewModel.getVideo().setTotalComment(newVideo.getTotalComment());
                        videoViewModel.setCommentCount(ListUtils.formatNumber(newVideo.getTotalComment()));
                    } else if (action == VideoAction.SAVE) {
                        videoViewModel.getVideo().setSave(newVideo.isSave());
                    }
                }
                items.set(position, itemObject);
            }
        }
        if (changed) {
            view.showVideos(items, hasMore);
        }
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        if (loadFailed) {
            // Retries only after a failed load, when at most the header is listed and the network
            // is up. It restarts paging from the beginning with limit 2.
            if (items != null && items.size() <= 1
                    && NetworkUtils.isNetworkAvailable(controller)) {
                offset = 0;
                lastId = "";
                requestVideos(2);
            }
        }
    }

    public SeenIdCache getSeenVideoCache() {
        if (seenVideoCache == null) {
            seenVideoCache = new SeenIdCache("cache_ids_video_seen");
        }
        return seenVideoCache;
    }

    @Override
    public void setCurrentVideo(Video video) {
        videoId = video.getId();
        title = video.getTitle();
        queryRecommendation = video.getQueryRecommendation();
        sourceType = video.getSourceType();
        link = video.getLink();
        categoryId = video.getCategoryId();

        videoItem = new VideoListAdapter.ItemObject();
        videoItem.setId(video.getId());
        videoItem.setInfo(createVideoViewModel(video, -1));

        items.add(videoItem);
        view.showVideos(items, hasMore);
    }

    @Override
    public void showVideoOptions(BaseSlidingFragmentActivity activity, Video video) {
        settings.openVideoMenu(activity, video);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Dropped after the base cleanup, so the presenter no longer references its load callback.
        loadCallback = null;
    }

    @Override
    public void addSeenVideo(String videoId) {
        getSeenVideoCache().recordSeenId(videoId);
    }

    @Override
    public void markVideoSeen(Video video) {
        eventBus.postVideo(video);
        videoApi.recordView(video);
    }

    @Override
    public void showChannelDetail(BaseSlidingFragmentActivity activity, Channel channel) {
        settings.openChannelPage(activity, channel);
    }

    @Override
    public void setVideoList(ArrayList<Video> videos) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        hasMore = false;
        if (ListUtils.isNotEmptyList(videos)) {
            // The first video is kept out of the seen filter and put back in front
            Video current = videos.remove(0);
            getSeenVideoCache().filterSeenItems(videos);
            videos.add(0, current);
            for (int i = 0; i < videos.size(); i++) {
                Video video = videos.get(i);
                if (video != null) {
                    if (video.getIsPrivate() == 1
                            && controller.getAccountBusinessSafe() != null
                            && !controller.getAccountBusinessSafe().isValid()) {
                        continue;
                    }
                    VideoListAdapter.ItemObject item = createVideoItem(video, i);
                    items.add(item);
                }
            }
            // lastId comes from the last non-null video; scanning from the end passes over
            // trailing nulls.
            for (int i = videos.size() - 1; i >= 0; i--) {
                if (videos.get(i) != null) {
                    lastId = videos.get(i).getLastId();
                    break;
                }
            }
        }
        view.showVideos(items, hasMore);
    }

    @Override
    public void reportVideo(Video video) {
        eventBus.postVideoAction(video);
        videoApi.markVideo(video);
    }

    @Override
    public void refreshVideo(Video video) {
        // On success the header model is rebuilt from the fetched video. It replaces index 0 only
        // when that item has the same id, but the view is redrawn either way. Errors are ignored.
        videoApi.fetchVideo(video, new ResultCallback<Video>() {
            @Override
            public void onResult(String message, Video video) {
                videoItem.setInfo(createVideoViewModel(video, -1));
                if (ListUtils.isNotEmptyList(items) && items.get(0).getId().equals(video.getId())) {
                    items.set(0, videoItem);
                }
                view.showVideos(items, hasMore);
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
    public void requestVideos(int limit) {
        // Sends the stored query fields and paging state; results arrive at loadCallback and then
        // at handleVideos.
        videoApi.loadVideos(disposables, title, sourceType, link, categoryId, offset, limit, lastId, queryRecommendation, loadCallback);
    }

    @Override
    public void toggleChannelFollow(Channel channel) {
        eventBus.postChannel(channel);
        channelService.followChannel(channel.getId(), channel.isFollow());
    }

    @Override
    public void onChannelOpened(Channel channel) {
        super.onChannelOpened(channel);
        boolean changed = false;
        for (int position = 0; position < items.size(); position++) {
            VideoListAdapter.ItemObject itemObject = items.get(position);
            VideoListAdapter.Copyable copyable = itemObject.getInfo();
            if (copyable instanceof VideoDetailItem) {
                VideoDetailItem videoViewModel = (VideoDetailItem) copyable;
                Channel itemChannel = videoViewModel.getVideo().getChannel();
                // Items with no channel id, or a different one, are left untouched.
                // createVideoViewModel gave every item a Channel, so itemChannel is not null for
                // items built here.
                if (TextUtils.isEmpty(itemChannel.getId()) || !itemChannel.getId().equals(channel.getId())) {
                    continue;
                }
                if (!changed) changed = true;
                itemChannel.setNumFollow(channel.getNumFollow());
                itemChannel.setFollow(channel.isFollow());
                // The subscription text is rebuilt because it was formatted once, from the follow
                // count, when the item was made.
                videoViewModel.setSubscriptionText(String.format(controller.getString(R.string.people_subscription), ListUtils.formatNumber(itemChannel.getNumFollow())));
                videoViewModel.setChanged(true);
                items.set(position, itemObject);
            }
        }
        if (changed) {
            view.showVideos(items, hasMore);
        }
    }
}
