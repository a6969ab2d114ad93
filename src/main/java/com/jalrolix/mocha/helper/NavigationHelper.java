/*
 * Builds explicit intents for the app's screens, fills each with the extra keys and numeric codes
 * that screen reads, and launches them. Most public methods are thin aliases that forward to a few
 * private or shared builders: openHomeTab for home tabs through DeeplinkHandler, openThread for
 * ChatActivity, openStranger for ContactDetailActivity, openChooser and openSongSearch for pickers
 * that return a result, feedIntent for OnMediaActivityNew, and openSecurity for SecurityActivity.
 * Most launches that expect no result go through start, which adds the new-task flag for
 * non-activity contexts and logs a missing target instead of throwing. The class keeps no state
 * besides its log tag, so its calls need no order.
 */
package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.CallHistoryActivity;
import com.jalrolix.mocha.activity.CallHistoryDetailActivity;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.activity.Gift83Activity;
import com.jalrolix.mocha.activity.ListDataPackagesActivity;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.OnMediaListLikeShareActivity;
import com.jalrolix.mocha.activity.ProfileActivity;
import com.jalrolix.mocha.activity.QRCodeActivity;
import com.jalrolix.mocha.activity.SearchSongActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.activity.ShakeGameActivity;
import com.jalrolix.mocha.activity.WebViewNewActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.callhistory.CallHistory;
import com.jalrolix.mocha.database.model.callhistory.ServiceInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.module.movie.activity.CategoryActivity;
import com.jalrolix.mocha.module.saving.activity.SavingActivity;
import com.jalrolix.mocha.module.search.activity.SearchAllActivity;
import com.jalrolix.mocha.module.security.activity.SecurityActivity;
import com.jalrolix.mocha.module.security.model.LogModel;
import com.jalrolix.mocha.module.security.model.NewsModel;
import com.jalrolix.mocha.module.security.model.VulnerabilityModel;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.lumitel.superapp.R;

import java.io.Serializable;
import java.util.ArrayList;

import app.chat.CallHistoryManager;
import app.home.model.film.Category2;
import app.util.ListUtils;
import app.util.Logger;

/**
 * Opens the app's screens with the extras each screen reads.
 */
public class NavigationHelper {
    /**
     * Log tag for the ActivityNotFoundException that start catches.
     */
    private static final String TAG = NavigationHelper.class.getSimpleName();

    /**
     * Shared launcher. A null context makes the call a no-op, and a missing target activity is
     * logged instead of thrown, so in neither case does the caller get an error back.
     */
    private static void start(Context context, Intent intent) {
        if (context == null) return;
        // On Android, starting an activity from a non-activity context such as the application
        // needs FLAG_ACTIVITY_NEW_TASK. An activity context keeps the caller's task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "ActivityNotFoundException", e);
        }
    }

    // region home tabs
    /** Tab codes follow HomeTabManager.tabFromCode; an unknown code opens the home tab. */
    private static void openHomeTabByCode(Activity activity, int code) {
        // The code counts as unknown when tabFromCode returns null for it. Only the fallback
        // decides which tab opens then.
        HomeTabManager.TabType tab = HomeTabManager.tabFromCode(code);
        openHomeTab(activity, tab == null ? HomeTabManager.TabType.tab_home : tab);
    }

    private static void openHomeTab(Activity activity, HomeTabManager.TabType tab) {
        // Switching tabs needs the sliding home activity. Any other activity, or null, makes this
        // a silent no-op.
        if (!(activity instanceof BaseSlidingFragmentActivity)) return;
        // The null and -1 arguments are passed to openHomeWithTab unchanged.
        DeeplinkHandler.getInstance().openHomeWithTab((BaseSlidingFragmentActivity) activity, tab, null, -1);
    }

    /** 14 is the nearby list, SettingActivity's fragment 14, as navigateToFindAround opens it. */
    public static void navigateToTab(Activity activity, int code) {
        // Trace: navigateToTab(a, 14) goes through navigateToFindAround and openSetting, which
        // starts SettingActivity with fragment 14. Any other code, for example 3, goes through
        // tabFromCode.
        if (code == 14) {
            navigateToFindAround(activity, code);
            return;
        }
        openHomeTabByCode(activity, code);
    }

    /**
     * openTab, openHomeTab(int) and navigateToHomeTab all share openHomeTabByCode, so they fall
     * back to the home tab the same way. Only navigateToTab treats 14 separately.
     */
    public static void openTab(Activity activity, int code) {
        openHomeTabByCode(activity, code);
    }

    public static void openHomeTab(Activity activity, int code) {
        openHomeTabByCode(activity, code);
    }

    public static void navigateToHomeTab(Activity activity, int code) {
        openHomeTabByCode(activity, code);
    }

    public static void openChatHome(Activity activity) {
        openHomeTab(activity, HomeTabManager.TabType.tab_chat);
    }

    /**
     * The code argument is not read, and the more tab opens for any value. goToUtility and
     * openMoreApps reach the same tab.
     */
    public static void openMenu(Activity activity, int code) {
        openHomeTab(activity, HomeTabManager.TabType.tab_more);
    }

    public static void goToUtility(Activity activity) {
        openHomeTab(activity, HomeTabManager.TabType.tab_more);
    }

    public static void openMoreApps(Activity activity) {
        openHomeTab(activity, HomeTabManager.TabType.tab_more);
    }
    // endregion

    // region chat threads
    public static void openThread(Activity activity, int threadId, int threadType) {
        // ChatActivity gets the thread id under "id" and the thread type under THREAD_IS_GROUP.
        // Both ThreadModel overloads end here.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("id", threadId);
        intent.putExtra("THREAD_IS_GROUP", threadType);
        start(activity, intent);
    }

    public static void openThread(Activity activity, ThreadModel thread) {
        // A null thread shows the generic error only on a BaseSlidingFragmentActivity. Anywhere
        // else it returns silently.
        if (thread == null) {
            if (activity instanceof BaseSlidingFragmentActivity) {
                ((BaseSlidingFragmentActivity) activity).showErrorRes(R.string.e601_error_but_undefined);
            }
            return;
        }
        openThread(activity, thread.getThreadId(), thread.getThreadType());
    }

    public static void openThread(Activity activity, ThreadModel thread, int threadType) {
        // The type stored on the thread is used. The separate threadType argument is not read.
        openThread(activity, thread);
    }

    public static void openThreadWithMessages(Activity activity, ThreadModel thread, ArrayList<ChatMessage2> messages) {
        // Unlike openThread, a null thread returns here without showing an error.
        if (thread == null) return;
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("id", thread.getThreadId());
        intent.putExtra("THREAD_IS_GROUP", thread.getThreadType());
        // The message list travels as a Serializable ArrayList extra under list_reeng_message,
        // next to the same id and type keys that openThread uses.
        intent.putExtra("list_reeng_message", messages);
        start(activity, intent);
    }

    /**
     * The detail, chat and navigate variants below each forward to one of the two openThread
     * overloads, so they carry the same extras and the same null handling.
     */
    public static void openThreadDetail(Activity activity, ThreadModel thread) {
        openThread(activity, thread);
    }

    public static void openThreadDetail(Activity activity, int threadId, int threadType) {
        openThread(activity, threadId, threadType);
    }

    public static void openThreadChat(Activity activity, ThreadModel thread) {
        openThread(activity, thread);
    }

    public static void openChat(Activity activity, ThreadModel thread) {
        openThread(activity, thread);
    }

    public static void openChatThread(Activity activity, ThreadModel thread) {
        openThread(activity, thread);
    }

    public static void openChatThread(Activity activity, int threadId, int threadType) {
        openThread(activity, threadId, threadType);
    }

    public static void navigateToThread(Activity activity, ThreadModel thread) {
        openThread(activity, thread);
    }

    public static void navigateToThreadDetail(Activity activity, ThreadModel thread) {
        openThread(activity, thread);
    }

    public static void navigateToThreadDetail(Activity activity, int threadId, int threadType) {
        openThread(activity, threadId, threadType);
    }

    public static void navigateToThreadById(Activity activity, int threadId, int threadType) {
        openThread(activity, threadId, threadType);
    }

    public static void navigateToChat(Activity activity, int threadId, int threadType) {
        openThread(activity, threadId, threadType);
    }

    /** The invite link of a number leads to its chat thread. */
    public static void openWebView(Activity activity, ThreadModel thread) {
        // Forwards to openThread, so the same null-thread error path applies.
        openThread(activity, thread);
    }

    public static void openChatWithContact(Activity activity, Contact contact) {
        if (contact == null) return;
        // The application context is cast to ApplicationController. The thread manager returns a
        // thread for the contact's jid number, and a null result reaches openThread's error path.
        ApplicationController app = (ApplicationController) activity.getApplicationContext();
        openThread(activity, app.getThreadManager().findOrCreateThread(contact.getJidNumber()));
    }

    public static void startChatWithContact(Activity activity, Contact contact) {
        openChatWithContact(activity, contact);
    }
    // endregion

    // region contacts and profiles
    public static void openMyProfile(Activity activity) {
        // ProfileActivity opens with no extras. goToMyProfile forwards here.
        start(activity, new Intent(activity, ProfileActivity.class));
    }

    public static void goToMyProfile(Activity activity) {
        openMyProfile(activity);
    }

    public static void openContactDetail(Activity activity, Contact contact) {
        if (contact == null) return;
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        // Detail type 1 identifies the contact by its number_id.
        intent.putExtra("CONTACT_DETAIL_TYPE", 1);
        intent.putExtra("number_id", contact.getNumberId());
        start(activity, intent);
    }

    public static void openContactByNumber(Activity activity, String number, boolean fromChat) {
        // Uses the same detail type 1 as openContactDetail but sends the raw number instead of
        // number_id. The fromChat flag is not read.
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("CONTACT_DETAIL_TYPE", 1);
        intent.putExtra("number", number);
        start(activity, intent);
    }

    /**
     * Shared builder for profile screens of numbers given directly. The type argument becomes
     * CONTACT_DETAIL_TYPE: 4 from the stranger and navigateToProfile variants, 3 from
     * openSocialProfile.
     */
    private static void openStranger(Activity activity, int type, String number, String name, String avatar,
                                     String status, int gender) {
        // A null or empty number opens nothing. The other fields may be null and are sent as they
        // are.
        if (TextUtils.isEmpty(number)) return;
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("CONTACT_DETAIL_TYPE", type);
        intent.putExtra("STRANGER_PHONE_NUMBER", number);
        intent.putExtra("name", name);
        intent.putExtra("lc_avatar", avatar);
        intent.putExtra("status", status);
        intent.putExtra("gender", gender);
        start(activity, intent);
    }

    /**
     * The app argument is not read. navigateToProfile builds the same type-4 intent.
     */
    public static void openStrangerProfile(ApplicationController app, Activity activity, String number, String name,
                                           String avatar, String status, int gender) {
        openStranger(activity, 4, number, name, avatar, status, gender);
    }

    public static void openStrangerProfile(Activity activity, String number, String name, String avatar) {
        // When the caller has neither a status nor a gender, status is sent as null and gender as
        // -1.
        openStranger(activity, 4, number, name, avatar, null, -1);
    }

    public static void navigateToProfile(ApplicationController app, Activity activity, String number, String name,
                                         String avatar, String status, int gender) {
        openStranger(activity, 4, number, name, avatar, status, gender);
    }

    public static void openSocialProfile(Activity activity, String status, String socialId, String name, String avatar,
                                         String userStatus, int gender) {
        // socialId is sent as the STRANGER_PHONE_NUMBER extra. status is used when non-empty and
        // userStatus otherwise; for example, status "" with userStatus "hi" sends "hi".
        openStranger(activity, 3, socialId, name, avatar, TextUtils.isEmpty(status) ? userStatus : status, gender);
    }

    /** data_frag of ContactListActivity: the list to show. */
    public static void openContactList(Activity activity, int listType) {
        // listType goes straight through as data_frag. navigateToSocialList takes the same path.
        Intent intent = new Intent(activity, ContactListActivity.class);
        intent.putExtra("data_frag", listType);
        start(activity, intent);
    }

    /**
     * The finish flag decides whether LoginActivity replaces the whole task.
     */
    public static void handleMissingAccount(Activity activity, boolean finish) {
        openIntroLogin(activity, finish);
    }

    public static void openIntroLogin(Activity activity, boolean clearTask) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK makes LoginActivity the root of a fresh task and
        // removes every earlier activity of that task from the back stack.
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start(activity, intent);
        // The caller is finished after the launch, so with clearTask it leaves the stack too.
        // Without clearTask it stays below the login screen.
        if (clearTask) activity.finish();
    }
    // endregion

    // region contact chooser
    private static void openChooser(Activity activity, int actionType, String number, MediaModel media, String roomId,
                                    boolean showShareOnMedia, int threadType) {
        // Builder for ChooseContactActivity. actionType is also the request code, so the result
        // comes back to the caller's onActivityResult with that same number.
        Intent intent = new Intent(activity, ChooseContactActivity.class);
        intent.putExtra("action_type", actionType);
        intent.putExtra("thread_type", threadType);
        // A single number is wrapped in a one-item list_member list. A null or empty number sends
        // no list.
        if (!TextUtils.isEmpty(number)) {
            ArrayList<String> members = new ArrayList<>();
            members.add(number);
            intent.putStringArrayListExtra("list_member", members);
        }
        // media and roomId are added only when non-null. The show-share flag and thread type are
        // always sent.
        if (media != null) intent.putExtra("data_together_music", media);
        if (roomId != null) intent.putExtra("data_room_id", roomId);
        intent.putExtra("data_show_share_onmedia", showShareOnMedia);
        // startActivityForResult is a method of Activity, so this path does not go through start.
        // A null activity or a missing target is not handled here.
        activity.startActivityForResult(intent, actionType);
    }

    /** action_type of ChooseContactActivity (25 invite friends, 35 and 40 pick members, 39 new chat). */
    public static void openActionScreen(Activity activity, int actionType) {
        // Sends no preselected member, media or room, with the share flag off and thread type -1.
        openChooser(activity, actionType, null, null, null, false, -1);
    }

    public static void openScreen(Activity activity, int actionType) {
        openActionScreen(activity, actionType);
    }

    public static void openFragmentPage(Activity activity, int actionType) {
        openActionScreen(activity, actionType);
    }

    public static void navigateToSelectContact(Activity activity, int actionType) {
        openActionScreen(activity, actionType);
    }

    public static void navigateToInviteFriend(Activity activity, int actionType) {
        openActionScreen(activity, actionType);
    }

    public static void openFeatureWithId(Activity activity, int actionType, int threadType) {
        // Works like openActionScreen but passes the caller's thread type. openSmsScreen forwards
        // here.
        openChooser(activity, actionType, null, null, null, false, threadType);
    }

    public static void openSmsScreen(Activity activity, int actionType, int threadType) {
        openFeatureWithId(activity, actionType, threadType);
    }

    public static void goToChooseContact(Activity activity, int actionType, String number, MediaModel media, String roomId,
                                         boolean showShareOnMedia, boolean animate, int threadType, boolean forResult) {
        // animate and forResult are not read. Every variant with this signature launches for a
        // result, with actionType as the request code.
        openChooser(activity, actionType, number, media, roomId, showShareOnMedia, threadType);
    }

    public static void openFeature(Activity activity, int actionType, String number, MediaModel media, String roomId,
                                   boolean showShareOnMedia, boolean animate, int threadType, boolean forResult) {
        openChooser(activity, actionType, number, media, roomId, showShareOnMedia, threadType);
    }

    public static void startMusicRoom(Activity activity, int actionType, String number, MediaModel media, String roomId,
                                      boolean showShareOnMedia, boolean animate, int threadType, boolean forResult) {
        openChooser(activity, actionType, number, media, roomId, showShareOnMedia, threadType);
    }

    public static void openMediaDetail(Activity activity, int actionType, String number, MediaModel media, String roomId,
                                       boolean showShareOnMedia, boolean animate, int threadType, boolean forResult) {
        openChooser(activity, actionType, number, media, roomId, showShareOnMedia, threadType);
    }

    /** The virtual number screen of the given data type. */
    public static void openAvnoRegister(ApplicationController app, Activity activity, int dataType) {
        // dataType goes under the plain "data" key. openCallOut starts the same activity without
        // it.
        Intent intent = new Intent(activity, AVNOActivity.class);
        intent.putExtra("data", dataType);
        start(activity, intent);
    }
    // endregion

    // region settings (fragment codes of SettingActivity)
    public static void openSetting(Activity activity, int fragmentCode) {
        // SettingActivity chooses its fragment from the "fragment" code. goToSetting,
        // openFunction, openActivityPage and navigateToFindAround pass their code through
        // unchanged.
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("fragment", fragmentCode);
        start(activity, intent);
    }

    public static void goToSetting(Activity activity, int fragmentCode) {
        openSetting(activity, fragmentCode);
    }

    public static void openFunction(Activity activity, int fragmentCode) {
        openSetting(activity, fragmentCode);
    }

    public static void openActivityPage(Activity activity, int fragmentCode) {
        openSetting(activity, fragmentCode);
    }

    public static void navigateToFindAround(Activity activity, int fragmentCode) {
        openSetting(activity, fragmentCode);
    }
    // endregion

    // region songs (action codes of SearchSongActivity)
    private static void openSongSearch(Activity activity, int actionCode, String number, String name, String avatar,
                                       boolean upload) {
        // Sends the friend's number, name and avatar and the upload flag. Name and avatar are null
        // when the call comes from navigateToFindFriend.
        Intent intent = new Intent(activity, SearchSongActivity.class);
        intent.putExtra("actionCode", actionCode);
        intent.putExtra("friendNumber", number);
        intent.putExtra("friendName", name);
        intent.putExtra("friendAvatar", avatar);
        intent.putExtra("uploadSong", upload);
        // actionCode is also the request code, so openListen gets its result back with 1037. As in
        // openChooser, this calls the activity directly, so the activity must be non-null.
        activity.startActivityForResult(intent, actionCode);
    }

    /** Picks a song to listen to with a friend (1037). */
    public static void openListen(ApplicationController app, Activity activity, String number, String name, String avatar) {
        // The app argument is not read by either listen variant.
        openSongSearch(activity, 1037, number, name, avatar, false);
    }

    /** Picks a song to invite a stranger to listen together (1036). */
    public static void openListenTogether(ApplicationController app, Activity activity, String number, String name,
                                          String avatar) {
        openSongSearch(activity, 1036, number, name, avatar, false);
    }

    public static void navigateToFindFriend(Activity activity, String number, int actionCode, boolean upload) {
        // actionCode and upload come from the caller, and no name or avatar is sent.
        openSongSearch(activity, actionCode, number, null, null, upload);
    }
    // endregion

    // region onmedia (type_fragment of OnMediaActivityNew)
    private static Intent feedIntent(Activity activity, int typeFragment, String url) {
        // Base intent for the onmedia entries. type_fragment selects the screen and data carries a
        // URL or search text; callers add their own extras before starting it.
        Intent intent = new Intent(activity, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", typeFragment);
        intent.putExtra("data", url);
        return intent;
    }

    public static void navigateToWebView(Activity activity, String url, int typeFragment, int feedType, boolean showMenuCopy) {
        Intent intent = feedIntent(activity, typeFragment, url);
        // feed_type and show_menu_copy are added on top of the base extras.
        // openFeedDetail(String...) forwards here unchanged.
        intent.putExtra("feed_type", feedType);
        intent.putExtra("show_menu_copy", showMenuCopy);
        start(activity, intent);
    }

    public static void openFeedDetail(Activity activity, String url, int typeFragment, int feedType, boolean showMenuCopy) {
        navigateToWebView(activity, url, typeFragment, feedType, showMenuCopy);
    }

    public static void openComment(Activity activity, String url, int typeFragment, boolean showPreview,
                                   FeedModelOnMedia feed, int feedType) {
        // Sends the feed object as feeds_data next to its URL, together with the preview flag and
        // the feed type. openLink with the same signature forwards here.
        Intent intent = feedIntent(activity, typeFragment, url);
        intent.putExtra("show_preview", showPreview);
        intent.putExtra("feeds_data", feed);
        intent.putExtra("feed_type", feedType);
        start(activity, intent);
    }

    public static void openLink(Activity activity, String url, int typeFragment, boolean showPreview,
                                FeedModelOnMedia feed, int feedType) {
        openComment(activity, url, typeFragment, showPreview, feed, feedType);
    }

    /** Comments of a feed (fragment 9), with the feed itself for the media variant. */
    public static void openFeedDetail(Activity activity, FeedModelOnMedia feed, boolean showPreview) {
        // The URL comes from the feed's content, so a null feed or null content opens nothing.
        if (feed == null || feed.getFeedContent() == null) return;
        Intent intent = feedIntent(activity, 9, feed.getFeedContent().getUrl());
        intent.putExtra("feeds_data", feed);
        intent.putExtra("show_preview", showPreview);
        start(activity, intent);
    }

    public static void navigateToFeedDetail(Activity activity, FeedModelOnMedia feed, boolean showPreview) {
        openFeedDetail(activity, feed, showPreview);
    }

    /** Feed detail (fragment 8). */
    public static void openFeedScreen(Activity activity, FeedModelOnMedia feed, boolean showPreview) {
        // Fragment 8 receives only the feed object and the preview flag, with no data URL.
        Intent intent = new Intent(activity, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 8);
        intent.putExtra("feeds_data", feed);
        intent.putExtra("show_preview", showPreview);
        start(activity, intent);
    }

    /** A feed known by its row id: comments screen that loads the feed itself. */
    public static void openFeedById(Activity activity, String rowId, boolean showPreview) {
        // The data URL is null here. row_id and get_detail_url set to true are the only
        // identifiers sent.
        Intent intent = feedIntent(activity, 9, null);
        intent.putExtra("row_id", rowId);
        intent.putExtra("show_preview", showPreview);
        intent.putExtra("get_detail_url", true);
        start(activity, intent);
    }

    public static void navigateToFeedById(Activity activity, String rowId, boolean showPreview) {
        openFeedById(activity, rowId, showPreview);
    }

    public static void navigateById(Activity activity, String rowId, boolean showPreview) {
        openFeedById(activity, rowId, showPreview);
    }

    /** OnMediaActivityNew on the given fragment type (13 discovery). */
    public static void openDiscover(Activity activity, String data, int typeFragment, int feedType, boolean showPreview) {
        // The caller chooses typeFragment and openFeature(String...) passes it unchanged, while
        // openDiscover(activity, feedType) and openTag fix it at 13.
        Intent intent = feedIntent(activity, typeFragment, data);
        intent.putExtra("feed_type", feedType);
        intent.putExtra("show_preview", showPreview);
        start(activity, intent);
    }

    public static void openFeature(Activity activity, String data, int typeFragment, int feedType, boolean showPreview) {
        openDiscover(activity, data, typeFragment, feedType, showPreview);
    }

    public static void openDiscover(Activity activity, int feedType) {
        // Sends an empty data string with the preview off.
        openDiscover(activity, "", 13, feedType, false);
    }

    /** Who liked (type 2) or shared (type 11) a feed or comment. */
    private static void openLikeShare(Activity activity, String data, int type, boolean isComment) {
        // data and is_comment are passed unchanged. Only the type code separates the like list
        // from the share list.
        Intent intent = new Intent(activity, OnMediaListLikeShareActivity.class);
        intent.putExtra("type_fragment", type);
        intent.putExtra("data", data);
        intent.putExtra("is_comment", isComment);
        start(activity, intent);
    }

    public static void openLikeList(Activity activity, String data, boolean isComment) {
        openLikeShare(activity, data, 2, isComment);
    }

    public static void openListLike(Activity activity, String data, boolean isComment) {
        openLikeShare(activity, data, 2, isComment);
    }

    public static void navigateToListLike(Activity activity, String data, boolean isComment) {
        openLikeShare(activity, data, 2, isComment);
    }

    public static void openShareList(Activity activity, String data, boolean isComment) {
        openLikeShare(activity, data, 11, isComment);
    }

    /** A tag of a feed opens the onmedia search of that tag. */
    public static void openTag(Activity activity, String tag) {
        if (TextUtils.isEmpty(tag)) return;
        // Only one leading '#' is removed: "#music" becomes "music", "##a" becomes "#a", and
        // "music" stays as it is.
        String value = tag.startsWith("#") ? tag.substring(1) : tag;
        // Opens discovery fragment 13 with feed type 0 and the preview off. openHashTag and
        // openTagFeed use the same path.
        openDiscover(activity, value, 13, 0, false);
    }

    public static void openHashTag(Activity activity, String tag) {
        openTag(activity, tag);
    }

    public static void openTagFeed(Activity activity, String tag) {
        openTag(activity, tag);
    }
    // endregion

    // region links, apps, stores, sms
    public static void openUri(Activity activity, Uri uri) {
        // Sends the URI by scheme: the app's deep-link schemes go to DeeplinkHandler, web schemes
        // to the in-app web view, and anything else to an external viewer.
        if (activity == null || uri == null) return;
        String scheme = uri.getScheme();
        // The scheme check is case-sensitive. A deep-link scheme on an activity that is not a
        // BaseSlidingFragmentActivity fails this test, and since it is not http(s) it ends in
        // openBrowser.
        if (("mocha".equals(scheme) || "mcinsider".equals(scheme) || "myviettel".equals(scheme))
                && activity instanceof BaseSlidingFragmentActivity) {
            DeeplinkHandler.getInstance().openUrl((BaseSlidingFragmentActivity) activity, uri.toString());
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            // Web pages open in WebViewNewActivity, with the full URI string under "data".
            Intent intent = new Intent(activity, WebViewNewActivity.class);
            intent.putExtra("data", uri.toString());
            start(activity, intent);
        } else {
            // A URI with no scheme, for which getScheme returns null, also ends here.
            openBrowser(activity, uri);
        }
    }

    public static void openLink(Activity activity, Uri uri) {
        openUri(activity, uri);
    }

    public static void openLink(Activity activity, String url) {
        // Both String overloads pass the URL to ListUtils.openLink. The fromFeed flag is not read.
        ListUtils.openLink(activity, url);
    }

    public static void openLink(Activity activity, String url, boolean fromFeed) {
        ListUtils.openLink(activity, url);
    }

    public static void openBrowser(Activity activity, Uri uri) {
        if (activity == null || uri == null) return;
        // Uses an implicit ACTION_VIEW. If no installed app handles the URI, start logs the
        // failure and nothing opens.
        start(activity, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void openApp(Activity activity, String packageName) {
        if (activity == null || TextUtils.isEmpty(packageName)) return;
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and then the store page opens instead.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) start(activity, launch);
        else openPlayStore(activity, packageName);
    }

    public static void openPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            start(activity, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openAppStore(Activity activity, String packageName) {
        // openAppStore and openStoreApp both do the same store lookup.
        openPlayStore(activity, packageName);
    }

    public static void openStoreApp(Activity activity, String packageName) {
        openPlayStore(activity, packageName);
    }

    public static void openSmsComposer(Activity activity, String number, String content) {
        // A null number becomes an empty recipient, giving "smsto:". The sms_body extra carries
        // the prefilled text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.putExtra("sms_body", content);
        start(activity, intent);
    }

    public static void sendSms(Activity activity, String number, String content) {
        openSmsComposer(activity, number, content);
    }

    public static void openSms(Activity activity, String number, String content) {
        openSmsComposer(activity, number, content);
    }

    /** Asks before the SMS is composed, since it may be charged. */
    public static void showSmsDialog(final Activity activity, final String number, final String content) {
        // confirm_send_sms is formatted with content first and number second. OK composes through
        // openSmsComposer; Cancel has no listener, so it only dismisses and nothing is composed.
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.confirm_send_sms, content, number))
                .setPositiveButton(R.string.ok, (dialog, which) -> openSmsComposer(activity, number, content))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
    // endregion

    // region calls
    public static void openCallHistory(ApplicationController app, Activity activity) {
        // The app argument is not read. The call history screen opens with no extras.
        start(activity, new Intent(activity, CallHistoryActivity.class));
    }

    public static void openCallHistoryDetail(Activity activity, CallHistory history) {
        if (history == null) return;
        Intent intent = new Intent(activity, CallHistoryDetailActivity.class);
        // History type 1 is sent with the record's id. Type 0 is the subscription screen in
        // goToCallSubscription.
        intent.putExtra("FRAGMENT_HISTORY_DETAIL_ID", history.getId());
        intent.putExtra("FRAGMENT_HISTORY_TYPE", 1);
        start(activity, intent);
    }

    /** The call-out subscription screen of CallHistoryDetailActivity (history type 0), opened with the remain data it shows. */
    public static void goToCallSubscription(BaseSlidingFragmentActivity activity) {
        // Takes a BaseSlidingFragmentActivity for its loading dialog and message helpers. The
        // dialog shows before the request and both callbacks dismiss it.
        activity.showLoadingDialogRes("", R.string.loading);
        CallHistoryManager.getInstance().requestRemainCall(new CallHistoryManager.RemainCallback() {
            @Override
            public void onRemainReceived(ServiceInfo info) {
                activity.dismissLoadingDialog();
                Intent intent = new Intent(activity, CallHistoryDetailActivity.class);
                intent.putExtra("FRAGMENT_HISTORY_TYPE", 0);
                intent.putExtra("FRAGMENT_CALLOUT_DATA", info);
                // The screen opens only after the remain info arrives, and the info travels as
                // FRAGMENT_CALLOUT_DATA.
                start(activity, intent);
            }

            @Override
            public void onError(String msg) {
                activity.dismissLoadingDialog();
                // On failure no screen opens. msg is shown through showMessageOnUi with the value
                // 1.
                activity.showMessageOnUi(msg, 1);
            }
        });
    }

    public static void openCallScreen(Activity activity, int code) {
        // The code argument is not read. The call tab opens through the same home-tab path, so it
        // needs a BaseSlidingFragmentActivity.
        openHomeTab(activity, HomeTabManager.TabType.tab_call);
    }

    public static void openCallOut(Activity activity) {
        // Starts AVNOActivity without the data extra that openAvnoRegister sends. openAvnoManager
        // opens the same screen.
        start(activity, new Intent(activity, AVNOActivity.class));
    }

    public static void openAvnoManager(Activity activity) {
        openCallOut(activity);
    }
    // endregion

    // region other screens
    private static void openQr(Activity activity, int source) {
        // KEY_FROM_SOURCE is the caller's source code. openQRScan passes its own value, and the
        // other three variants send 0.
        Intent intent = new Intent(activity, QRCodeActivity.class);
        intent.putExtra("KEY_FROM_SOURCE", source);
        start(activity, intent);
    }

    public static void openQrScan(Activity activity) {
        openQr(activity, 0);
    }

    public static void openQRScan(Activity activity, int source) {
        openQr(activity, source);
    }

    public static void openQrScanner(Activity activity) {
        openQr(activity, 0);
    }

    public static void navigateToQrScan(Activity activity) {
        openQr(activity, 0);
    }

    public static void openShake(Activity activity) {
        // ShakeGameActivity opens with no extras. openShakeScreen forwards here.
        start(activity, new Intent(activity, ShakeGameActivity.class));
    }

    public static void openShakeScreen(Activity activity) {
        openShake(activity);
    }

    public static void openSonTung83(Activity activity) {
        // Gift83Activity opens with no extras. openGiftScreen forwards here.
        start(activity, new Intent(activity, Gift83Activity.class));
    }

    public static void openGiftScreen(Activity activity) {
        openSonTung83(activity);
    }

    public static void openGames(Activity activity) {
        // ListGamesActivity opens with no extras. navigate forwards here.
        start(activity, new Intent(activity, ListGamesActivity.class));
    }

    /** The lucky wheel's reward: the games list. */
    public static void navigate(Activity activity) {
        openGames(activity);
    }

    public static void openDataPackages(Activity activity) {
        // Opens with no extras. openPackageList forwards here.
        start(activity, new Intent(activity, ListDataPackagesActivity.class));
    }

    public static void openPackageList(Activity activity) {
        openDataPackages(activity);
    }

    public static void openPrivilege(Activity activity) {
        // Sends self-care TYPE 13 without DATA.
        openSelfCareScreen(activity, 13, null);
    }

    /** TYPE of TabSelfCareActivity with its DATA. */
    public static void openSelfCareScreen(Activity activity, int type, Serializable data) {
        Intent intent = new Intent(activity, TabSelfCareActivity.class);
        intent.putExtra("TYPE", type);
        // DATA is added only when non-null, so a call without a payload sends no DATA key at all.
        if (data != null) intent.putExtra("DATA", data);
        start(activity, intent);
    }

    public static void goToSearch(Activity activity, int position, int source) {
        // Only POSITION is sent. The source argument is not read.
        Intent intent = new Intent(activity, SearchAllActivity.class);
        intent.putExtra("POSITION", position);
        start(activity, intent);
    }

    public static void openSaving(Activity activity) {
        // Sends no TYPE extra. openSavingDetail sends TYPE 1, and
        // NavigateActivityHelper.navigateToSavingHistory sends TYPE 2 with a date range.
        start(activity, new Intent(activity, SavingActivity.class));
    }

    public static void goToSavingPackage(Activity activity) {
        openSaving(activity);
    }

    /** The saving statistics of SavingActivity. */
    public static void openSavingDetail(Activity activity) {
        Intent intent = new Intent(activity, SavingActivity.class);
        intent.putExtra("TYPE", 1);
        start(activity, intent);
    }

    public static void openMovieCategory(Activity activity, Category2 category) {
        // The given Category2 is sent as DATA as it is. openCategory passes a rebuilt one.
        if (category == null) return;
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra("DATA", category);
        start(activity, intent);
    }

    public static void openCategory(Activity activity, Category2 movieCategory) {
        if (movieCategory == null) return;
        // Builds a fresh Category2 whose id is the source's categoryId and keeps the type and
        // name. For example, a source with categoryId 7 gives a category with id 7.
        // NavigateActivityHelper.openSubTab builds one the same way but with type 0.
        Category2 category = new Category2();
        category.setId(movieCategory.getCategoryId());
        category.setType(movieCategory.getType());
        category.setName(movieCategory.getName());
        openMovieCategory(activity, category);
    }

    public static void openVideoCategory(Activity activity, Serializable category) {
        if (category == null) return;
        // The name is fully qualified because the video module's CategoryActivity has the same
        // simple name as the imported movie CategoryActivity.
        Intent intent = new Intent(activity, com.jalrolix.mocha.module.video.activity.CategoryActivity.class);
        intent.putExtra("DATA", category);
        start(activity, intent);
    }

    public static void navigateToSocialList(Activity activity, int listType) {
        openContactList(activity, listType);
    }
    // endregion

    // region security (TYPE and DATA of SecurityActivity)
    private static void openSecurity(Activity activity, int type, Serializable data) {
        // The callers below send TYPE 221, 222, 223, 224, 233 or 234, and only 222, 233 and 234
        // carry a model.
        Intent intent = new Intent(activity, SecurityActivity.class);
        intent.putExtra("TYPE", type);
        // DATA is added only when a model is given. openSecurityCenter, openSpam and openFirewall
        // send none.
        if (data != null) intent.putExtra("DATA", data);
        start(activity, intent);
    }

    public static void openSecurityCenter(Activity activity) {
        openSecurity(activity, 221, null);
    }

    public static void openSpam(Activity activity) {
        openSecurity(activity, 223, null);
    }

    public static void openFirewall(Activity activity) {
        openSecurity(activity, 224, null);
    }

    public static void openVulnerability(Activity activity, VulnerabilityModel model) {
        // openVulnerability and openVulnerabilityDetail send the same TYPE 233 with the model, as
        // openNews and openNewsDetail do with 234.
        openSecurity(activity, 233, model);
    }

    public static void openVulnerabilityDetail(Activity activity, VulnerabilityModel model) {
        openSecurity(activity, 233, model);
    }

    public static void openNews(Activity activity, NewsModel model) {
        openSecurity(activity, 234, model);
    }

    public static void openNewsDetail(Activity activity, NewsModel model) {
        openSecurity(activity, 234, model);
    }

    public static void openLogDetail(Activity activity, LogModel model) {
        openSecurity(activity, 222, model);
    }
    // endregion
}
