/*
 * Each instance holds one row's state in plain fields, filled through setters and read through
 * getters when the row is bound. As a Copyable it can be duplicated through clone, so a list can
 * keep a snapshot that later setter calls on the source item do not reach.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.model;

import android.text.SpannableStringBuilder;

import app.image.glide.ImageDisplay;

import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;

/**
 * Display data of one video row on the video detail screen: the video, its counters as text, the
 * image loaders of the video and channel, and whether the description is folded.
 */
public class VideoDetailItem implements VideoListAdapter.Copyable {
    /**
     * Holds the playing flag that toString reports and that VideoDetailFragment sets on the row's
     * video.
     */
    private Video video;
    private boolean changed;
    private boolean collapsed = true;
    private String likeText = "";
    private String commentText = "";
    private String shareText = "";
    private String viewText = "";
    private String subscriptionText = "";
    private SpannableStringBuilder description;
    private int errorImage;
    private ImageDisplay videoImage;
    private ImageDisplay channelImage;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public String getTotalLikeText() {
        return likeText;
    }

    /**
     * Takes text that is already formatted, not a number, and getTotalLikeText returns it
     * unchanged; the other count setters work the same way.
     */
    public void setLikeCount(String likeText) {
        this.likeText = likeText;
    }

    public String getTotalCommentText() {
        return commentText;
    }

    public void setCommentCount(String commentText) {
        this.commentText = commentText;
    }

    public String getTotalShareText() {
        return shareText;
    }

    public void setShareCount(String shareText) {
        this.shareText = shareText;
    }

    public String getTotalViewText() {
        return viewText;
    }

    public void setViewCount(String viewText) {
        this.viewText = viewText;
    }

    public String getTotalSubscriptionText() {
        return subscriptionText;
    }

    public void setSubscriptionText(String subscriptionText) {
        this.subscriptionText = subscriptionText;
    }

    public void setDescription(SpannableStringBuilder description) {
        this.description = description;
    }

    public void setErrorImage(int errorImage) {
        this.errorImage = errorImage;
    }

    public ImageDisplay getVideoImage() {
        return videoImage;
    }

    /**
     * Sets the value that getVideoImage returns.
     */
    public void setImageDisplay(ImageDisplay videoImage) {
        this.videoImage = videoImage;
    }

    public ImageDisplay getChannelImage() {
        return channelImage;
    }

    public void setChannelImage(ImageDisplay channelImage) {
        this.channelImage = channelImage;
    }

    /**
     * The video is copied, the image loaders are shared.
     */
    @Override
    public VideoDetailItem clone() {
        // Each field is assigned by hand, so a field added to the class must also be added here or
        // the copy drops it.
        VideoDetailItem copy = new VideoDetailItem();
        // A missing video stays null in the copy instead of failing.
        copy.video = video != null ? video.clone() : null;
        copy.changed = changed;
        copy.collapsed = collapsed;
        copy.likeText = likeText;
        copy.commentText = commentText;
        copy.shareText = shareText;
        copy.viewText = viewText;
        copy.subscriptionText = subscriptionText;
        // The description builder is the same object in both copies, so an edit to its text shows
        // in each.
        copy.description = description;
        copy.errorImage = errorImage;
        copy.videoImage = videoImage;
        copy.channelImage = channelImage;
        return copy;
    }

    @Override
    public String toString() {
        // A null video prints its id as null and playing as false.
        return "VideoDetailItem{" + (video != null ? video.getId() : null) + ", like=" + likeText
                + ", comment=" + commentText + ", share=" + shareText + ", view=" + viewText
                + ", subscription=" + subscriptionText + ", collapsed=" + collapsed
                + ", playing=" + (video != null && video.isPlaying()) + '}';
    }
}
