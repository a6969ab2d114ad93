/*
 * Handles what happens when the user acts on an OnMedia feed item: item menus, click routing by
 * content type to FeedCallback or ItemViewListener, music playback, and intents for profile, image
 * viewer, editor and OnMedia screens. A single shared instance is built from the first activity
 * passed to getInstance. It holds the application controller, its resources, MusicRoomManager and
 * AppSession; later getInstance calls only swap the activity used for dialogs and intents. Media
 * clicks pass from handleMediaItemClick or handleGaMediaItemClick to handleFeedItemClick. That
 * method may first ask the user to leave an active music room through confirmQuitMusicAndPlay,
 * then continues into playMedia or playFeedItem.
 */
package com.jalrolix.mocha.helper;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.OnMediaViewImageActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.module.keeng.widget.floatingView.MusicFloatingView;
import com.jalrolix.mocha.module.share.ShareContentBusiness;

import api.callback.ConfigService;
import app.chat.AppSession;
import app.chat.ChatManager;
import app.chat.MusicRoomManager;
import app.listener.FeedCallback;
import app.listener.ItemViewListener;
import app.util.Logger;

import java.util.ArrayList;

public class FeedItemHelper {
    private static final String TAG = "n";

    /**
     * Holds the instance that getInstance creates lazily and returns on every later call.
     */
    private static FeedItemHelper instance;

    /**
     * controller, resources, musicManager and feedManager are read once in the constructor from
     * the first activity's application; only activity is replaced on later getInstance calls.
     */
    public ApplicationController controller;
    public BaseSlidingFragmentActivity activity;
    public Resources resources;
    public MusicRoomManager musicManager;
    /**
     * Session object used to compare the playing feed's URL before restarting playback, and to
     * remember the feed selected from image source 2.
     */
    public AppSession feedManager;

    /**
     * Only the first call builds the helper. Later calls get that first instance back, rebound
     * to the activity they pass. The method is synchronized so two
     * threads cannot each build one.
     */
    public static synchronized FeedItemHelper getInstance(BaseSlidingFragmentActivity activity) {
        if (instance == null) {
            instance = new FeedItemHelper(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * The constructor casts the activity's Application to ApplicationController, so it throws
     * ClassCastException if the app runs under another Application class.
     */
    public FeedItemHelper(BaseSlidingFragmentActivity activity) {
        this.activity = activity;
        this.controller = (ApplicationController) activity.getApplication();
        this.resources = controller.getResources();
        this.musicManager = controller.getMusicRoomManager();
        this.feedManager = controller.getFriendBusiness();
    }

    /**
     * The feed owner (msisdn equal to the account's jid number) gets a delete entry with action id
     * 100. Every feed gets report (206). Linkable kinds (music, film, news, video, audio, image,
     * or social links) also get copy-link (102). PopupManager's dialog receives the listener
     * together with the items.
     */
    public void showItemMenu(FeedModelOnMedia feed, ItemViewListener listener) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        if (feed.getUserInfo().getMsisdn().equals(controller.getAccountBusinessSafe().getJidNumber())) {
            menuItems.add(new MenuItem(resources.getString(R.string.delete), -1, feed, 100));
        } else if (feed.getUserInfo().getUser_type() != 2
                && feed.getUserInfo().getUser_type() != 3) {
            feed.getUserInfo().getUser_type();
        }

        menuItems.add(new MenuItem(resources.getString(R.string.onmedia_setting_report), -1, feed, 206));

        String type = feed.getFeedContent().getItemType();
        String subType = feed.getFeedContent().getItemSubType();
        if (OnMediaHelper.isMusicMedia(feed)
                || OnMediaHelper.isFilmMedia(feed)
                || "news".equals(type)
                || "video".equals(type)
                || "audio".equals(type)
                || "image".equals(type)
                || ("social".equals(type) && "social_link".equals(subType))) {
            menuItems.add(new MenuItem(resources.getString(R.string.web_pop_copylink), -1, feed, 102));
        }

        if (!menuItems.isEmpty()) {
            PopupManager.getInstance().showMenuDialog(activity, null, menuItems, listener);
        }
    }

    /**
     * Builds a new ShareContentBusiness on each call, sets source type 1 and shows its dialog.
     */
    public void shareFeed(FeedModelOnMedia item, ItemViewListener listener) {
        ShareContentBusiness shareContentBusiness = new ShareContentBusiness(activity, item);
        shareContentBusiness.setSourceType(1);
        shareContentBusiness.showShareDialog();
    }

    /**
     * Stops the floating music view first. Films and videos stop auto music, close the music room
     * and cancel any stranger partner before notifying the callback. Other media restart the
     * player only when no media is active, or when a playing feed exists with a different URL.
     * They then always report onFeedExpanded and log listen-together.
     */
    public void playFeedItem(FeedModelOnMedia feedModelOnMedia, FeedCallback callback) {
        if (musicManager.isFloatingShown()) {
            MusicFloatingView.stopFloatingService(controller);
        }

        FeedContent feedContent = feedModelOnMedia.getFeedContent();
        if (OnMediaHelper.isFilmMedia(feedModelOnMedia)) {
            controller.getMusicPlayer().stopAutoMusic();
            musicManager.onCloseMusicClick();

            String partnerMsisdn = musicManager.getPartnerMsisdn();
            if (!TextUtils.isEmpty(partnerMsisdn)) {
                musicManager.requestCancelStranger(musicManager.getPartnerMsisdn(), null, false);
            }

            // A playable film is pinned; any other film is reported to the callback as removed.
            if (OnMediaHelper.isPlayableFilm(feedModelOnMedia)) {
                if (callback != null) {
                    callback.onFeedPinned(feedModelOnMedia);
                }
            } else {
                if (callback != null) {
                    callback.onFeedRemoved(feedModelOnMedia);
                }
            }
        } else if (OnMediaHelper.isVideoMedia(feedModelOnMedia)) {
            controller.getMusicPlayer().stopAutoMusic();
            musicManager.onCloseMusicClick();

            String partnerMsisdn = musicManager.getPartnerMsisdn();
            if (!TextUtils.isEmpty(partnerMsisdn)) {
                musicManager.requestCancelStranger(musicManager.getPartnerMsisdn(), null, false);
            }

            // A video with a URL is pinned when it has a media URL, its URL parses as a video, or
            // its link is playable; otherwise it is loaded. Example: URL set, media URL empty, not
            // a video URL, not a playable link gives onFeedLoaded. A video with no URL is pinned
            // directly.
            if (!TextUtils.isEmpty(feedContent.getUrl())) {
                if (!TextUtils.isEmpty(feedContent.getMediaUrl())
                        || ParseUtils.getInstance().isVideoUrl(feedContent.getUrl())
                        || OnMediaHelper.isPlayableLink(feedModelOnMedia)) {
                    if (callback != null) {
                        callback.onFeedPinned(feedModelOnMedia);
                    }
                } else {
                    if (callback != null) {
                        callback.onFeedLoaded(feedModelOnMedia);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFeedPinned(feedModelOnMedia);
                }
            }
        } else {
            // Example: if the player is active and the playing feed's URL equals this one,
            // playback continues and only onFeedExpanded fires. feedContent.getUrl() is
            // dereferenced here, so it must be non-null whenever a playing feed exists.
            if ((!controller.getMusicPlayer().isMediaActive())
                    || (feedManager.getPlayingFeed() != null
                    && !feedContent.getUrl().equals(feedManager.getPlayingFeed().getFeedContent().getUrl()))) {
                controller.getMusicPlayer().stopAutoMusic();
                musicManager.onCloseMusicClick();
                controller.getMusicPlayer().setMedia(feedContent.getMediaMode());
                controller.getMusicPlayer().startPlayback(true);
            }
            if (callback != null) {
                callback.onFeedExpanded(feedModelOnMedia);
            }
            controller.getKeengUserBusiness().logListenTogether(feedContent.getMediaMode());
        }
    }

    /**
     * Logs the click under the ON_MEDIA module only when controller is set, then passes the msisdn
     * string to DeeplinkHandler.openUrl as the target.
     */
    public void openFeedOwner(FeedModelOnMedia feedModelOnMedia, String userMsisdn) {
        if (controller != null) {
            controller.getConfigService().logModuleClick(userMsisdn, ConfigService.Module.ON_MEDIA, null);
        }
        DeeplinkHandler.getInstance().openUrl(activity, userMsisdn);
    }

    /**
     * Contact detail type 1 opens a saved contact by its number id.
     */
    private void openContactDetail(Contact contact) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number_id", contact.getNumberId());
        intent.putExtras(bundle);
        activity.startActivityOptional(intent, true);
    }

    /**
     * Contact detail type 5 opens an official account with its name, avatar and user type.
     */
    private void openOfficialDetail(String msisdn, String name, String avatar, int userType) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 5);
        bundle.putString("official_id", msisdn);
        bundle.putString("official_name", name);
        bundle.putString("official_avatar", avatar);
        bundle.putInt("official_user_type", userType);
        intent.putExtras(bundle);
        activity.startActivityOptional(intent, true);
    }

    /**
     * Contact detail type 4 opens a stranger profile; desc is passed as the status extra.
     */
    private void openStrangerDetail(String msisdn, String name, String avatar, String desc) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 4);
        bundle.putString("name", name);
        bundle.putString("lc_avatar", avatar);
        bundle.putString("STRANGER_PHONE_NUMBER", msisdn);
        bundle.putString("status", desc);
        intent.putExtras(bundle);
        activity.startActivityOptional(intent, true);
    }

    /**
     * The account's own number opens my profile. User type 0 opens a contact detail for saved
     * contacts, a stranger detail for Mocha users not in contacts, and a new stranger chat thread
     * for non-Mocha users. Types 2, 3 and 4 open the official detail; any other type does nothing.
     * The stranger detail always receives an empty status.
     */
    public void openUserProfile(UserInfo userProfileModel) {
        String myNumber = controller.getAccountBusinessSafe().getJidNumber();
        String statusKey = "";
        if (userProfileModel.getMsisdn().equals(myNumber)) {
            NavigationHelper.openMyProfile(activity);
        } else if (userProfileModel.getUser_type() == 0) {//profile khac
            if (userProfileModel.isUserMocha()) {
                Contact contact = controller.getContactBusiness().getContactByNumber(userProfileModel.getMsisdn());
                // A contact without a number id counts as not saved and goes to the stranger
                // screen.
                if (contact == null || contact.getNumberId() == null) {//khong phai ban be
                    openStrangerDetail(userProfileModel.getMsisdn(), userProfileModel.getName(), userProfileModel.getAvatar(), statusKey);
                } else {
                    openContactDetail(contact);
                }
            } else {
                ThreadModel threadMessage = controller.getStrangerManager()
                        .createStrangerThread(userProfileModel.getMsisdn(), userProfileModel.getName(), userProfileModel.getAvatar(), "mocha_stranger", true);
                NavigationHelper.openThreadDetail(activity, threadMessage);
            }
        } else if (userProfileModel.getUser_type() == 2
                || userProfileModel.getUser_type() == 3
                || userProfileModel.getUser_type() == 4) {//official
            openOfficialDetail(userProfileModel.getMsisdn(),
                    userProfileModel.getName(), userProfileModel.getAvatar(), userProfileModel.getUser_type());
        }
    }

    /**
     * Video, film and music items are handed to handleFeedItemClick. For the remaining types a
     * per-type field decides: URL for news, audio and image, open link for total, content URL for
     * social links. When that field is set, onFeedLoaded fires and the method returns. When it is
     * empty, or the type matches none of these, a non-empty generic link gives onFeedCollapsed;
     * otherwise only a log line is written. callback and the item type are dereferenced without
     * checks on these paths, so both must be non-null.
     */
    public void handleMediaItemClick(FeedModelOnMedia feed, FeedCallback callback, ItemViewListener listener) {
        Logger.info(TAG, "handleClickMediaItem: " + feed);
        FeedContent feedContent = feed.getFeedContent();
        String type = feedContent.getItemType();

        if (OnMediaHelper.isVideoMedia(feed)
                || OnMediaHelper.isFilmMedia(feed)
                || OnMediaHelper.isMusicMedia(feed)) {
            handleFeedItemClick(feed, callback, listener);
            return;
        } else if (type.equals("news")) {
            if (!TextUtils.isEmpty(feedContent.getUrl())) {
                callback.onFeedLoaded(feed);
                return;
            }
        } else if (type.equals("audio")) {
            if (!TextUtils.isEmpty(feedContent.getUrl())) {
                callback.onFeedLoaded(feed);
                return;
            }
        } else if (type.equals("image")) {
            if (!TextUtils.isEmpty(feedContent.getUrl())) {
                callback.onFeedLoaded(feed);
                return;
            }
        } else if (type.equals("total")) {
            if (!TextUtils.isEmpty(feedContent.getOpenLink())) {
                callback.onFeedLoaded(feed);
                return;
            }
        } else if ("social".equals(type)
                && "social_link".equals(feedContent.getItemSubType())) {
            if (!TextUtils.isEmpty(feedContent.getContentUrl())) {
                callback.onFeedLoaded(feed);
                return;
            }
        }

        if (!TextUtils.isEmpty(feed.getFeedContent().getLink())) {
            callback.onFeedCollapsed(feed);
        } else {
            Logger.info(TAG, "Loi roi@@@@");
        }
    }

    /**
     * Routes like handleMediaItemClick, but checks song and album types before the film and video
     * helpers. Each branch also reports an analytics label through updatePlaybackState with the
     * given category and label. An empty field in a known type does not fall through to the
     * generic link; it only skips onFeedLoaded and still reports the label. The generic link
     * branch reports click_url only when the link is non-empty.
     */
    public void handleGaMediaItemClick(FeedModelOnMedia feed, int category, int label,
                                 FeedCallback callback, ItemViewListener listener) {
        Logger.info(TAG, "handleClickMediaItem: " + feed
                + "\ngaCategoryId: " + category
                + "\ngaActionId: " + label );
        FeedContent feedContent = feed.getFeedContent();
        String type = feedContent.getItemType(); 

        if (type.equals("song")) {
            handleFeedItemClick(feed, callback, listener);
            activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_song);
        } else if (type.equals("album")) {
            handleFeedItemClick(feed, callback, listener);
            activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_song);
        } else if (OnMediaHelper.isFilmMedia(feed)) {
            handleFeedItemClick(feed, callback, listener);
            activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_movie);
        } else if (OnMediaHelper.isVideoMedia(feed)) {
            handleFeedItemClick(feed, callback, listener);
            activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_video);
        } else if (type.equals("news")) {
            if (!TextUtils.isEmpty(feedContent.getUrl())) {
                callback.onFeedLoaded(feed);
            }
            activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_news);
        } else if (type.equals("audio")) {
            if (!TextUtils.isEmpty(feedContent.getUrl())) {
                callback.onFeedLoaded(feed);
            }
            activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_news);
        } else if (type.equals("image")) {
            if (!TextUtils.isEmpty(feedContent.getUrl())) {
                callback.onFeedLoaded(feed);
            }
            activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_news);
        } else if (type.equals("total")) {
            if (!TextUtils.isEmpty(feedContent.getOpenLink())) {
                callback.onFeedLoaded(feed);
            }
            activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_total);
        } else if ("social".equals(type)
                && "social_link".equals(feedContent.getItemSubType())) {
            if (!TextUtils.isEmpty(feedContent.getContentUrl())) {
                callback.onFeedLoaded(feed);
            }
            activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_news);
        } else {
            if (!TextUtils.isEmpty(feed.getFeedContent().getLink())) {
                callback.onFeedCollapsed(feed);
                activity.updatePlaybackState(category, label, R.string.ga_onmedia_label_click_url);
            } else {
                Logger.info(TAG, "Loi roi@@@@");
            }
        }
    }

    /**
     * For every kind, an active music room first goes through confirmQuitMusicAndPlay. Films then
     * pause playing music and report onFeedRemoved. Videos pause music and report onFeedPinned for
     * a playable link, or onFeedLoaded otherwise. When callback is null, the listener receives
     * action 135 instead. Other media only expand when the player is active on a feed with the
     * same URL; otherwise playMedia starts them.
     */
    private void handleFeedItemClick(FeedModelOnMedia feedModelOnMedia, FeedCallback callback, ItemViewListener listener) {
        Logger.info(TAG, "handleFeedItemClick: " + feedModelOnMedia);
        FeedContent feedContent = feedModelOnMedia.getFeedContent();
        if (OnMediaHelper.isFilmMedia(feedModelOnMedia)) {
            if (musicManager.isRoomActive()) {
                confirmQuitMusicAndPlay(feedModelOnMedia, listener, callback);
            } else if (controller.getMusicPlayer().isPlaying()) {
                controller.getMusicPlayer().pauseMusic();
                if (callback != null) {
                    callback.onFeedRemoved(feedModelOnMedia);
                } else if (listener != null) {
                    listener.onViewItemSelected(null, feedModelOnMedia, 135);
                }
            } else {
                if (callback != null) {
                    callback.onFeedRemoved(feedModelOnMedia);
                } else if (listener != null) {
                    listener.onViewItemSelected(null, feedModelOnMedia, 135);
                }
            }
        } else if (OnMediaHelper.isVideoMedia(feedModelOnMedia)) {
            if (musicManager.isRoomActive()) {
                confirmQuitMusicAndPlay(feedModelOnMedia, listener, callback);
            } else if (controller.getMusicPlayer().isPlaying()) {
                controller.getMusicPlayer().pauseMusic();
                if (callback != null) {
                    if (OnMediaHelper.isPlayableLink(feedModelOnMedia)) {
                        callback.onFeedPinned(feedModelOnMedia);
                    } else {
                        callback.onFeedLoaded(feedModelOnMedia);
                    }
                } else if (listener != null) {
                    listener.onViewItemSelected(null, feedModelOnMedia, 135);
                }
            } else {
                if (callback != null) {
                    if (OnMediaHelper.isPlayableLink(feedModelOnMedia)) {
                        callback.onFeedPinned(feedModelOnMedia);
                    } else {
                        callback.onFeedLoaded(feedModelOnMedia);
                    }
                } else if (listener != null) {
                    listener.onViewItemSelected(null, feedModelOnMedia, 135);
                }
            }
        } else {
            if (musicManager.isRoomActive()) {
                confirmQuitMusicAndPlay(feedModelOnMedia, listener, callback);
            } else if ((controller.getMusicPlayer().isMediaActive())
                    && (controller.getFriendBusiness().getPlayingFeed() != null
                    && feedContent.getUrl().equals(controller.getFriendBusiness().getPlayingFeed().getFeedContent().getUrl()))) {
                if (callback != null) {
                    callback.onFeedExpanded(feedModelOnMedia);
                }
            } else {
                playMedia(feedModelOnMedia, callback);
            }
        }
    }

    /**
     * Clears the floating view and auto music and resets the music session before loading the
     * feed's MediaModel, so the track starts in a fresh session. Listen-together is logged before
     * startPlayback, and the callback is told to expand the item after that call.
     */
    private void playMedia(FeedModelOnMedia feedModelOnMedia, FeedCallback callback) {
        if (musicManager.isFloatingShown()) {
            MusicFloatingView.stopFloatingService(controller);
        }
        controller.getMusicPlayer().stopAutoMusic();
        musicManager.resetSessionMusic();
        MediaModel media = feedModelOnMedia.getFeedContent().getMediaMode();
        controller.getMusicPlayer().setMedia(media);
        controller.getKeengUserBusiness().logListenTogether(media);
        String s = "mediamode: mediaurl: " + media.getMedia_url() + " itemid: " + media.getId() + " url: " + media.getUrl();
        Logger.info(TAG, s);
        controller.getMusicPlayer().startPlayback(true);
        if (callback != null) {
            callback.onFeedExpanded(feedModelOnMedia);
        }
    }

    /**
     * With a named room partner, the alert names that contact; in a stranger room it uses the
     * generic stranger label. Both dialogs are given the listener, the feed and action 135. With
     * neither, the item is played at once through playFeedItem, or handed to the listener with
     * action 135 when callback is null.
     */
    private void confirmQuitMusicAndPlay(FeedModelOnMedia feed, ItemViewListener listener, FeedCallback callback) {
        if (musicManager.isFloatingShown()) {
            MusicFloatingView.stopFloatingService(controller);
        }

        String partnerRoom = musicManager.getRoomUsername();
        ChatManager threadManager = controller.getThreadManager();
        if (!TextUtils.isEmpty(partnerRoom)) {
            String partnerName = threadManager.getContactName(partnerRoom);
            PopupManager.getInstance().showAlertDialog(activity, "",
                    String.format(resources.getString(R.string.warning_quit_music_and_play_onmedia), partnerName),
                    resources.getString(R.string.ok), resources.getString(R.string.cancel),
                    listener,
                    feed, 135);
        } else {
            if (musicManager.isStrangerRoom()) {
                PopupManager.getInstance().showAlertDialog(activity, "",
                        String.format(resources.getString(R.string.warning_quit_music_and_play_onmedia), resources.getString(R.string.stranger)),
                        resources.getString(R.string.ok), resources.getString(R.string.cancel),
                        listener,
                        feed, 135);
            } else {
                if (callback != null) {
                    playFeedItem(feed, callback);
                } else if (listener != null) {
                    listener.onViewItemSelected(null, feed, 135);
                }
            }
        }
    }

    public void openOnMedia(String data, int type, int idDeepLink, FeedModelOnMedia.ActionFrom from) {
        openOnMediaActivity(data, type, idDeepLink, from, null);
    }

    /**
     * Starts OnMediaActivityNew with fragment type 10, action type 2 and the data string. The
     * intent is built on the application context but started from the current activity.
     */
    public void openOnMediaActivity(String data, int type, int idDeepLink, FeedModelOnMedia.ActionFrom from, OnActionListener listener) {
        Intent intent = new Intent(controller, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        intent.putExtra("action_type", 2);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * Opens the same screen with action type 1 and the list of image URLs.
     */
    public void openImageList(ArrayList<String> listImg) {
        Intent intent = new Intent(controller, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        intent.putExtra("action_type", 1);
        intent.putStringArrayListExtra("list_image", listImg);
        activity.startActivity(intent);
    }

    /**
     * Resolves a display name, converts every image of the feed into ImageProfile entries and
     * opens the viewer at itemPos. A missing UserInfo returns without opening anything.
     */
    public void onImageClicked(FeedModelOnMedia feed, int itemPos, int from) {
        Logger.info(TAG, "Click position image: " + itemPos);
        UserInfo userProfileModel = feed.getFeedContent().getUserInfo();
        if (userProfileModel == null) {
            return;
        }
        int user_type = userProfileModel.getUser_type();
        String msisdn = userProfileModel.getMsisdn();
        String name = "";
        // For user type 0 the name comes from the account for the user's own number, then from a
        // saved contact's display name, and only then from the feed. Other types use the feed's
        // name.
        if (user_type == 0) {
            if (msisdn.equals(controller.getAccountBusinessSafe().getJidNumber())) {
                name = controller.getAccountBusinessSafe().getUserName();
            } else {
                Contact contact = controller.getContactBusiness().getContactByNumber(msisdn);
                if (contact != null) {
                    name = contact.getDisplayName();
                } else {
                    name = userProfileModel.getName();
                }
            }
        } else {
            name = userProfileModel.getName();
        }

        ArrayList<ImageProfile> imageProfiles = new ArrayList<>();
        for (FeedContent.ImageContent imageContent : feed.getFeedContent().getListImage()) {
            ImageProfile imageProfile = new ImageProfile();
            // Type 1 marks profile cover images and type 2 any other feed image; the same type is
            // applied to every entry.
            if (feed.getFeedContent().getItemType().equals("profile_cover")) {
                imageProfile.setType(1);
            } else {
                imageProfile.setType(2);
            }
            imageProfile.setIdServerString(imageContent.getIdImage());
            imageProfile.setImageThumb(imageContent.getThumbUrl(controller));
            imageProfile.setImageUrl(imageContent.getImgUrl(controller));
            imageProfiles.add(imageProfile);
        }

        // Source 2 also records the feed as selected in AppSession before the viewer opens.
        if (from == 2) {
            feedManager.setSelectedFeed(feed);
        }

        openFeedImages(name, msisdn, imageProfiles, itemPos, feed.getFeedContent().getItemType(), from);
    }

    /**
     * Static variant that starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK
     * is added; Android requires it for an activity started outside an Activity. It also passes
     * isOpenProfile, which openFeedImages does not.
     */
    public static void openImageViewer(ApplicationController application, String name, String jid,
                                ArrayList<ImageProfile> listImage, int position, String itemType,
                                int from, boolean isOpenProfile) {
        Logger.info(TAG, "name: " + name + " | jid: " + jid + " | pos: " + position + " | itemType: " + itemType);
        Intent intent = new Intent(application, OnMediaViewImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("list_image", listImage);
        intent.putExtra("position", position);
        intent.putExtra("name", name);
        intent.putExtra("msisdn", jid);
        intent.putExtra("item_type", itemType);
        intent.putExtra("feed_from", from);
        intent.putExtra("isOpenProfile", isOpenProfile);
        application.startActivity(intent);
    }

    /**
     * Starts the viewer from the current activity with the same extras as openImageViewer except
     * isOpenProfile.
     */
    public void openFeedImages(String name, String jid,
                                ArrayList<ImageProfile> listImage, int position,
                                String itemType, int from) {
        Logger.info(TAG, "name: " + name + " | jid: " + jid + " | pos: " + position + " | itemType: " + itemType);
        Intent intent = new Intent(activity, OnMediaViewImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("list_image", listImage);
        intent.putExtra("position", position);
        intent.putExtra("name", name);
        intent.putExtra("msisdn", jid);
        intent.putExtra("item_type", itemType);
        intent.putExtra("feed_from", from);
        activity.startActivity(intent);
    }

    /**
     * Only total items act: horoscope captures layout_horoscope_share as a bitmap and shares it to
     * Facebook, and luckywheel opens the game list. Other subtypes and types are only logged. The
     * subtype is dereferenced with equals, so it must be non-null for total items.
     */
    public void shareTotalItem(View v, FeedModelOnMedia item, int category, int label) {
        if (item.getFeedContent().getItemType().equals("total")) {
            if (item.getFeedContent().getItemSubType().equals("horoscope")) {
                View viewItem = v.findViewById(R.id.layout_horoscope_share);
                Bitmap bitmap = captureView(viewItem);
                activity.shareToFacebook(bitmap, resources.getString(R.string.ga_facebook_label_share_horoscope));
            } else if (item.getFeedContent().getItemSubType().equals("luckywheel")) {
                LuckyWheelHelper.getInstance(controller).openListGames(activity);
            } else {//not in subtype
                Logger.info(TAG, "type total but not define subtype " + item.getFeedContent().getItemSubType());
            }
        } else {
            Logger.info(TAG, "Item type must be total, not " + item.getFeedContent().getItemType());
        }
    }

    /**
     * Paints the view white first, so the RGB_565 bitmap, which has no alpha, gets an opaque
     * background; the white background stays on the view afterwards. The view must already be laid
     * out, since Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
     */
    private Bitmap captureView(View view) {
        view.setBackgroundColor(ContextCompat.getColor(controller, com.prisator.R.color.white));
        Logger.info(TAG, "width: " + view.getWidth() + " height: " + view.getHeight());
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Uses the content URL as data, else the URL. When both are empty it shows an error and starts
     * nothing. The activity passed in, not the shared field, shows the error and starts the
     * editor.
     */
    public void openOnMediaEditor(BaseSlidingFragmentActivity activity, FeedContent feedContent,
                                  String caption, String msisdn, boolean isEditFeed,
                                  FeedModelOnMedia.ActionFrom from) {
        String data;
        if (!TextUtils.isEmpty(feedContent.getContentUrl())) {
            data = feedContent.getContentUrl();
        } else if (!TextUtils.isEmpty(feedContent.getUrl())) {
            data = feedContent.getUrl();
        } else {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }

        Intent intent = new Intent(activity, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        intent.putExtra("edit_feed", isEditFeed);
        intent.putExtra("data", data);
        intent.putExtra("content_data", feedContent);
        activity.startActivity(intent);
    }

    /**
     * Offers a single copy-text entry with action id 226.
     */
    public void showCopyTextMenu(FeedModelOnMedia feed, ItemViewListener listener) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(resources.getString(R.string.onmedia_copy_text), -1, feed, 226));

        if (!menuItems.isEmpty()) {
            PopupManager.getInstance().showMenuDialog(activity, null, menuItems, listener);
        }
    }

    /**
     * Empty type that appears only as the listener parameter of openOnMediaActivity.
     */
    public interface OnActionListener {

    }
}
