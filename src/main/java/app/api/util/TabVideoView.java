/*
 * Declares the callbacks a video tab screen uses for loading state, screen size, the current
 * channel and categories, and reactions to channel and video events. The default methods add
 * alternative names that forward straight to abstract ones, so an implementation that overrides
 * only the abstract methods still gets working defaults.
 */
package app.api.util;

import app.home.model.film.Film;
import app.listener.ChangeListener;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.model.tab_video.Category;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public interface TabVideoView {

    void showLoading(BaseSlidingFragmentActivity activity);

    void hideLoading(BaseSlidingFragmentActivity activity);

    int getScreenWidth();

    int getScreenHeight();

    void setChannel(Channel channel);

    Channel getChannel();

    void setCategories(ArrayList<Category> categories);

    ArrayList<Category> getCategories();

    void onChannelClick(BaseSlidingFragmentActivity activity, Channel channel);

    void onVideoDownload(BaseSlidingFragmentActivity activity, Video video);

    void onVideoClick(BaseSlidingFragmentActivity activity, Video video);

    void onVideoSelected(BaseSlidingFragmentActivity activity, Video video);

    void loadWithErrorHandler(BaseSlidingFragmentActivity activity, Film film);

    void requestWithCallback(BaseSlidingFragmentActivity activity, final Callback callback);

    void showVideoDetail(BaseSlidingFragmentActivity activity, Video video,
                         String channelId, ChangeListener listener);

    void onShareFeed(BaseSlidingFragmentActivity activity, FeedModelOnMedia feedModel);

    void openVideoMenu(BaseSlidingFragmentActivity activity, Video video);

    /**
     * Returns the same channel as getChannel.
     */
    default Channel getMyChannel() {
        return getChannel();
    }

    /**
     * Only shows loading; no other step is taken.
     */
    default void openCreateChannel(BaseSlidingFragmentActivity activity) {
        showLoading(activity);
    }

    /**
     * Only hides loading.
     */
    default void openUploadVideo(BaseSlidingFragmentActivity activity) {
        hideLoading(activity);
    }

    /**
     * openChannel, openChannelPage and navigateToChannel all reach onChannelClick, so overriding
     * onChannelClick changes all three.
     */
    default void openChannel(BaseSlidingFragmentActivity activity, Channel channel) {
        onChannelClick(activity, channel);
    }

    default void openChannelPage(BaseSlidingFragmentActivity activity, Channel channel) {
        onChannelClick(activity, channel);
    }

    default void navigateToChannel(BaseSlidingFragmentActivity activity, Channel channel) {
        onChannelClick(activity, channel);
    }

    /**
     * playVideo, shareVideo and openComments forward to onVideoDownload, onVideoSelected and
     * onVideoClick in that order; overriding a target changes its alias as well.
     */
    default void playVideo(BaseSlidingFragmentActivity activity, Video video) {
        onVideoDownload(activity, video);
    }

    default void shareVideo(BaseSlidingFragmentActivity activity, Video video) {
        onVideoSelected(activity, video);
    }

    default void openComments(BaseSlidingFragmentActivity activity, Video video) {
        onVideoClick(activity, video);
    }

    /**
     * Passed to requestWithCallback; onComplete carries no result, only the signal.
     */
    interface Callback {
        void onComplete();
    }
}
