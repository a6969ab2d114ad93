/*
 * Tracks playback state for one auto-playing video in a feed. It holds the source (a URL or a feed
 * item), progress and total duration, video size, whether the user paused, and flags that record
 * which playback milestones have already been logged. getVisibilityPercents measures how much of a
 * view is on screen. setActive, deactivate and updateMediaUrl pass start, stop and release on to
 * the player holder when one is present.
 */
package com.jalrolix.mocha.database.model.onmedia;

import android.graphics.Rect;
import android.view.View;

import app.util.Logger;

import com.jalrolix.mocha.holder.onmedia.VideoPlayerHolder;

public class AutoPlayVideoModel {
    private static final String TAG = AutoPlayVideoModel.class.getSimpleName();
    private VideoPlayerHolder holder;
    private FeedModelOnMedia onMediaModel;
    /**
     * Every call to getVisibilityPercents reuses this rect, so it holds only the latest
     * measurement.
     */
    private final Rect mCurrentViewRect = new Rect();
    private String url;
    private boolean isUserPause = false;
    /**
     * -1 marks a value that is not yet known; total duration and video width and height use the
     * same marker.
     */
    private int currentDuration = -1;
    private int totalDuration = -1;
    private int videoWidth = -1;
    private int videoHeight = -1;
    /**
     * One-shot flags for logging the play, 5-second and 30-second milestones; they start false and
     * are set by callers.
     */
    private boolean isLogPlay = false;
    private boolean isLog5s = false;
    private boolean isLog30s = false;

    public AutoPlayVideoModel() {
    }

    public AutoPlayVideoModel(String url) {
        this.url = url;
    }

    public AutoPlayVideoModel(FeedModelOnMedia onMediaModel) {
        this.onMediaModel = onMediaModel;
    }

    public void bindHolder(VideoPlayerHolder holder) {
    }

    /**
     * The new URL is written into the feed content only when a feed item is attached. After that,
     * the holder's playback is released.
     */
    public void updateMediaUrl(String newUrl) {
        if (onMediaModel != null) {
            onMediaModel.getFeedContent().setMediaUrl(newUrl);
        }
        if (holder != null) {
            holder.releasePlayback();
        }
    }

    private void resetStateLog() {
        isLogPlay = false;
        isLog5s = false;
        isLog30s = false;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public FeedModelOnMedia getOnMediaModel() {
        return onMediaModel;
    }

    public void setOnMediaModel(FeedModelOnMedia onMediaModel) {
        this.onMediaModel = onMediaModel;
    }

    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }

    private boolean viewIsPartiallyHiddenBottom(int view_visible_threshold) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < view_visible_threshold;
    }

    /**
     * getLocalVisibleRect fills the rect with the visible part of the view in the view's own
     * coordinates. A positive top means the top edge is clipped: with height 400 and top 100, the
     * result is (400-100)*100/400 = 75. Otherwise, a bottom above zero but below the height means
     * the bottom edge is clipped: bottom 300 gives 75. Integer division truncates, and a fully
     * visible view stays at 100.
     */
    public int getVisibilityPercents(View currentView) {
        int percents = 100;
        currentView.getLocalVisibleRect(mCurrentViewRect);
        int height = currentView.getHeight();

        if (viewIsPartiallyHiddenTop()) {
            // view is partially hidden behind the top edge
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            percents = mCurrentViewRect.bottom * 100 / height;
        }
        Logger.debug(TAG, "<< getVisibilityPercents, percents " + percents);
        return percents;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUserPause() {
        return isUserPause;
    }

    public void setUserPause(boolean userPause) {
        isUserPause = userPause;
    }

    public void setActive(View newActiveView, int newActiveViewPosition) {
        Logger.debug(TAG, "setActive ");
        if (holder != null) {
            holder.startPlayback();
        }
    }

    public void deactivate(View currentView, int position) {
        Logger.debug(TAG, "deactivate ");
        if (holder != null) {
            holder.stopPlayback();
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public boolean isLogPlay() {
        return isLogPlay;
    }

    public void setLogPlay(boolean logPlay) {
        isLogPlay = logPlay;
    }

    public boolean isLog5s() {
        return isLog5s;
    }

    public void setLog5s(boolean log5s) {
        isLog5s = log5s;
    }

    public boolean isLog30s() {
        return isLog30s;
    }

    public void setLog30s(boolean log30s) {
        isLog30s = log30s;
    }
}
