/*
 * Implements the video-tab callbacks. It keeps the user's channel in CacheManager and keeps the
 * category list as Gson JSON in the app's private SharedPreferences. It turns UI events into
 * navigation, sharing, dialogs and library saves. The play paths convert a Video, Film or feed
 * model into a FeedModelOnMedia and hand it to FeedItemHelper.handleMediaItemClick, which opens
 * the player only when its callback reports position 135. Screen size is read once from Dimensions
 * at construction, and one ad counter is shared by loadWithErrorHandler and onVideoDownload, so
 * both paths advance the same interstitial schedule.
 */
package app.api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.ads.AdCloseListener;
import app.database.dao.VideoDao;
import app.home.model.film.Film;
import app.listener.ChangeListener;
import app.tabvideo.layout.Dimensions;
import app.util.MoreMenus;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.ads.AdManager;
import com.jalrolix.mocha.model.tab_video.Category;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.tabvideo.activity.createChannel.CreateChannelActivity;
import com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo.UploadVideoActivity;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.ChannelDetailActivity;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayerActivity;

import java.util.ArrayList;

public class VideoTabCache implements TabVideoView {
    /**
     * Supplies the SharedPreferences for categories and the context for VideoDao, and is also the
     * context playFeedVideo uses to start the player.
     */
    private ApplicationController applicationController;
    /**
     * Width and height are copied once in the constructor, so later changes to Dimensions are not
     * seen here.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * Counts calls to showAdIfDue from both play paths. It starts at zero, so the very first call
     * never shows an ad.
     */
    private int adCounter = 0;

    public VideoTabCache(ApplicationController applicationController, Dimensions dimensions) {
        this.applicationController = applicationController;
        screenHeight = dimensions.getHeight();
        screenWidth = dimensions.getWidth();
    }

    @Override
    public Channel getChannel() {
        // The key must match the one used in setChannel, since both read and write the same
        // CacheManager entry.
        return CacheManager.getInstance().getObject("CACHE_MY_CHANNEL_INFO", Channel.class);
    }

    @Override
    public void setChannel(Channel channel) {
        CacheManager.getInstance().putObject("CACHE_MY_CHANNEL_INFO", channel);
    }


    /**
     * Builds a confirm dialog with the removal message. The callback runs only on the positive
     * button and a null callback is ignored; the negative and dismiss handlers are empty.
     */
    @Override
    public void requestWithCallback(BaseSlidingFragmentActivity activity, Callback callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
        confirmDialog.setTitleText(activity.getString(R.string.notification));
        confirmDialog.setMessage(activity.getString(R.string.removeVideoMessage));
        confirmDialog.setPositiveText(activity.getString(R.string.unRemoveVideoUpperCase));
        confirmDialog.setNegativeText(activity.getString(R.string.noUpperCase));

        confirmDialog.setNegativeCallback(v -> {

        });

        confirmDialog.setPositiveCallback(v -> {
            if (callback != null) {
                callback.onComplete();
            }
        });

        confirmDialog.setDismissCallback(() -> {

        });

        confirmDialog.show();
    }
    @Override
    public void onChannelClick(BaseSlidingFragmentActivity activity, Channel channel) {
        ChannelDetailActivity.start(activity,channel);
    }


    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Reads the JSON list that setCategories wrote under the key "Category". When nothing is
     * stored or Gson yields null, it returns a new empty list, so callers never receive null.
     */
    @Override
    public ArrayList<Category> getCategories() {
        SharedPreferences sp = applicationController.getSharedPreferences(applicationController.getPackageName(), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString("Category", "");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Category
        // objects instead of generic maps.
        ArrayList<Category> categories = gson.fromJson(json, new TypeToken<ArrayList<Category>>() {

        }.getType());
        return categories == null? new ArrayList<>() : categories;
    }

    /**
     * Serializes the whole list and replaces the previous value. apply() writes to disk
     * asynchronously, but getCategories already sees the new value through the in-memory
     * SharedPreferences.
     */
    @Override
    public void setCategories(ArrayList<Category> categories) {
        SharedPreferences sp = applicationController.getSharedPreferences(applicationController.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        Gson gson = new Gson();
        String categoriesJson = gson.toJson(categories);

        editor.putString("Category", categoriesJson);
        editor.apply();
    }

    @Override
    public void onVideoSelected(BaseSlidingFragmentActivity activity, Video video) {
        ShareHelper.shareObject(activity, video);
    }

    /**
     * Converts the video to a feed model and opens its link through NavigationHelper with the
     * fixed arguments 9, true and 4.
     */
    @Override
    public void onVideoClick(BaseSlidingFragmentActivity activity, Video video) {
        FeedModelOnMedia feedModelOnMedia = FeedModelOnMedia.convertVideoToFeedModelOnMedia(video);
        NavigationHelper.openLink(activity, video.getLink(), 9, true, feedModelOnMedia, 4);
    }

    @Override
    public void showVideoDetail(BaseSlidingFragmentActivity activity, Video video, String lastIdKey, ChangeListener changeListener) {
        MoreMenus.showSavedVideoMenu(activity, video, lastIdKey, changeListener);
    }

    /**
     * Converts the Film to a Video and then to a feed model for FeedItemHelper. Only a callback
     * with position 135 plays the item and starts the film player with the original Film. Every
     * call also advances the shared ad counter, whether or not playback starts.
     */
    @Override
    public void loadWithErrorHandler(BaseSlidingFragmentActivity activity, Film currentRow) {
        FeedModelOnMedia feedModelOnMedia = FeedModelOnMedia.convertVideoToFeedModelOnMedia(Film.toVideo(currentRow));
        FeedItemHelper feedItemHelper = new FeedItemHelper(activity);
        feedItemHelper.handleMediaItemClick(feedModelOnMedia, null, (view, data, position) -> {
            if (position == 135) {
                new FeedItemHelper(activity).playFeedItem((FeedModelOnMedia) data, null);
                VideoPlayerActivity.startFilm(activity, currentRow, "", true);
            }
        });
        showAdIfDue();
    }

    /**
     * The video's more menu: share, save to the library, watch later.
     */
    @Override
    public void openVideoMenu(BaseSlidingFragmentActivity activity, Video video) {
        // The callback ignores objects that are not a Video. Action 192 shares, 670 saves to the
        // library and 656 adds to watch later; each DAO call adds only if absent and is followed
        // by a toast. Any other action code does nothing.
        MoreMenus.showVideoMoreMenu(activity, video, (object, action) -> {
            if (!(object instanceof Video)) return;
            if (action == 192) {
                ShareHelper.shareObject(activity, object);
            } else if (action == 670) {
                VideoDao.getInstance(applicationController).saveIfAbsent((Video) object);
                activity.showToast(R.string.videoSavedToLibrary);
            } else if (action == 656) {
                VideoDao.getInstance(applicationController).addWatchLaterIfAbsent((Video) object);
                activity.showToast(R.string.add_later_success);
            }
        });
    }

    /**
     * Same click flow, but playback uses a Video rebuilt from the feed content, and this path does
     * not touch the ad counter.
     */
    @Override
    public void onShareFeed(BaseSlidingFragmentActivity activity, FeedModelOnMedia feedModel) {
        FeedItemHelper feedItemHelper = new FeedItemHelper(activity);
        feedItemHelper.handleMediaItemClick(feedModel, null, (view, data, position) -> {
            if (position == 135) {
                new FeedItemHelper(activity).playFeedItem((FeedModelOnMedia) data, null);
                VideoPlayerActivity.start(activity, Video.convertFeedContentToVideo(feedModel.getFeedContent()), "", true);
            }
        });
    }

    /**
     * Same click flow as loadWithErrorHandler, routed through playFeedVideo, followed by an ad
     * check.
     */
    @Override
    public void onVideoDownload(BaseSlidingFragmentActivity activity, Video video) {
        FeedModelOnMedia feedModelOnMedia = FeedModelOnMedia.convertVideoToFeedModelOnMedia(video);
        FeedItemHelper feedItemHelper = new FeedItemHelper(activity);
        feedItemHelper.handleMediaItemClick(feedModelOnMedia, null, (view, data, position) -> playFeedVideo(activity, video, view, data, position));
        showAdIfDue();
    }

    /**
     * Shows an interstitial when the remote AD_DISPLAY_COUNT is positive and the counter is a
     * nonzero multiple of it, then increments the counter. With a count of 3, successive calls see
     * 0, 1, 2, 3, so the ad appears on the 4th call, then the 7th and the 10th. A count of 0 or
     * less means no ad. Exceptions are swallowed, and if one occurs before the increment the
     * counter does not move.
     */
    private void showAdIfDue() {
        try {
            long display = FirebaseRemoteConfig.getInstance().getLong("AD_DISPLAY_COUNT");
            if (display > 0 && adCounter > 0 && adCounter % display == 0) {
                // Both listener methods are empty, so showing or closing the ad triggers nothing
                // further here.
                AdManager.getInstance().showInterstitial(new AdCloseListener() {
                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
            }
            adCounter++;
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts CreateChannelActivity and does nothing else.
     */
    @Override
    public void showLoading(BaseSlidingFragmentActivity activity) {
        CreateChannelActivity.start(activity);
    }

    /**
     * Starts UploadVideoActivity and does nothing else.
     */
    @Override
    public void hideLoading(BaseSlidingFragmentActivity activity) {
        UploadVideoActivity.start(activity);
    }

    /**
     * Acts only for position 135. It plays the feed item, then starts the player with the
     * application controller as context instead of the activity.
     */
    private void playFeedVideo(BaseSlidingFragmentActivity activity, Video videoAttachment, View view, Object data, int position) {
        if (position == 135) {
            FeedItemHelper feedItemHelper = new FeedItemHelper(activity);
            feedItemHelper.playFeedItem((FeedModelOnMedia) data, null);

            VideoPlayerActivity.start(applicationController, videoAttachment, "", true);
        }
    }
}
