/*
 * Routes deep links and launch intents to the screen or action they name. Most links arrive
 * through openUrl, openMochaLink or handleSchemaLink. A URI with the mocha scheme, or the
 * mcinsider scheme when it comes through openUrlByScheme, is split into host, path and query
 * parameters and recorded for analytics. It is then dispatched by host to a private handler, which
 * checks a feature flag or the account state before it starts an activity, shows a dialog or
 * begins a network load. Home-tab links open either as a tab inside HomeActivity or as a
 * standalone ModuleActivity, depending on whether the tab is active. getInstance returns one
 * lazily created instance whose lastClickTime debounces openUrlChecked; the asynchronous handlers
 * show a loading dialog that their callbacks dismiss.
 */
package com.jalrolix.mocha.helper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.activity.BackupActivity;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.CallHistoryDetailActivity;
import com.jalrolix.mocha.activity.ChangeNumberActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.activity.ViettelIQActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.model.tab_video.Category;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.gameLive.GameLiveActivity;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.spoint.SpointActivity;
import com.jalrolix.mocha.ui.dialog.DialogPostConfide;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.OtpDialog;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.SubscribeChannelActivity;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.api.RoomChatManager;
import com.jalrolix.mocha.helper.crypto.CryptoHelper;
import com.jalrolix.mocha.helper.encrypt.EncryptHelper;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.module.share.ShareContentBusiness;
import app.chat.ChatManager;
import app.chat.SessionManager;
import app.chat.MusicRoomManager.InviteResponseListener;
import app.chat.MusicRoomManager.StrangerResultListener;
import app.chat.ContactDataManager.FollowRoomCallback;
import api.callback.ResultCallback;
import app.api.util.CacheManager;
import app.api.util.ShareHelper;
import app.api.util.TabVideoView;
import app.news.callback.ChannelCallback;
import app.video.channel.ChannelService;
import app.listener.FeedCallback;
import app.listener.ItemViewListener;
import app.util.ListUtils;
import app.util.Logger;
import app.media.model.message.MessageConstants;
import common.NumberUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class DeeplinkHandler {

    private final static String TAG = "j";
    /**
     * Wall-clock milliseconds of the last call that openUrlChecked accepted. It starts at 0, so
     * the first call always passes the one-second debounce, because the current time minus 0 is
     * far above 1000.
     */
    private long lastClickTime = 0;
    /**
     * Lazily created shared instance. Every caller that goes through getInstance sees the same
     * lastClickTime.
     */
    private static DeeplinkHandler instance;
    String pendingUrl = "";
    boolean isBusy = false;
    OtpDialog dialog = null;

    /**
     * Synchronized, so two threads making the first call at the same moment cannot each create and
     * publish a separate instance with its own debounce timestamp.
     */
    public static synchronized DeeplinkHandler getInstance() {
        if (instance == null) {
            instance = new DeeplinkHandler();
        }
        return instance;
    }

    /**
     * Logs a content-view analytics event for tabs that have one, then opens the tab with -1 as
     * the sub-tab index, which means no video sub-tab is preselected. For tab_wap, only the ids
     * "1" and "2" log an event; any other wap id opens without logging. Tabs such as tab_home,
     * tab_chat or tab_news never log here.
     */
    public void openTab(BaseSlidingFragmentActivity activity, HomeTabManager.TabType tabEnum, String idTabWap) {
        if (tabEnum == HomeTabManager.TabType.tab_video) {
            ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_video));
        } else if (tabEnum == HomeTabManager.TabType.tab_movie) {
            ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_5dmax));
        } else if (tabEnum == HomeTabManager.TabType.tab_music) {
            ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_nhac));
        } else if (tabEnum == HomeTabManager.TabType.tab_stranger) {
            ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_lamquen));
        } else if (tabEnum == HomeTabManager.TabType.tab_wap) {
            if(!TextUtils.isEmpty(idTabWap) && idTabWap.equals("1")){
                ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_comic));
            }else if(!TextUtils.isEmpty(idTabWap) && idTabWap.equals("2")){
                ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_xemboi));
            }
        }
        openHomeWithTab(activity, tabEnum, idTabWap,-1);
    }

    /**
     * When the caller already is HomeActivity, the tab is switched in place and no new activity
     * starts. Otherwise HomeActivity is started again with the tab, the wap id and the sub-tab
     * index carried as bundle extras, and NEED_SHOW_NOTIFY is set to true.
     */
    public void openHomeWithTab(BaseSlidingFragmentActivity activity, HomeTabManager.TabType tabEnum, String idTabWap, int indexSubTabVideo) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).selectTab(tabEnum, idTabWap,indexSubTabVideo);
        } else {
            Intent intent = new Intent(activity, HomeActivity.class);
            Bundle bundle = new Bundle();
            // The enum travels as its toString name, so HomeActivity has to map the string back to
            // the constant. Renaming a TabType constant therefore changes the value that the
            // receiver sees.
            bundle.putString("HOME_TAB_ENUM", tabEnum.toString());
            bundle.putBoolean("NEED_SHOW_NOTIFY", true);
            bundle.putString("ID_TAB_WAP", idTabWap);
            bundle.putInt("INDEX_SUB_TAB_VIDEO", indexSubTabVideo);
            intent.putExtras(bundle);
            // NEW_TASK together with CLEAR_TASK finishes every activity in the existing task
            // before HomeActivity starts. Pressing back afterwards cannot return to the screen
            // that opened the link.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Module counterpart of openTab. It does no analytics logging of its own; startModuleTab logs
     * for some tabs itself.
     */
    public void openTabInModule(BaseSlidingFragmentActivity activity, HomeTabManager.TabType tabEnum, String idTabWap) {
        startModuleTab(activity, tabEnum, idTabWap,-1);
    }

    /**
     * Opens the tab as a standalone ModuleActivity, where the integer TYPE extra selects the
     * module to show. Tabs with no case here, such as tab_home, tab_chat, tab_call or tab_more,
     * reach default and start ModuleActivity with no TYPE extra at all. Music, movie, video,
     * stranger and wap log analytics here, so the module path records the same events as openTab.
     */
    public void startModuleTab(BaseSlidingFragmentActivity activity, HomeTabManager.TabType tabEnum, String idTabWap, int indexSubTabVideo) {
        Intent intent = new Intent(activity, ModuleActivity.class);
        switch (tabEnum) {
            case tab_news:
                intent.putExtra("TYPE", 17);
                break;
            case tab_tiins:
                intent.putExtra("TYPE", 24);
                break;
            case tab_music:
                ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_nhac));
                intent.putExtra("TYPE", 15);
                break;
            case tab_movie:
                ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_5dmax));
                intent.putExtra("TYPE", 16);
                break;
            case tab_video:
                ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_video));
                // -1 is the "no sub-tab" value, so POSITION is left out of the intent rather than
                // sent as -1.
                if(indexSubTabVideo != -1) {
                    intent.putExtra("POSITION", indexSubTabVideo);
                }
                intent.putExtra("TYPE", 12);
                break;
            case tab_stranger:
                ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_lamquen));
                intent.putExtra("TYPE", 13);
                // For the stranger tab, idTabWap carries a numeric position. A null or non-numeric
                // value makes Integer.parseInt throw NumberFormatException, which is only logged,
                // so the module still opens, just without a POSITION extra.
                try {
                    intent.putExtra("POSITION", Integer.parseInt(idTabWap));
                } catch (NumberFormatException e) {
                    Logger.warn(TAG, "NumberFormatException: " + e);
                }
                break;
            case tab_hot:
                intent.putExtra("TYPE", 14);
                break;
            case tab_wap:
                // The literal-first equals tolerates a null idTabWap. The id extra is set even
                // when it is null or unrecognised.
                if("1".equals(idTabWap)){
                    ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_comic));
                }else if("2".equals(idTabWap)){
                    ApplicationController.getInstance().logViewContent(activity.getString(R.string.c_xemboi));
                }
                intent.putExtra("TYPE", 22);
                intent.putExtra("id", idTabWap);
                break;
            case tab_security:
                intent.putExtra("TYPE", 18);
                break;
            case tab_my_viettel:
                intent.putExtra("TYPE", 25);
                break;
            case tab_selfcare:
                intent.putExtra("TYPE", 26);
                break;
            case tab_loyalty:
                intent.putExtra("TYPE", 30);
                break;
            default:
                break;
        }
        activity.startActivity(intent);
    }

    /**
     * Handles a URI delivered to HomeActivity from outside the app scheme. Without a user secret
     * it falls back to the default home tab. The two video host names pass the whole URI string to
     * handleMochaVideo, and every other host shows the not-supported error. The host comparison is
     * exact, so a host in another letter case is not matched.
     */
    public void handleHomeUri(HomeActivity activity, Uri data) {
        Resources res = activity.getResources();
        ApplicationController application = (ApplicationController) activity.getApplicationContext();
        String scheme = data.getScheme();
        String host = data.getHost();
        if (!application.getAccountBusinessSafe().hasUserSecret()) {
            openHomeTab(application, activity, null, null);
            return;
        }
        if ("video.chatapp.example".equals(host) || "m.video.chatapp.example".equals(host)) {
            handleMochaVideo(application, activity, data.toString());
            return;
        }
        activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Central dispatcher for app-scheme links. It reads the shared query parameters once, records
     * campaign and analytics data, requires a session with a user secret, and then picks a handler
     * by an exact, case-sensitive match on the host. ref is the main argument for most handlers.
     * type and chatMessage are used only by the fb and forwardmessage hosts. Any host without a
     * branch ends in the not-supported error.
     */
    public void handleSchemaLink(BaseSlidingFragmentActivity activity, Uri data, String type, ChatMessage2 chatMessage) {
        // A null activity returns before data is read, so this is the only case in which a null
        // Uri is tolerated.
        if (activity == null) {
            return;
        }
        Logger.info(TAG, "openSchemaLink service type: " + type + " uri: " + data);
        Resources res = activity.getResources();
        ApplicationController application = (ApplicationController) activity.getApplicationContext();
        //scheme : mocha
        String host = data.getHost();
        String path = data.getPath();
        String paramRef = data.getQueryParameter("ref");
        String campidpush = data.getQueryParameter("campidpush");
        String linkShare = data.getQueryParameter("linkShare");
        String serviceCode = data.getQueryParameter("serviceCode");
        String imageShareFb = data.getQueryParameter("imageShareFb");

        // The analytics label is the host, then the path, then ?ref= and the value when one is
        // present. For example, host home with path /video and ref 2 gives home/video?ref=2. A
        // null host becomes the text null through the string concatenation.
        String label = "" + host;
        if (!TextUtils.isEmpty(path)) label = label + path;
        if (!TextUtils.isEmpty(paramRef)) label = label + "?ref=" + paramRef;
        // When campidpush is given, it is stored as the reading category. Only when it is absent
        // is campidpushdeeplink looked at, and then it is tracked against the part of the link
        // that comes before the query.
        if (TextUtils.isEmpty(campidpush)) {
            String campIdPushDeepLink = data.getQueryParameter("campidpushdeeplink");
            if (!TextUtils.isEmpty(campIdPushDeepLink)) {
                String packageName = "";
                try {
                    if (data.toString().contains("?campidpushdeeplink")) {
                        int index = data.toString().indexOf("?");
                        packageName = data.toString().substring(0, index);
                    } else if (data.toString().contains("&campidpushdeeplink")) {
                        int index = data.toString().indexOf("&");
                        packageName = data.toString().substring(0, index);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception campiddeeplink", ex);
                }
                if (!TextUtils.isEmpty(packageName))
                    ListUtils.trackCampaignDeeplink(packageName, campIdPushDeepLink);
            }
        } else {
            NewsReadingState.getInstance().setCategory(campidpush);
        }

        // Analytics are sent before the session check, so links opened by a user with no secret
        // are still counted.
        activity.updatePlayerInfo(res.getString(R.string.ga_category_deeplink), res.getString(R.string.ga_action_interaction), label);

        // Without a user secret, every host, including unsupported ones, lands on the default home
        // tab and not on an error.
        if (!application.getAccountBusinessSafe().hasUserSecret()) {
            openHomeTab(application, activity, null, null);
            return;
        }
        if ("home".equals(host)) {
            openHomeTab(application, activity, path, paramRef);
        } else if ("contact".equals(host)) {
            openContacts(activity);
        } else if ("setting".equals(host)) {
            handleSetting(application, activity, path, paramRef);
        } else if ("fb".equals(host)) {
            // An explicit type argument wins. The serviceType query parameter is read only when
            // the caller passed an empty or null type.
            if (TextUtils.isEmpty(type)) {
                type = data.getQueryParameter("serviceType");
            }
            shareFacebook(activity, paramRef, type);
        } else if ("link".equals(host)) {
            DomainManager.openPaymentWebView(application, activity, paramRef);
        } else if ("sticker".equals(host)) {
            String stickerId = data.getQueryParameter("id");
            openSticker(application, activity, stickerId);
        } else if ("star".equals(host)) {
            String name = data.getQueryParameter("name");
            String avatar = data.getQueryParameter("avatar");
            String user = data.getQueryParameter("user");
            handleStar(application, activity, paramRef, name, avatar, user);
        } else if ("share".equals(host)) {
            shareText(activity, paramRef);
        } else if ("profile".equals(host)) {
            openProfile(application, activity, paramRef);
        } else if ("invite".equals(host)) {
            handleInvite(application, activity, paramRef);
        } else if ("update".equals(host)) {
            // The update and rate hosts both open the same store listing.
            NavigationHelper.openPlayStore(activity, "com.lumitel.superapp");
        } else if ("rate".equals(host)) {
            NavigationHelper.openPlayStore(activity, "com.lumitel.superapp");
        } else if ("openofficial".equals(host)) {
            String name = data.getQueryParameter("name");
            String avatar = data.getQueryParameter("avatar");
            openOfficialAccount(application, activity, paramRef, name, avatar);
        } else if ("poststranger".equals(host)) {
            String user = data.getQueryParameter("user");
            openPostStranger(application, activity, paramRef, user);
        } else if ("socialfriends".equals(host)) {
            activity.showErrorRes(R.string.e666_not_support_function);
        } else if ("luckywheel".equals(host)) {
            handleLuckyWheel(application, activity, paramRef, linkShare, serviceCode, imageShareFb);
        } else if ("forwardmessage".equals(host) && chatMessage != null) {
            shareText(activity, chatMessage.getContent());
        } else if ("campaign".equals(host)) {
            openCampaign(activity, paramRef);
        } else if ("accumulate".equals(host)) {
            handleAccumulate(application, activity);
        } else if ("qr".equals(host)) {
            handleQr(application, activity);
        } else if ("official".equals(host)) {
            // Without ref, the official host lists contacts on tab 3. With ref, it behaves exactly
            // like openofficial and reads the name and avatar parameters.
            if (TextUtils.isEmpty(paramRef))
                openContactList(activity, 3);
            else {
                String name = data.getQueryParameter("name");
                String avatar = data.getQueryParameter("avatar");
                openOfficialAccount(application, activity, paramRef, name, avatar);
            }
        } else if ("onmedia".equals(host)) {
            String rowId = data.getQueryParameter("rowid");
            // rowid takes priority over ref. It is expected to be Base64 and is decoded in
            // openOnMediaRow.
            if (TextUtils.isEmpty(rowId)) openOnMediaLink(activity, paramRef);
            else openOnMediaRow(activity, rowId);
        } else if ("luubut".equals(host)) {
            String name = data.getQueryParameter("name");
            String avatar = data.getQueryParameter("avatar");
            handleLuuBut(application, activity, paramRef, name, avatar);
        } else if ("thiluubut".equals(host)) {
            handleThiLuuBut(application, activity);
        } else if ("webgame".equals(host)) {
            String orientation = data.getQueryParameter("orientation");
            String close = data.getQueryParameter("close");
            String expand = data.getQueryParameter("expand");
            openWebGame(application, activity, paramRef, orientation, close, expand);
        } else if ("music".equals(host)) {
            String itemId = data.getQueryParameter("itemId");
            String itemName = data.getQueryParameter("itemName");
            String itemType = data.getQueryParameter("itemType");
            // All four values are required. If any one is missing, the generic error is shown
            // rather than a partial share.
            if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(itemName)
                    && !TextUtils.isEmpty(itemType) && !TextUtils.isEmpty(paramRef))
                openMusicShare(activity, application, paramRef, itemId, itemName, itemType);
            else activity.showErrorRes(R.string.e601_error_but_undefined);
        } else if ("sponsorlink".equals(host)) {
            String id = data.getQueryParameter("id");
            String timeout = data.getQueryParameter("timeout");
            String amount = data.getQueryParameter("amount");
            // -1 and 0 are passed as the defaults for a missing or unparseable timeout and amount
            // before they reach the sponsor web view.
            int timeOut = NumberUtil.parseInt(timeout, -1);
            int amountAds = NumberUtil.parseInt(amount, 0);
            DomainManager.openSponsorWebView(application, activity, paramRef, id, timeOut, amountAds);
        } else if ("browser".equals(host)) {
            handleBrowser(activity, paramRef);
        } else if ("note".equals(host)) {
            openNoteSetting(application, activity);
        } else if ("calldetail".equals(host)) {
            String from = data.getQueryParameter("src");
            handleCallDetail(application, activity, from);
        } else if ("discover".equals(host)) {
            handleDiscover(application, activity);
        } else if ("survey".equals(host)) {
            String orientation = data.getQueryParameter("orientation");
            String close = data.getQueryParameter("close");
            String expand = data.getQueryParameter("expand");
            String confirm = data.getQueryParameter("backConfirm");
            // backConfirm stays true when the parameter is absent. When it is present, only a
            // value that parses to 1, or that falls back to the default 1, keeps it true; for
            // example, backConfirm=0 turns off the back confirmation.
            boolean backConfirm = true;
            if (confirm != null) backConfirm = NumberUtil.parseInt(confirm, 1) == 1;
            openSurvey(application, activity, paramRef, orientation, close, expand, backConfirm);
        } else if ("callmocha".equals(host)) {
            handleCallMocha(application, activity, paramRef);
        } else if ("shake".equals(host)) {
            handleShake(application, activity);
        } else if ("chat".equals(host)) {
            handleChat(application, activity, paramRef);
        } else if ("registerpn".equals(host)) {
            handleRegisterAvno(application, activity, paramRef);
        } else if ("sontung83".equals(host)) {
            handleSonTung(application, activity, paramRef);
        } else if ("avno".equals(host)) {
            handleManageAvno(application, activity, paramRef);
        } else if ("mochavideo".equals(host)) {
            handleMochaVideo(application, activity, paramRef);
        } else if ("tbdoiso".equals(host)) {
            handleTbDoiSo(application, activity);
        } else if ("calloutguide".equals(host)) {
            handleCalloutGuide(application, activity);
        } else if ("naptien".equals(host)) {
            handleChargeMoney(application, activity);
        } else if ("uploadvideo".equals(host)) {
            handleUploadVideo(application, activity);
        } else if ("kenhvideo".equals(host)) {
            handleKenhVideo(application, activity, paramRef);
        } else if ("registervip".equals(host)) {
            handleRegisterVip(application, activity);
        } else if ("callout".equals(host)) {
            handleCallOut(application, activity, paramRef);
        } else if ("fakemo".equals(host)) {
            String title = data.getQueryParameter("title");
            String msg = data.getQueryParameter("msg");
            String cmd = data.getQueryParameter("cmd");
            String reMsg = data.getQueryParameter("reMsg");
            String lOk = data.getQueryParameter("lOk");
            String lCancel = data.getQueryParameter("lCancel");

            handleFakeMo(application, activity, title, msg, cmd, reMsg, lOk, lCancel);
        } else if ("gameiq".equals(host)) {
            handleGameIq(application, activity, paramRef);
        } else if ("gamelive".equals(host)) {
            handleGameLive(application, activity, paramRef);
        } else if ("setcalledlimited".equals(host)) {
            String msg = data.getQueryParameter("msg");
            openCalledLimitedContacts(application, activity, paramRef, msg);
        } else if ("intro".equals(host)) {
            handleIntro(application, activity, paramRef);
        } else if ("setcalloutfree".equals(host)) {
            String msg = data.getQueryParameter("msg");
            handleSetCalloutFree(application, activity, paramRef, msg);
        } else if ("register_pkg".equals(host)) {
            String content = data.getQueryParameter("content");
            showRegisterPkgDialog(application, activity, paramRef, content, true);
        } else if ("cancel_pkg".equals(host)) {
            String content = data.getQueryParameter("content");
            showRegisterPkgDialog(application, activity, paramRef, content, false);
        } else if ("callnow".equals(host)) {
            handleCallNow(application, activity);
        } else if ("backup".equals(host)) {
            String syncDesktopStr = data.getQueryParameter("syncdesktop");
            // syncDesktop stays 0 when the parameter is absent and is parsed only when present,
            // with 0 again as the default.
            int syncDesktop = 0;
            if (syncDesktopStr != null)
                syncDesktop = NumberUtil.parseInt(syncDesktopStr, 0);
            openBackup(activity, syncDesktop);
        } else if ("changenumber".equals(host)) {
            handleChangeNumber(application, activity);
        } else if ("tabsetup".equals(host)) {
            openTabSetup(activity);
        } else if ("musickeeng".equals(host)) {
            handleMusicKeeng(application, activity, data);
        } else if ("netnews".equals(host)) {
            handleNetNews(application, activity, data);
        } else if ("smsnow".equals(host)) {
            NavigationHelper.openSmsScreen(activity, 39, 39);
        } else if ("topmoneyupload".equals(host)) {
            // topmoneyupload depends only on a setting flag. There is no separate account check
            // here, unlike the package host below.
            if (application.getSettingBusiness().isTopMoneyUploadEnabled()) {
                SubscribeChannelActivity.openWithType(activity, 237);
            } else {
                activity.showErrorRes(R.string.e666_not_support_function);
            }
        } else if ("login".equals(host)) {
            handleLogin(application, activity);
        } else if ("package".equals(host)) {
            // The package list needs both a domestic account and the operator's own phone line;
            // failing either check gives not-supported.
            if (application.getAccountBusinessSafe().isVnAccount() && application.getAccountBusinessSafe().isOperatorPhone())
                NavigationHelper.openPackageList(activity);
            else
                activity.showErrorRes(R.string.e666_not_support_function);
        } else if ("listgame".equals(host)) {
            openListGames(application, activity);
        } else if ("selfcare".equals(host)) {
            handleSelfCare(application, activity, path);
        } else if ("webapp".equals(host)) {
            // Checks run in this order: an empty ref gives the generic error first, and the
            // connectivity check follows. Each failure returns early, so openWebApp is never
            // reached.
            if (TextUtils.isEmpty(paramRef)) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
                return;
            }
            if (!NetworkUtils.isConnected(application)) {
                activity.showErrorRes(R.string.error_internet_disconnect);
                return;
            }
            // The optional parameters are passed through as raw strings that may be null. How
            // title, orientation, fullscreen, onmedia, close and expand are interpreted is left to
            // openWebApp.
            ListUtils.openWebApp(application, activity, paramRef, data.getQueryParameter("title"),
                    data.getQueryParameter("orientation"), data.getQueryParameter("fullscreen"),
                    data.getQueryParameter("onmedia"), data.getQueryParameter("close"), data.getQueryParameter("expand"));
        } else if ("thuthachdata".equals(host)) {
            HomeMenuUtils.openDataChallenge(activity);
        } else if ("subtabvideo".equals(host)) {
            handleSubTabVideo(application, activity, paramRef);
        } else if ("saving".equals(host)) {
            handleSaving(activity);
        }else if ("sms".equals(host)) {
            NavigationHelper.openSmsComposer(activity, paramRef,data.getQueryParameter("content"));
        }
        else {
            activity.showErrorRes(R.string.e666_not_support_function);
        }
    }

    /**
     * Converts a video sub-tab id into a tab index. The cached category list is used when it is
     * present and non-empty. Otherwise the video home items are loaded under a loading dialog, and
     * the first element of the result is expected to be the category list.
     */
    private void handleSubTabVideo(ApplicationController application, BaseSlidingFragmentActivity activity, String id) {
        TypeToken<ArrayList<Category>> token = new TypeToken<ArrayList<Category>>() {
        };
        ArrayList<Category> categories = (ArrayList<Category>) CacheManager.getInstance().getObject("CACHE_CATEGORIES", token.getType());

        if (categories == null || categories.isEmpty()) {
            activity.showLoadingDialogRes("", R.string.loading);
            ResultCallback<ArrayList<Object>> callback = new ResultCallback<ArrayList<Object>>() {
                @Override
                public void onResult(String errorCode, ArrayList<Object> results) {
                    if (ListUtils.isNotEmpty(results)) {
                        // The categories are removed from index 0 of the results. An empty or null
                        // result opens nothing, and the onComplete callback still closes the
                        // loading dialog.
                        ArrayList<Category> categories = (ArrayList<Category>) results.remove(0);
                        openTabVideoFromSubTab(application, activity, categories, id);
                    }
                }

                @Override
                public void onError(String errorCode) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }

                @Override
                public void onComplete() {
                    activity.dismissLoadingDialog();
                }
            };

            application.getAppComponent().getVideoApi().loadHomeItems(callback);
        } else {
            openTabVideoFromSubTab(application, activity, categories, id);
        }

    }

    /**
     * Linear search for the category whose id equals id. A null id, or one with no match, keeps
     * index 0. For example, ids [a, b, c] with id c gives index 2. The tab then opens in
     * HomeActivity when it is active, or as a module otherwise; a disabled video tab gives
     * not-supported.
     */
    private void openTabVideoFromSubTab(ApplicationController application, BaseSlidingFragmentActivity activity, ArrayList<Category> categories, String id) {
        int indexSubTab = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (id != null && id.equals(categories.get(i).getId())) {
                indexSubTab = i;
                break;
            }
        }

        Logger.info(TAG, "------------openTabVideoFromIdSubTab: " + id + " index: " + indexSubTab);

        HomeTabManager.TabType tabEnum = HomeTabManager.TabType.tab_video;
        if (HomeTabManager.isTabEnabled(tabEnum, application)) {
            // An empty ref is passed to isTabActive here, whereas openHomeTab passes the link's
            // own ref.
            if (HomeTabManager.getInstance(application).isTabActive(tabEnum, "")) {
                openHomeWithTab(activity, tabEnum, "", indexSubTab);
            } else {
                startModuleTab(activity, tabEnum, "",  indexSubTab);
            }
        } else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Shows the confide-post dialog. Confirmation is handed to ContactLoadCallback, which receives
     * this handler, the activity, the application, the caller's result listener and the cancelable
     * flag.
     */
    private void showPostConfideDialog(final ApplicationController application, final BaseSlidingFragmentActivity activity, final boolean cancelable, final StrangerResultListener callback) {
        DialogPostConfide dialog = DialogPostConfide.newInstance();
        dialog.setConfirmCallback(new ContactLoadCallback(this, activity, application, callback, cancelable));
        dialog.show(activity.getSupportFragmentManager(), DialogPostConfide.class.getName());
    }

    /**
     * Tries the sources in order: a nested ref deep link, then singerid, then topicid, then
     * tophitid. The first id that parses to a positive long wins and returns; zero, negative or
     * non-numeric ids are skipped and the next parameter is tried. If nothing is handled, or the
     * music feature is off, the not-supported error shows. The nested ref is tried even when that
     * feature is disabled.
     */
    private void handleMusicKeeng(ApplicationController application, BaseSlidingFragmentActivity activity, Uri data) {
        if (data != null) {
            String ref = data.getQueryParameter("ref");
            if (!TextUtils.isEmpty(ref) && ListUtils.handleDeepLink(application, activity, ref)) {
                return;
            }
            if (application.getSettingBusiness().isKeengEnabled()) {
                String artistIdString = data.getQueryParameter("singerid");
                if (!TextUtils.isEmpty(artistIdString)) {
                    long artistId = 0;
                    // Parse failures are swallowed. artistId stays 0 and the > 0 test rejects it,
                    // so control moves on to topicid.
                    try {
                        artistId = Long.parseLong(artistIdString);
                    } catch (Exception e) {
                    }
                    if (artistId > 0) {
                        Topic artist = new Topic();
                        artist.setSingerId(artistId);
                        activity.openTopic(artist);
                        return;
                    }
                }

                String topicIdString = data.getQueryParameter("topicid");
                if (!TextUtils.isEmpty(topicIdString)) {
                    long topicId = 0;
                    try {
                        topicId = Long.parseLong(topicIdString);
                    } catch (Exception e) {
                    }
                    if (topicId > 0) {
                        Topic topic = new Topic();
                        topic.setId(topicId);
                        // topicid opens a topic detail screen and tophitid opens a topic list.
                        // Both set the same id field on a fresh Topic, while singerid sets the
                        // singer id instead.
                        activity.openTopicDetail(topic);
                        return;
                    }
                }
                String topHitIdString = data.getQueryParameter("tophitid");
                if (!TextUtils.isEmpty(topHitIdString)) {
                    long topHitId = 0;
                    try {
                        topHitId = Long.parseLong(topHitIdString);
                    } catch (Exception e) {
                    }
                    if (topHitId > 0) {
                        Topic topHit = new Topic();
                        topHit.setId(topHitId);
                        activity.openTopicList(topHit);
                        return;
                    }
                }
            }
        }
        activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Shows message with only a positive close button and no negative button.
     */
    final void showAlertDialog(BaseSlidingFragmentActivity activity, String message) {
        ConfirmDialog dialog = new ConfirmDialog(activity, false);
        dialog.setMessage(message);
        dialog.setPositiveText(activity.getResources().getString(R.string.close));
        dialog.show();
    }

    /**
     * Only a nested ref deep link is supported here. If ref is missing, or handleDeepLink returns
     * false, the not-supported error is shown.
     */
    private void handleNetNews(ApplicationController application, BaseSlidingFragmentActivity activity, Uri data) {
        if (data != null) {
            String ref = data.getQueryParameter("ref");
            if (!TextUtils.isEmpty(ref) && ListUtils.handleDeepLink(application, activity, ref)) {
                return;
            }
        }
        activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Opens settings directly on fragment 18. No feature flag is checked.
     */
    private void openNoteSetting(ApplicationController application, final BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("fragment", 18);
        activity.startActivityOptional(intent, true);
    }

    /**
     * Decodes rowIdBase64 with flag 0 (Base64.DEFAULT) and reads the bytes as UTF-8. Invalid
     * Base64 throws IllegalArgumentException, which is only logged, so the detail screen still
     * opens with an empty row_id. A null input would also end in the catch block.
     */
    private void openOnMediaRow(BaseSlidingFragmentActivity activity, String rowIdBase64) {
        String rowId = "";
        Logger.info(TAG, "rowIdBase64: " + rowIdBase64);
        try {
            rowId = new String(Base64.decode(rowIdBase64, 0), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        Logger.info(TAG, "rowId: " + rowId);
        Intent intent = new Intent(activity, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 9);
        intent.putExtra("show_preview", true);
        intent.putExtra("row_id", rowId);
        activity.startActivityOptional(intent, true);
    }


    /**
     * The feature flag is checked first. With it on, a user with no profile, or one already on the
     * operator's phone, gets the avno_msg_viettel message; everyone else opens AVNOActivity with
     * data 2.
     */
    private void handleRegisterAvno(ApplicationController application, BaseSlidingFragmentActivity activity, String ref) {
        Logger.debug(TAG, "handleSchemaRegisterAVNO ref: " + ref);
        Logger.debug(TAG, "avno: " + application.getAccountBusinessSafe().isAvnoEnabled());
        if (application.getAccountBusinessSafe().isAvnoEnabled()) {
            if (application.getAccountBusinessSafe().getUser() == null || application.getAccountBusinessSafe().isOperatorPhone()) {
                activity.showErrorRes(R.string.avno_msg_viettel);
                return;
            } else {
                Intent intent = new Intent(activity, AVNOActivity.class);
                intent.putExtra("data", 2);
                activity.startActivity(intent);
            }
        } else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Opens the shake screen only when its setting flag is on; otherwise not-supported is shown.
     */
    private void handleShake(ApplicationController application, BaseSlidingFragmentActivity activity) {
        if (application.getSettingBusiness().isShakeEnabled()) NavigationHelper.openShake(activity);
        else activity.showErrorRes(R.string.e666_not_support_function);
    }

    private void handleSonTung(ApplicationController application, BaseSlidingFragmentActivity activity, String ref) {
        Logger.debug(TAG, "handleSchemaSonTung83 ref: " + ref);
        if (application.getSettingBusiness().isSonTungEnabled()) NavigationHelper.openSonTung83(activity);
        else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Reads the global ApplicationController rather than a passed-in application. Anonymous users
     * get the login prompt before any flag is checked. The feature then needs both the saving flag
     * and a domestic operator account.
     */
    private void handleSaving(BaseSlidingFragmentActivity activity) {
        if (activity == null)
            return;
        if(ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()){
            activity.showLoginPrompt();
            return;
        }
        if (ApplicationController.getInstance().getSettingBusiness().isSavingEnabled()
            && ApplicationController.getInstance().getAccountBusinessSafe().isDomesticOperator()) {
            NavigationHelper.openSaving(activity);
        } else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Needs the video feature and a domestic account. If the user's own channel is not known
     * locally, it is loaded first, and a user who turns out to have no channel is sent to create
     * one instead of uploading. A null TabVideoView returns silently with no message.
     */
    private void handleUploadVideo(ApplicationController application, final BaseSlidingFragmentActivity activity) {
        if (!application.getSettingBusiness().isVideoEnabled()) {
            activity.showErrorRes(R.string.e666_not_support_function);
            return;
        }
        if (!application.getAccountBusinessSafe().isVnAccount()) {
            activity.showErrorRes(R.string.e666_not_support_function);
            return;
        }

        final TabVideoView tabVideoView = application.getAppComponent().getTabVideoView();
        if (tabVideoView == null) {
            return;
        }

        Channel channel = tabVideoView.getMyChannel();
        if (channel == null || TextUtils.isEmpty(channel.getId())) {
            activity.showLoadingDialogRes("", R.string.loading);
            application.getAppComponent().getChannelService().loadChannelLegacy(new ChannelCallback() {

                @Override
                public void onChannelLoaded(Channel channel) {
                    // The callback's channel parameter shadows the outer local, so only the
                    // freshly loaded value decides between creating a channel and uploading.
                    if (channel == null || TextUtils.isEmpty(channel.getId())) {
                        tabVideoView.openCreateChannel(activity);
                    } else {
                        tabVideoView.openUploadVideo(activity);
                    }
                }

                @Override
                public void onLoadingComplete() {
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onChannelError(String errorCode) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            });
        } else {
            tabVideoView.openUploadVideo(activity);
        }
    }


    /**
     * Appends a JSON param holding an encrypted user id, the user name and the gender to the game
     * link, then opens it in the in-app web view with the orientation, close and domain options.
     * Checks run in this order: empty link, then network, then the game flag, each returning early
     * with its own error.
     */
    private void openWebGame(ApplicationController application, BaseSlidingFragmentActivity activity, String link,
                             String orientation, String closePopup, String expandedDomain) {
        if (TextUtils.isEmpty(link)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        if (!NetworkUtils.isConnected(application)) {
            activity.showErrorRes(R.string.error_internet_disconnect);
            return;
        }
        SessionManager accountBusiness = application.getAccountBusinessSafe();
        if (!application.getSettingBusiness().isGameEnabled()) {
            activity.showErrorRes(R.string.e666_not_support_function);
            return;
        }

        JSONObject json = new JSONObject();
        StringBuilder stringBuilder = new StringBuilder();
        application.getAvatarBusiness().getAvatarUrl(accountBusiness.getLastChangeAvatar(),
            accountBusiness.getUserJid(), 400, accountBusiness.getUser().getAvatarVerify());
        try {
            // If encryption or a put throws, the exception is logged and whatever fields were
            // already added are still sent.
            json.put("userid", EncryptHelper.getInstance(application).encryptUserId(application, accountBusiness.getUserJid()));
            json.put("username", accountBusiness.getUserName());
            json.put("sex", accountBusiness.getUser().getGender());
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        // The parsed URL serves only to choose the separator. A malformed link is logged and
        // leaves innerQuery null, so ? is used.
        URL url = null;
        String innerQuery = null;
        try {
            url = new URL(link);
            innerQuery = url.getQuery();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "MalformedURLException", e);
        }
        // A link with no query gets ?param= followed by the encoded JSON. A link that already has
        // a=1 keeps it and gets &param= instead. Uri.encode escapes the braces, quotes and colons
        // of the JSON.
        if (TextUtils.isEmpty(innerQuery)) {
            stringBuilder.append(link);
            stringBuilder.append("?");
            stringBuilder.append("param");
            stringBuilder.append("=");
            stringBuilder.append(Uri.encode(json.toString()));
        } else {
            stringBuilder.append(link);
            stringBuilder.append("&");
            stringBuilder.append("param");
            stringBuilder.append("=");
            stringBuilder.append(Uri.encode(json.toString()));
        }

        // The final false is the backConfirm argument; openSurvey passes the value taken from the
        // link instead.
        ListUtils.openWebView(application, activity, stringBuilder.toString(), orientation, closePopup, expandedDomain, false);
    }

    /**
     * Opens SpointActivity with id_game 0 when the spoint flag is on; otherwise not-supported is
     * shown.
     */
    private void handleAccumulate(ApplicationController application, BaseSlidingFragmentActivity v) {
        if (application.getSettingBusiness().isSpointEnabled()) {
            Intent intent = new Intent(v, SpointActivity.class);
            intent.putExtra("id_game", 0);
            v.startActivityOptional(intent, true);
        } else v.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * A non-empty campaign code opens the contact chooser with action 36 and the code as an extra.
     * An empty code shows not-supported.
     */
    private void openCampaign(BaseSlidingFragmentActivity activity, String c) {
        if (!TextUtils.isEmpty(c)) {
            Intent i = new Intent(activity, ChooseContactActivity.class);
            i.putExtra("action_type", 36);
            i.putExtra("deeplink_campaign", c);
            activity.startActivityOptional(i, true);
        } else
            activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Same choice as openHomeWithTab: switch to the contact tab in place, or restart HomeActivity
     * in a cleared task with HOME_TAB_CONTACT set to 1.
     */
    private void openContacts(BaseSlidingFragmentActivity context) {
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).openContactTab();
        } else {
            Intent myIntent = new Intent(context, HomeActivity.class);
            Bundle bun = new Bundle();
            bun.putInt("HOME_TAB_CONTACT", 1);
            myIntent.putExtras(bun);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(myIntent);
        }
    }

    /**
     * With neither qr nor name, opens the guest book list, and a name without qr is rejected. With
     * qr, a saved contact's name overrides the name in the link; when there is no contact and no
     * name, one is derived from the number.
     */
    private void handleLuuBut(ApplicationController application, BaseSlidingFragmentActivity activity, String qr, String name, String avatar) {
        if (application.getSettingBusiness().isGuestBookEnabled()) {
            if ((TextUtils.isEmpty(qr) && TextUtils.isEmpty(name))) {
                GuestBookManager.getInstance(application).openGuestBookList(activity);
            } else if (TextUtils.isEmpty(qr)) {
                activity.showErrorRes(R.string.e666_not_support_function);
            } else {
                Contact contact = application.getContactBusiness().getContactFromNumber(qr);
                boolean isOtherContact = contact != null;
                if (isOtherContact) {
                    name = contact.getName();
                } else if (TextUtils.isEmpty(name)) {
                    name = ListUtils.getNameFromNumber(qr);
                }
                GuestBookManager.getInstance(application).openGuestBookFragment(activity, qr, name);
            }
        } else {
            activity.showErrorRes(R.string.e666_not_support_function);
        }
    }

    /**
     * Opens the guest book history when the guest book flag is on; otherwise not-supported is
     * shown.
     */
    private void handleThiLuuBut(ApplicationController application, BaseSlidingFragmentActivity activity) {
        if (application.getSettingBusiness().isGuestBookEnabled())
            GuestBookManager.getInstance(application).openGuestBookHistory(activity);
        else
            activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Maps the link path to a tab. An empty, null or unknown path keeps tab_home. Paths must match
     * exactly, so /video/ or /Video also fall back to home. A disabled tab shows not-supported; an
     * enabled one opens in HomeActivity when active for this ref, or in a ModuleActivity
     * otherwise.
     */
    private void openHomeTab(ApplicationController application, BaseSlidingFragmentActivity activity, String path, String ref) {
        HomeTabManager.TabType tabEnum = HomeTabManager.TabType.tab_home; //default tab
        if ("/message".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_chat;
        } else if ("/stranger".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_stranger;
        } else if ("/onmedia".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_hot;
        } else if ("/more".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_more;
        } else if ("/video".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_video;
        } else if ("/call".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_call;
        } else if ("/movie".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_movie;
        } else if ("/music".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_music;
        } else if ("/news".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_news;
        } else if ("/wap".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_wap;
        } else if ("/selfcare".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_selfcare;
        } else if ("/myviettel".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_my_viettel;
        } else if ("/tiin".equals(path)) {
            tabEnum = HomeTabManager.TabType.tab_tiins;
        }

        if (HomeTabManager.isTabEnabled(tabEnum, application)) {
            if (HomeTabManager.getInstance(application).isTabActive(tabEnum, ref)) {
                // openTab logs analytics and then switches tabs. The module path logs only for the
                // tabs that startModuleTab handles itself.
                openTab(activity, tabEnum, ref);
            } else {
                openTabInModule(activity, tabEnum, ref);
            }
        } else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Anonymous users are redirected through openUrl to the intro link with ref 95, which comes
     * back into handleSchemaLink under the intro host. Signed-in users with no number open action
     * screen 25; with a number, they send an SMS invite.
     */
    private void handleInvite(ApplicationController application, BaseSlidingFragmentActivity activity, String number) {
        if (application.getAccountBusinessSafe().isAnonymousLogin()) {
            String uri = "mocha://intro?ref=95";
            openUrl(activity, uri);
        } else {
            if (TextUtils.isEmpty(number)) {
                NavigationHelper.openActionScreen(activity, 25);
            } else {
                // The single number is wrapped in a one-element list because inviteBySms takes a
                // list.
                ArrayList<String> listNumberPhoneInvite = new ArrayList<>();
                listNumberPhoneInvite.add(number);
                InviteFriendHelper.getInstance().inviteBySms(application, activity, listNumberPhoneInvite, true);
            }
        }
    }

    /**
     * Opens the game list with id_game -1 when games are enabled; otherwise not-supported is
     * shown.
     */
    private void openListGames(ApplicationController application, BaseSlidingFragmentActivity activity) {
        if (application.getSettingBusiness().isGameEnabled()) {
            Intent i = new Intent(activity, ListGamesActivity.class);
            i.putExtra("id_game", -1);
            activity.startActivityOptional(i, true);
        } else
            activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Checks run in order: the feature flag, then anonymous users, who go to the intro link with
     * ref 93, then rest. An empty rest lists the games, sos opens the contact chooser with action
     * 35, and sharefb shares linkShare or, failing that, imageShareFb, but only when serviceCode
     * is set. sharefb with no serviceCode, or with nothing to share, does nothing and shows no
     * message.
     */
    private void handleLuckyWheel(ApplicationController application, BaseSlidingFragmentActivity activity, String rest, String linkShare, String serviceCode, String imageShareFb) {
        if (application.getSettingBusiness().isLuckyWheelEnabled()) {
            if (application.getAccountBusinessSafe().isAnonymousLogin()) {
                String uri = "mocha://intro?ref=93";
                openUrl(activity, uri);
            } else {
                if (TextUtils.isEmpty(rest))
                    LuckyWheelHelper.getInstance(application).openListGames(activity);
                else {
                    if ("sos".equals(rest)) {
                        Intent i = new Intent(activity, ChooseContactActivity.class);
                        i.putExtra("action_type", 35);
                        activity.startActivityOptional(i, true);
                    } else if ("sharefb".equals(rest)) {
                        if (!TextUtils.isEmpty(serviceCode)) {
                            if (!TextUtils.isEmpty(linkShare)) {
                                ShareHelper.shareLinkToFacebook(activity, linkShare, serviceCode);
                            } else if (!TextUtils.isEmpty(imageShareFb)) {
                                ShareHelper.shareRemoteImageToFacebook(activity, imageShareFb, serviceCode);
                            }
                        }
                    } else
                        activity.showErrorRes(R.string.e666_not_support_function);
                }
            }
        } else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Builds an unsaved feed item from the link's URL and item fields and hands it to
     * FeedItemHelper. Only two feed callbacks act. Expand stores the feed as the current one and
     * opens its detail screen with the URL. Collapse follows the feed content's link as a deep
     * link. A view selection with index 135 plays the item with the same callback.
     */
    private void openMusicShare(final BaseSlidingFragmentActivity context, final ApplicationController application, final String url, final String itemId, final String itemName, final String itemType) {
        Logger.info(TAG, "url: " + url);
        FeedModelOnMedia feedModel = new FeedModelOnMedia();
        final FeedContent content = new FeedContent();
        content.setUrl(url);
        content.setItemType(itemType);
        content.setItemId(itemId);
        content.setItemName(itemName);
        content.setCountLike(-1);

        feedModel.setFeedContent(content);
        final FeedItemHelper feedItemHelper = new FeedItemHelper(context);
        FeedCallback callback = new FeedCallback() {
            @Override
            public void onFeedLoaded(FeedModelOnMedia feed) {

            }

            @Override
            public void onFeedIdLoaded(String id) {

            }

            @Override
            public void onFeedUpdated(FeedModelOnMedia feed) {

            }

            @Override
            public void onFeedExpanded(FeedModelOnMedia feed) {
                application.getFriendBusiness().setCurrentFeed(feed);
                Intent intent = new Intent(context, OnMediaActivityNew.class);
                intent.putExtra("type_fragment", 8);
                intent.putExtra("data", url);
                intent.putExtra("feeds_data", feed);
                context.startActivityOptional(intent, true);
            }

            @Override
            public void onFeedCollapsed(FeedModelOnMedia feed) {
                String deeplink = feed.getFeedContent().getLink();
                ListUtils.handleDeepLink(application, context, deeplink);
            }

            @Override
            public void onFeedRemoved(FeedModelOnMedia feedModel) {

            }

            @Override
            public void onFeedPinned(FeedModelOnMedia feed) {

            }
        };
        feedItemHelper.handleMediaItemClick(feedModel, callback, new ItemViewListener() {
            @Override
            public void onViewItemSelected(View view, Object entry, int indexClicked) {
                if (indexClicked == 135) {
                    FeedModelOnMedia feed = (FeedModelOnMedia) entry;
                    feedItemHelper.playFeedItem(feed, callback);
                }
            }
        });
    }

    /**
     * All three of id, name and avatar are required. The official thread is found or created with
     * 0 as its last argument and then opened; a missing value gives the generic error.
     */
    private void openOfficialAccount(ApplicationController application, BaseSlidingFragmentActivity activity, String idString, String name, String avatar) {
        if (!TextUtils.isEmpty(idString) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(avatar)) {
            ChatManager threadManager = application.getThreadManager();
            ThreadModel thread = threadManager.findOrCreateOfficialThread(idString, name, avatar, 0);
            NavigationHelper.navigateToThread(activity, thread);
        } else {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Builds a FeedContent holding only the URL, with like count -1. Only that content, not the
     * wrapping feedModel, goes into the intent, together with feed type 6 and the get_detail_url
     * flag.
     */
    private void openOnMediaLink(BaseSlidingFragmentActivity activity, String ref) {
        Logger.info(TAG, "ref: " + ref);
        FeedModelOnMedia feedModel = new FeedModelOnMedia();
        FeedContent content = new FeedContent();
        content.setUrl(ref);
        content.setCountLike(-1);

        feedModel.setFeedContent(content);
        Intent intent = new Intent(activity, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 9);
        intent.putExtra("show_preview", true);
        intent.putExtra("data", ref);
        intent.putExtra("content_data", content);
        intent.putExtra("get_detail_url", true);
        intent.putExtra("feed_type", 6);
        activity.startActivityOptional(intent, true);
    }

    /**
     * The link is honoured only for the user it names, meaning user must equal the signed-in jid;
     * anyone else gets user-invalid. ref is decrypted to JSON and parsed into a MediaModel. When
     * the model is valid, the music room join check runs with mode 5, and only onAllowed posts the
     * song. Decryption or parse exceptions show the generic error.
     */
    private void openPostStranger(final ApplicationController application, final BaseSlidingFragmentActivity activity, final String ref, String user) {
        if (!TextUtils.isEmpty(ref) && !TextUtils.isEmpty(user)) {
            String toNumber = application.getAccountBusinessSafe().getUserJid();
            if (user.equals(toNumber)) {
                try {
                    String sKey = "YOUR_DECRYPTION_KEY";
                    String json = CryptoHelper.decrypt(ref, sKey);
                    final MediaModel songModel = new Gson().fromJson(json, MediaModel.class);

                    // A null model, for example from empty JSON, and a model that fails isValid
                    // both give the music note message rather than the generic error.
                    if (songModel != null && songModel.isValid()) {
                        application.getMusicRoomManager().checkJoinRoom(activity, 5,
                                null, activity.getResources().getString(R.string.stranger),
                                new InviteResponseListener() {
                                    @Override
                                    public void onAllowed() {
                                        sendMusicToStranger(application, activity, songModel);
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                    } else {
                        activity.showErrorRes(R.string.msg_note_keeng_together_music);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            } else {
                activity.showErrorRes(R.string.e405_user_invalid);
            }
        } else {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * An empty number opens the user's own profile. A saved contact wins over a stranger with the
     * same number, and a number known as neither gives user-invalid.
     */
    private void openProfile(ApplicationController application, BaseSlidingFragmentActivity activity, String number) {
        if (TextUtils.isEmpty(number)) {
            NavigationHelper.openMyProfile(activity);
        } else {
            Contact contact = application.getContactBusiness().getContactFromNumber(number);
            ContactEntity stranger = application.getStrangerManager().getStranger(number);
            if (contact != null) {
                //cho di den trang ca nhan (openContactDetail)
                openContactDetail(activity, contact, null);
            } else if (stranger != null) {
                openContactDetail(activity, null, stranger);
            } else {
                activity.showErrorRes(R.string.e405_user_invalid);
            }
        }
    }

    /**
     * data is cast to Serializable before it is stored, so callers must pass null or a
     * Serializable object; anything else throws ClassCastException.
     */
    private void openSelfCareTab(BaseSlidingFragmentActivity activity, int type, Object data) {
        if (activity == null) return;
        Intent intent = new Intent(activity, TabSelfCareActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("DATA", (Serializable) data);
        activity.startActivity(intent);
    }

    private void handleQr(ApplicationController application, BaseSlidingFragmentActivity activity) {
        if (application.getSettingBusiness().isQrScanEnabled()) NavigationHelper.openQrScanner(activity);
        else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * data is the link's path. Seven exact paths map to a selfcare TYPE, some with an SCBundle
     * argument. Any other non-null path opens nothing and shows no error. A disabled feature gives
     * not-supported.
     */
    private void handleSelfCare(ApplicationController application, BaseSlidingFragmentActivity activity, String data) {
        if (application.getSettingBusiness().isSelfCareEnabled()) {
            if (data.equals("/loyalty")) {
                openSelfCareTab(activity, 13, null);
            } else if (data.equals("/packages")) {
                // /packages and /vas share TYPE 10 and differ only in the SCBundle argument, 0 or
                // 1.
                openSelfCareTab(activity, 10, new SCBundle(0));
            } else if (data.equals("/vas")) {
                openSelfCareTab(activity, 10, new SCBundle(1));
            } else if (data.equals("/myshare")) {
                openSelfCareTab(activity, 14, null);
            } else if (data.equals("/mycredit")) {
                openSelfCareTab(activity, 16, null);
            } else if (data.equals("/charginghistory")) {
                openSelfCareTab(activity, 2, new SCBundle(1));
            } else if (data.equals("/findstores")) {
                openSelfCareTab(activity, 6, null);
            }
        } else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * syncDesktop is forwarded unchanged as the sync_desktop extra.
     */
    private void openBackup(BaseSlidingFragmentActivity activity, int syncDesktop) {
        if (activity == null) return;
        Intent intent = new Intent(activity, BackupActivity.class);
        intent.putExtra("sync_desktop", syncDesktop);
        activity.startActivityOptional(intent, true);
    }


    /**
     * With no path, settings open with -1. /translate opens SettingActivity with fragment 2 when
     * the account allows translation, and otherwise still opens it with -1. /moreapp opens the
     * more-apps screen. Any other path does nothing.
     */
    private void handleSetting(ApplicationController application, BaseSlidingFragmentActivity activity, String path, String idTabHome) {
        if (TextUtils.isEmpty(path)) {
            NavigationHelper.openSetting(activity, -1);
        } else {
            int fragment = -1;
            if ("/translate".equals(path)) {
                if (application.getAccountBusinessSafe().isTranslatable()) {
                    fragment = 2;
                }
                Intent intent = new Intent(activity, SettingActivity.class);
                intent.putExtra("fragment", fragment);
                activity.startActivityOptional(intent, true);
            } else if ("/moreapp".equals(path)) {
                NavigationHelper.openMoreApps(activity);
            }
        }
    }

    /**
     * Gated on the call-out flag; when it is on, the account dialog is shown with a null argument.
     */
    private void handleChargeMoney(ApplicationController application, BaseSlidingFragmentActivity activity) {
        Logger.info(TAG, "handleSchemaChargeMoney");
        if (application.getAccountBusinessSafe().isCallOutEnabled()) {
            activity.showAccountDialog(null);
        } else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Records the analytics event before navigating, so opening the discover screen is always
     * counted when the flag is on.
     */
    private void handleDiscover(ApplicationController application, BaseSlidingFragmentActivity activity) {
        if (application.getSettingBusiness().isDiscoverEnabled()) {
            activity.trackingEventRes(R.string.ga_category_discover, R.string.ga_action_open_discover,
                    R.string.ga_action_open_discover);
            NavigationHelper.openDiscover(activity, "", 13, 0, false);
        } else {
            activity.showErrorRes(R.string.e666_not_support_function);
        }
    }

    /**
     * The gate is isCallOutEnabled. The avno flag is only written to the log here.
     */
    private void handleManageAvno(ApplicationController application, BaseSlidingFragmentActivity activity, String ref) {
        Logger.debug(TAG, "handleSchemaManageAVNO avno: " + application.getAccountBusinessSafe().isAvnoEnabled());
        if (application.getAccountBusinessSafe().isCallOutEnabled()) {
            NavigationHelper.openAvnoManager(activity);
        } else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Opens action screen 41 when call-out is enabled; otherwise not-supported is shown.
     */
    private void handleCalloutGuide(ApplicationController application, BaseSlidingFragmentActivity activity) {
        Logger.info(TAG, "handleSchemaCalloutGuide");
        if (application.getAccountBusinessSafe().isCallOutEnabled()) {
            NavigationHelper.openActionScreen(activity, 41);
        } else {
            activity.showErrorRes(R.string.e666_not_support_function);
        }
    }

    /**
     * Opens the call screen with 5 and checks no flag or account state.
     */
    private void handleCallNow(ApplicationController application, BaseSlidingFragmentActivity activity) {
        NavigationHelper.openCallScreen(activity, 5);
    }

    /**
     * Needs the avno flag and a non-empty stored phone number before action screen 40 opens.
     */
    private void handleTbDoiSo(ApplicationController application, BaseSlidingFragmentActivity activity) {
        if (application.getAccountBusinessSafe().isAvnoEnabled()
            && !TextUtils.isEmpty(application.getAccountBusinessSafe().getUserPhoneNumber()))
            NavigationHelper.openActionScreen(activity, 40);
        else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * A missing or unparseable id becomes 0L. When no collection matches, StickerActivity still
     * opens, with collection id 0 and update false.
     */
    private void openSticker(ApplicationController application, BaseSlidingFragmentActivity activity, String stickerId) {
        Intent intent = new Intent(activity, StickerActivity.class);
        StickerCollection sticker = application.getStickerBusiness().getStickerCollectionById(TextHelper.parseLong(stickerId, 0L));
        if (sticker != null) {
            intent.putExtra("sticker_collection_id", sticker.getServerId());
            intent.putExtra("update_sticker", sticker.isUpdateCollection());
        } else {
            intent.putExtra("sticker_collection_id", 0);
            intent.putExtra("update_sticker", false);
        }
        activity.startActivity(intent);
    }

    /**
     * Wraps the text in one new text message and opens the share dialog with source type 4. A null
     * text is stored in the message as it is.
     */
    private void shareText(BaseSlidingFragmentActivity activity, String text) {
        ArrayList<ChatMessage2> listMessages = new ArrayList<>();
        ChatMessage2 message = new ChatMessage2();
        message.setMessageType(MessageConstants.MessageType.text);
        message.setContent(text);
        listMessages.add(message);
        ShareContentBusiness shareContentBusiness = new ShareContentBusiness(activity, listMessages,false);
        shareContentBusiness.setSourceType(4);
        shareContentBusiness.showShareMessagesDialog();
    }

    /**
     * An empty ref shares the download-link string resource instead; the type argument is passed
     * through unchanged.
     */
    private void shareFacebook(BaseSlidingFragmentActivity activity, String paramRef, String type) {
        FacebookShareHelper helper = new FacebookShareHelper(activity);
        String linkContent = TextUtils.isEmpty(paramRef) ? activity.getResources().getString(R.string.link_download_mocha) : paramRef;
        helper.shareLinkWithHashtag(activity, activity.getCallbackManager(), linkContent, null, null, null, type);
    }

    /**
     * Opens ChangeNumberActivity only when the account allows changing the number.
     */
    private void handleChangeNumber(ApplicationController application, BaseSlidingFragmentActivity activity) {
        if (application.getAccountBusinessSafe().isChangeNumberEnabled()) {
            Intent intent = new Intent(activity, ChangeNumberActivity.class);
            activity.startActivityOptional(intent, true);
        } else {
            activity.showErrorRes(R.string.e666_not_support_function);
        }
    }

    /**
     * With number, name, avatar and user, the link is accepted only for the user whose jid it
     * names. Without user, any account may follow it. With any of number, name or avatar missing,
     * settings open on fragment 9. number is used as a room id by openContactChat.
     */
    private void handleStar(ApplicationController application, BaseSlidingFragmentActivity activity, String number, String name, String avatar, String user) {
        if (application.getSettingBusiness().isStarEnabled()) {
            if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(user)) {
                String toNumber = application.getAccountBusinessSafe().getUserJid();
                if (user.equals(toNumber)) {
                    openContactChat(application, activity, number, name, avatar);
                } else {
                    activity.showErrorRes(R.string.e405_user_invalid);
                }
            } else if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(avatar)) {
                openContactChat(application, activity, number, name, avatar);
            } else {
                Intent intent = new Intent(activity, SettingActivity.class);
                intent.putExtra("fragment", 9);
                activity.startActivityOptional(intent, true);
            }
        } else
            activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * Handles an external intent that carries a sender, a friend, an action and song JSON. Without
     * a user secret it opens the intro and login screen. Both numbers are parsed against the
     * user's region and normalised from E.164, and the sender must be the signed-in user. chat
     * opens or creates a thread with the friend; together_music starts a music room from the song.
     */
    public void handleIntentAction(ApplicationController application, BaseSlidingFragmentActivity activty, Intent intent) {
        String senderNumber = intent.getStringExtra("sender_number");
        String friendNumber = intent.getStringExtra("friend_number");
        String action = intent.getStringExtra("action");
        String songModel = intent.getStringExtra("song_model");
        UserInfo2 userInfo = application.getAccountBusinessSafe().getUser();
        if (!application.getAccountBusinessSafe().hasUserSecret()) {
            NavigationHelper.openIntroLogin(activty, true);
            return;
        }
        Resources res = application.getResources();
        Phonenumber.PhoneNumber phoneFriend = PhoneNumberHelper.getInstance().parsePhoneNumber(application.getPhoneNumberUtil(), friendNumber, userInfo.getRegionCode());
        Phonenumber.PhoneNumber phoneSender = PhoneNumberHelper.getInstance().parsePhoneNumber(application.getPhoneNumberUtil(), senderNumber, userInfo.getRegionCode());

        // A chat action also needs a parseable friend number. Other actions need only a parseable
        // sender.
        if (phoneSender == null
            || ("chat".equals(action) && phoneFriend == null)) {
            activty.showMessageOnUi(res.getString(R.string.e405_user_invalid), Toast.LENGTH_LONG);
        } else {
            String useNumber = userInfo.getJidNumber();
            // When the friend number cannot be parsed for a non-chat action, the raw value is kept
            // but never used.
            if (phoneFriend != null)
                friendNumber = PhoneNumberHelper.getInstance().normalizeNumber(application.getPhoneNumberUtil().
                    format(phoneFriend, PhoneNumberUtil.PhoneNumberFormat.E164));
            senderNumber = PhoneNumberHelper.getInstance().normalizeNumber(application.getPhoneNumberUtil().
                format(phoneSender, PhoneNumberUtil.PhoneNumberFormat.E164));

            if (("chat".equals(action) && TextUtils.isEmpty(friendNumber)) ||
                !useNumber.equals(senderNumber)) {
                activty.showMessageOnUi(res.getString(R.string.e405_user_invalid), Toast.LENGTH_LONG);
            } else if ("chat".equals(action) && useNumber.equals(friendNumber)) {
                activty.showMessageOnUi(res.getString(R.string.msg_not_send_me), Toast.LENGTH_LONG);
            } else if ("chat".equals(action)) {
                ChatManager threadManager = application.getThreadManager();
                ThreadModel threadChat = threadManager.findExistingThread(friendNumber);
                Contact contact = application.getContactBusiness().getContactFromNumber(friendNumber);
                // Runs only when no thread exists yet. A known stranger gets a stranger thread, or
                // an other-app stranger thread for that type. A saved contact gets a normal thread
                // only if they are an app user, or if both sides are on the operator's network.
                // For example, a saved non-user on another network gets an invite suggestion
                // instead.
                if (threadChat == null) {
                    if (contact == null) { //trong trường hợp contact là người lạ (chưa có trong danh bạ)
                        ContactEntity abcStranger = application.getStrangerManager().getStranger(friendNumber);
                        if (abcStranger != null) {
                            if (abcStranger.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                                threadChat = threadManager.createOtherAppStrangerThread(friendNumber, abcStranger, true);
                            } else {
                                threadChat = threadManager.createStrangerThread(friendNumber, abcStranger, true);
                            }
                        }
                    } else { // khách là khách trong danh bạ
                        if (contact.isMochaUser() ||
                            (application.getAccountBusinessSafe().isOperatorPhone() && contact.isViettel())) {
                            threadChat = threadManager.createThread(friendNumber);
                        }
                    }
                }
                if (threadChat != null) {
                    NavigationHelper.navigateToThread(activty, threadChat);
                } else {
                    if (contact != null) {
                        InviteFriendHelper.getInstance().showRecommendInvite(application, activty, contact.getName(), contact.getRawNumber(), false);
                    } else {
                        activty.showMessageOnUi(res.getString(R.string.e405_user_invalid), Toast.LENGTH_LONG);
                    }
                }
            } else if ("together_music".equals(action)) {
                // Gson errors are caught and shown as a fixed raw toast text. A null or invalid
                // model shows the music note message instead.
                Gson gson = new Gson();
                MediaModel songModelObject = null;
                try {
                    songModelObject = gson.fromJson(songModel, MediaModel.class);
                    if (songModelObject == null || !songModelObject.isValid()) {
                        activty.showMessageOnUi(res.getString(R.string.msg_note_keeng_together_music), Toast.LENGTH_LONG);
                    } else {
                        Logger.debug(TAG, "songModel: " + songModelObject.toString());
                        NavigationHelper.startMusicRoom(activty, 28, null, songModelObject, null, false, true, -1, true);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    activty.showMessageOnUi("Exception gson.fromJson", Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Requires a package id. Opens the contact chooser with an empty member list, action 45, the
     * package id and the optional message.
     */
    public void openCalledLimitedContacts(final ApplicationController application, BaseSlidingFragmentActivity activity, String packageId, String msg) {
        if (TextUtils.isEmpty(packageId)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
            Intent intent = new Intent(activity, ChooseContactActivity.class);
            Bundle data = new Bundle();
            data.putStringArrayList("list_member", new ArrayList<String>());
            data.putInt("action_type", 45);
            data.putString("package_id", packageId);
            data.putString("msg", msg);
            intent.putExtras(data);
            activity.startActivity(intent);
        }
    }

    /**
     * roomId names a room thread. If the thread is missing or not joined, the room is followed
     * under a loading dialog, passing the cached avatar status or 0 when none is known. Both
     * follow callbacks dismiss the dialog before acting, and success opens the returned thread.
     */
    public void openContactChat(ApplicationController application, final BaseSlidingFragmentActivity activity, String roomId, String name, String avatar) {
        ThreadModel threadMessage = application.getThreadManager().findRoomThread(roomId);
        if (threadMessage == null || !threadMessage.isJoined()) {
            FollowRoomCallback followRoomCallback = new FollowRoomCallback() {
                @Override
                public void onSuccess(ThreadModel threadModel) {
                    activity.dismissLoadingDialog();
                    openChat(activity, threadModel.getId(), threadModel.getThreadType());
                }

                @Override
                public void onError(int errorCode, String message) {
                    activity.dismissLoadingDialog();
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            };
            activity.showLoadingDialogRes("", R.string.loading);
            AvatarModel avatarModel = application.getContactDataManager().findByRoomId(roomId);

            int status = (avatarModel == null) ? 0 : avatarModel.getStatus();

            RoomChatManager.getInstance(application).followRoom(roomId, name, avatar, status, followRoomCallback);
        } else {
            openChat(activity, threadMessage.getId(), threadMessage.getThreadType());
        }
    }

    /**
     * Thin wrapper so every handler opens chats through the same navigation call.
     */
    private void openChat(BaseSlidingFragmentActivity activity, int threadId, int threadType) {
        NavigationHelper.navigateToChat(activity, threadId, threadType);
    }

    /**
     * Same chooser setup as openCalledLimitedContacts, but with action 46 and gated on the
     * call-out flag instead of a non-empty package id, so an empty id is passed through.
     */
    private void handleSetCalloutFree(final ApplicationController application, BaseSlidingFragmentActivity activity, String packageId, String msg) {
        if (application.getAccountBusinessSafe().isCallOutEnabled()) {
            Intent intent = new Intent(activity, ChooseContactActivity.class);
            Bundle data = new Bundle();
            data.putStringArrayList("list_member", new ArrayList<String>());
            data.putInt("action_type", 46);
            data.putString("package_id", packageId);
            data.putString("msg", msg);
            intent.putExtras(data);
            activity.startActivity(intent);
        } else {
            activity.showErrorRes(R.string.e666_not_support_function);
        }
    }

    /**
     * Anonymous users go to the intro link with ref 91. Others open the game only when a user
     * secret exists; otherwise nothing happens and no message is shown.
     */
    private void handleGameIq(ApplicationController application, BaseSlidingFragmentActivity activity, String id) {
        if (application.getAccountBusinessSafe().isAnonymousLogin()) {
            String uri = "mocha://intro?ref=91";
            openUrl(activity, uri);
        } else {
            if (application.getAccountBusinessSafe().hasUserSecret()) {
                ViettelIQActivity.launch(activity, id);
            }
        }
    }

    /**
     * Opens settings directly on fragment 20.
     */
    private void openTabSetup(BaseSlidingFragmentActivity activity) {
        NavigationHelper.openSetting(activity, 20);
    }


    /**
     * Same gating as handleGameIq, including the intro ref 91, but it starts GameLiveActivity.
     */
    private void handleGameLive(ApplicationController application, BaseSlidingFragmentActivity activity, String id) {
        if (application.getAccountBusinessSafe().isAnonymousLogin()) {
            String uri = "mocha://intro?ref=91";
            openUrl(activity, uri);
        } else {
            if (application.getAccountBusinessSafe().hasUserSecret()) {
                GameLiveActivity.start(activity, id);
            }
        }
    }


    /**
     * The user's own stranger room is removed and the confide session cleared before
     * HomeActivity's list is refreshed from getConfideRooms. Only after that is the post dialog
     * shown. Other host activities skip the list refresh.
     */
    public void confirmPostConfide(final ApplicationController application, BaseSlidingFragmentActivity activity, final boolean cancelable, final StrangerResultListener callback) {
        final String userJid = application.getAccountBusinessSafe().getUserJid();
        application.getMusicRoomManager().removeStrangerRoom(userJid, true);
        application.getMusicRoomManager().clearConfideSession();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).updateStrangerRooms(application.getMusicRoomManager().getConfideRooms(), true);
        }
        showPostConfideDialog(application, activity, cancelable, callback);
    }

    /**
     * Nothing here dismisses the loading dialog, so closing it is left to IntroPopupCallback,
     * which receives this handler and the activity.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void handleIntro(ApplicationController application, BaseSlidingFragmentActivity activity, final String id) {
        activity.showLoadingDialogRes("", R.string.loading);
        PopupManager.getInstance().loadPopupIntro(application, id, new IntroPopupCallback(this, activity));
    }


    /**
     * Posts the song to the stranger rooms under a waiting dialog. On success the returned rooms
     * are pushed to whichever host activity type is showing, and the stranger tab opens through
     * openTab, which also logs analytics. On error, the manager's message for the code is toasted.
     */
    private void sendMusicToStranger(final ApplicationController application, final BaseSlidingFragmentActivity activity,
                                     final MediaModel songModel) {
        activity.showLoadingDialog(null, activity.getResources().getString(R.string.waiting));
        final StrangerResultListener musicCallback = new StrangerResultListener() {
            @Override
            public void onLoaded(ArrayList<MediaItem> listRooms, boolean shouldHide) {
                activity.dismissLoadingDialog();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).updateStrangerRooms(listRooms, false);
                } else if (activity instanceof ModuleActivity) {
                    ((ModuleActivity) activity).updateStrangerList(listRooms, false);
                }
                openTab(activity, HomeTabManager.TabType.tab_stranger, null);
            }

            @Override
            public void onError(int errorCode) {
                activity.dismissLoadingDialog();
                String errorMsg = application.getMusicRoomManager().getErrorMessage(errorCode, null, false);
                activity.showMessageOnUi(errorMsg, Toast.LENGTH_LONG);
            }
        };
        application.getMusicRoomManager().postStrangerMusic(songModel, musicCallback);
    }

    /**
     * Only anonymous users are asked to log in; a signed-in user gets not-supported.
     */
    private void handleLogin(ApplicationController application, BaseSlidingFragmentActivity activity) {
        if (application.getAccountBusinessSafe().isAnonymousLogin()) {
            activity.requireLogin();
        } else activity.showErrorRes(R.string.e666_not_support_function);
    }

    /**
     * -1 means no preselected fragment, so data_frag is left out.
     */
    private void openContactList(BaseSlidingFragmentActivity activity, int tab) {
        Intent intent = new Intent(activity, ContactListActivity.class);
        if (tab != -1) {
            intent.putExtra("data_frag", tab);
        }
        activity.startActivityOptional(intent, true);
    }

    /**
     * One dialog serves both registering and cancelling. isRegister picks the title and is handed
     * to RegisterPackageConfirmListener, which the positive button triggers.
     */
    private void showRegisterPkgDialog(ApplicationController application, BaseSlidingFragmentActivity activity, String packageId,
                                       String content, boolean isRegister) {
        Resources res = activity.getResources();
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitle(isRegister ? R.string.title_confirm_register_pkg_avno : R.string.title_confirm_cancel_pkg_avno);
        dialog.setMessage(content);
        dialog.setPositiveText(res.getString(R.string.ok));
        dialog.setNegativeText(res.getString(R.string.cancel));
        dialog.setPositiveListener(new RegisterPackageConfirmListener(this, activity, application, packageId, isRegister));
        dialog.show();
    }

    /**
     * When contact is null, stranger must be non-null because it is dereferenced. Type 1 passes
     * the contact's number id; type 3 passes the stranger's name, number and avatar.
     */
    private void openContactDetail(BaseSlidingFragmentActivity activity, Contact contact, ContactEntity stranger) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        if (contact != null) {
            bundle.putInt("CONTACT_DETAIL_TYPE", 1);
            bundle.putString("number_id", contact.getNumberId());
        } else {
            bundle.putInt("CONTACT_DETAIL_TYPE", 3);
            bundle.putString("name", stranger.getFriendName());
            bundle.putString("STRANGER_PHONE_NUMBER", stranger.getPhoneNumber());
            bundle.putString("lc_avatar", stranger.getAvatarUrl());
        }
        intent.putExtras(bundle);
        activity.startActivityOptional(intent, true);
    }

    /**
     * Priority order: a deep-link URL goes back through handleDeepLink even when video is
     * disabled; then the video flag; then the empty check. A channel link with an id opens that
     * channel, and one without an id opens the payment web view. A video link plays directly, and
     * anything else opens the web view.
     */
    public void handleMochaVideo(ApplicationController application, final BaseSlidingFragmentActivity activity, String url) {
        if (TextHelper.getInstance().isDeeplinkUrl(url)) {
            ListUtils.handleDeepLink(application, activity, url);
        } else if (!application.getSettingBusiness().isVideoEnabled()) {
            activity.showErrorRes(R.string.e666_not_support_function);
        } else {
            if (TextUtils.isEmpty(url)) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
                return;
            }
            if (TextHelper.getInstance().isChannelLink(url)) {
                String id = TextHelper.getInstance().getChannelIdFromLink(url);
                if (TextUtils.isEmpty(id)) {
                    DomainManager.openPaymentWebView(application, activity, url);
                } else {
                    DeeplinkHandler.getInstance().handleKenhVideo(application, activity, id);
                }
            } else if (TextHelper.getInstance().isVideoLink(url)) {
                // A Video with no channel, and with both link and original path set to the URL, is
                // all that playVideo is given here.
                Video video = new Video();
                video.setChannel(null);
                video.setLink(url);
                video.setOriginalPath(url);
                application.getAppComponent().getTabVideoView().playVideo(activity, video);
            } else {
                DomainManager.openPaymentWebView(application, activity, url);
            }
        }
    }

    /**
     * Mirrors openWebGame but sends the plain jid, the user name, the gender and the avatar URL,
     * and passes backConfirm through. The JSON param is appended only when the URL's domain
     * matches the file domain, compared without regard to case.
     */
    public void openSurvey(ApplicationController application, BaseSlidingFragmentActivity activity, String url,
                           String orientation, String closePopup, String expandedDomain, boolean backConfirm) {
        if (TextUtils.isEmpty(url)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        if (!NetworkUtils.isConnected(application)) {
            activity.showErrorRes(R.string.error_internet_disconnect);
            return;
        }
        SessionManager accountBusiness = application.getAccountBusinessSafe();
        JSONObject json = new JSONObject();
        StringBuilder stringBuilder = new StringBuilder();
        String urlImage = application.getAvatarBusiness().getAvatarUrl(accountBusiness.getLastChangeAvatar(),
            accountBusiness.getUserJid(), 400, accountBusiness.getUser().getAvatarVerify());
        try {
            json.put("phonenumber", accountBusiness.getUserJid());
            json.put("username", accountBusiness.getUserName());
            json.put("sex", accountBusiness.getUser().getGender());
            json.put("avatar", urlImage);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        URL url1 = null;
        String innerQuery = null;
        try {
            url1 = new URL(url);
            innerQuery = url1.getQuery();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "MalformedURLException", e);
        }
        // the user's details go only to a survey on the app's own host
        if (!TextHelper.getDomain(url).equalsIgnoreCase(TextHelper.getDomain(DomainManager.getInstance(application).getFileDomain()))) {
            stringBuilder.append(url);
        } else if (TextUtils.isEmpty(innerQuery)) {
            stringBuilder.append(url);
            stringBuilder.append("?");
            stringBuilder.append("param");
            stringBuilder.append("=");
            stringBuilder.append(Uri.encode(json.toString()));
        } else {
            stringBuilder.append(url);
            stringBuilder.append("&");
            stringBuilder.append("param");
            stringBuilder.append("=");
            stringBuilder.append(Uri.encode(json.toString()));
        }
        ListUtils.openWebView(application, activity, stringBuilder.toString(), orientation, closePopup, expandedDomain, backConfirm);
    }

    /**
     * The jid from ref is passed straight to callPhoneNumber when calling is enabled.
     */
    private void handleCallMocha(ApplicationController application, BaseSlidingFragmentActivity activity, String friendJid) {
        if (application.getAccountBusinessSafe().isCallEnabled()) {
            application.getCallManager().callPhoneNumber(activity, friendJid, false, true);
        } else {
            activity.showErrorRes(R.string.e666_not_support_function);
        }
    }

    /**
     * When already in CallHistoryDetailActivity and src is 1, the detail fragment is refreshed in
     * place rather than a second history screen being opened.
     */
    private void handleCallDetail(ApplicationController application, BaseSlidingFragmentActivity activity, String from) {
        if (!application.getAccountBusinessSafe().isCallOutEnabled())
            activity.showErrorRes(R.string.e666_not_support_function);
        else if (activity instanceof CallHistoryDetailActivity && "1".equals(from)) {
            ((CallHistoryDetailActivity) activity).refreshDetailFragment();
        } else {
            NavigationHelper.openCallHistory(application, activity);
        }
    }

    /**
     * Handles the myviettel scheme by reading a package name from configuration. When the
     * package-name branch does not apply, the URI is fired as ACTION_VIEW.
     */
    private void openMyViettel(BaseSlidingFragmentActivity activity, Uri data) {
        if (activity == null || data == null) return;
        String packageName = ApplicationController.getInstance().getSettingBusiness().getConfigValue("android.myviettel.package.name");
        if (!TextUtils.isEmpty(packageName) && !IntentHelper.isAppInstalled(activity, packageName)) {
            IntentHelper.openApp(activity, packageName);
        } else {
            // If no activity can handle the URI, the exception is printed and ignored.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(data);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires video enabled and a domestic account, and a null TabVideoView returns silently. An
     * empty id means the user's own channel: it is used when cached, and otherwise loaded,
     * offering channel creation when there is none. A given id is requested from the service, and
     * a null result gives the generic error.
     */
    public void handleKenhVideo(ApplicationController application, final BaseSlidingFragmentActivity activity, String id) {
        if (!application.getSettingBusiness().isVideoEnabled() || !application.getAccountBusinessSafe().isVnAccount()) {
            activity.showErrorRes(R.string.e666_not_support_function);
            return;
        }

        final TabVideoView tabVideoView = application.getAppComponent().getTabVideoView();
        if (tabVideoView == null) {
            return;
        }
        final ChannelService channelService = application.getAppComponent().getChannelService();
        if (TextUtils.isEmpty(id)) {
            Channel channel = tabVideoView.getMyChannel();
            if (channel == null || TextUtils.isEmpty(channel.getId())) {
                activity.showLoadingDialogRes("", R.string.loading);
                channelService.loadChannelLegacy(new ChannelCallback() {

                    @Override
                    public void onChannelLoaded(Channel channel) {
                        if (channel == null || TextUtils.isEmpty(channel.getId())) {
                            tabVideoView.openCreateChannel(activity);
                        } else {
                            tabVideoView.openChannel(activity, channel);
                        }
                    }

                    @Override
                    public void onLoadingComplete() {
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onChannelError(String errorCode) {
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                });
            } else {
                tabVideoView.openChannel(activity, channel);
            }
        } else {
            activity.showLoadingDialogRes("", R.string.loading);
            channelService.requestChannel(id, new ChannelCallback() {

                @Override
                public void onChannelLoaded(Channel channel) {
                    if (channel == null) {
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    } else {
                        tabVideoView.openChannel(activity, channel);
                    }
                }

                @Override
                public void onLoadingComplete() {
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onChannelError(String errorCode) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            });
        }
    }

    /**
     * Unlike openUrlByScheme, only the mocha scheme is accepted and no debounce applies. The
     * caller's type and selected message are forwarded, which the fb and forwardmessage hosts use.
     */
    public void openMochaLink(BaseSlidingFragmentActivity activity, String deeplink,
                              String type, ChatMessage2 messageSelected) {
        if (TextUtils.isEmpty(deeplink)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        Uri uri = Uri.parse(deeplink);
        if (uri == null || !"mocha".equals(uri.getScheme())) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
            handleSchemaLink(activity, uri, type, messageSelected);
        }
    }

    /**
     * Debounced entry point that always shows an error for empty or unsupported links.
     */
    public boolean openUrl(BaseSlidingFragmentActivity baseSlidingFragmentActivity, String url) {
        return openUrlChecked(baseSlidingFragmentActivity, url, true);
    }

    public boolean openUrlChecked(BaseSlidingFragmentActivity baseSlidingFragmentActivity, String url, boolean showError) {
        // ignore repeated taps within one second
        if (System.currentTimeMillis() - lastClickTime < 1000L) {
            return false;
        }
        // The timestamp is updated before dispatch, so even a link that then fails starts a new
        // window. For example, with calls at 0, 600 and 1200 ms, the second is dropped, and the
        // third passes because 1200 - 0 >= 1000.
        lastClickTime = System.currentTimeMillis();
        return openUrlByScheme(baseSlidingFragmentActivity, url, showError);
    }

    /**
     * Returns true once the link reaches a handler, even if that handler then shows an error. It
     * returns false only for an empty URL or an unsupported scheme. mcinsider links use the same
     * host dispatch as mocha.
     */
    public boolean openUrlByScheme(BaseSlidingFragmentActivity baseSlidingFragmentActivity, String url, boolean showError) {
        if (TextUtils.isEmpty(url)) {
            if (showError)
                baseSlidingFragmentActivity.showErrorRes(R.string.e601_error_but_undefined);
            return false;
        }
        Uri uri = Uri.parse(url);
        // The scheme is null for a relative string such as home. It then matches no branch, so
        // false is returned.
        String scheme = uri == null ? "" : uri.getScheme();
        if (!"mocha".equals(scheme)) {
            if ("myviettel".equals(scheme)) {
                openMyViettel(baseSlidingFragmentActivity, uri);
                return true;
            }
            if ("mcinsider".equals(scheme)) {
                handleSchemaLink(baseSlidingFragmentActivity, uri, null, null);
                return true;
            }

            if (showError) baseSlidingFragmentActivity.showErrorRes(R.string.e601_error_but_undefined);
            return false;
        }
        handleSchemaLink(baseSlidingFragmentActivity, uri, null, null);
        return true;
    }

    /**
     * ref is normalised first. When the URL contains a specific host name and the matching app is
     * installed, the URL is handed to that app's scheme as target in a new cleared task. If that
     * start throws, or the condition fails, the URL is rewritten with parseUri and opened through
     * openLink.
     */
    private void handleBrowser(BaseSlidingFragmentActivity activity, String paramRef) {
        if (TextUtils.isEmpty(paramRef)) activity.showErrorRes(R.string.e601_error_but_undefined);
        else {
            String url = ListUtils.normalizeUrl(paramRef);
            if (url.contains("keeng.vn") && IntentHelper.isAppInstalled(activity, "com.vttm.keeng")) {
                Logger.info(TAG, "URL: " + url);
                try {
                    Uri uri = Uri.parse("keeng://url?target=" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                }
            }
            String urlTabMocha = DomainManager.getInstance(activity).parseUri(url).toString();

            NavigationHelper.openLink(activity, urlTabMocha);
        }
    }

    /**
     * Rejects an empty number and the user's own jid, compared by exact string. The number must
     * also be valid before a thread is found or created and the call is requested.
     */
    public void handleCallOut(ApplicationController application, BaseSlidingFragmentActivity activity, String phoneNumber) {
        Logger.info(TAG, "handleCallOut: " + phoneNumber);
        if (TextUtils.isEmpty(phoneNumber)) activity.showErrorRes(R.string.e601_error_but_undefined);
        else if (phoneNumber.equals(application.getAccountBusinessSafe().getUserJid()))
            activity.showErrorRes(R.string.msg_not_call_me);
        else {
            if (PhoneNumberHelper.getInstance().isValidNumber(phoneNumber)) {
                ChatManager threadManager = application.getThreadManager();
                ThreadModel threadMessage = threadManager.findOrCreateThread(phoneNumber);
                application.getCallManager().requestCall(threadMessage, activity, true, false);
            } else activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * msg and cmd are required. The title may be empty, and the button labels fall back to the
     * register and cancel strings. Only index 219, the same value passed to
     * showAlertDialogWithFlag below, leads to the confirmation, with reMsg, cmd and source
     * deeplink.
     */
    private void handleFakeMo(final ApplicationController application, final BaseSlidingFragmentActivity activity, String title,
                             String msg, final String cmd, final String reMsg, String lOk, String lCancel) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(cmd)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
            Resources res = activity.getResources();
            String labelOk = TextUtils.isEmpty(lOk) ? res.getString(R.string.register) : lOk;
            String labelCancel = TextUtils.isEmpty(lCancel) ? res.getString(R.string.cancel) : lCancel;
            PopupManager.getInstance().showAlertDialogWithFlag(activity, title, msg, labelOk, labelCancel, new ItemViewListener() {
                @Override
                public void onViewItemSelected(View view, Object entry, int indexClicked) {
                    if (indexClicked == 219) {
                        ReportHelper.showConfirmFakemo(application, activity, reMsg, cmd, "deeplink");
                    }
                }
            }, null, 219, false);
        }
    }

    /**
     * Parses the number against the account's country code and requires a valid result. Lookup
     * order: an existing thread for the E.164-normalised number; then a saved contact other than
     * the user who is an app user or on the same operator. After that, the same test runs on the
     * number remapped by the four-digit prefix rule, or, only when that returns null, by the
     * three-digit rule. No thread means the generic error.
     */
    public void handleChat(ApplicationController application, BaseSlidingFragmentActivity activity, String phoneNumber) {
        PhoneNumberUtil phoneNumberUtil = application.getPhoneNumberUtil();
        Phonenumber.PhoneNumber phone = PhoneNumberHelper.getInstance().parsePhoneNumber(phoneNumberUtil,
            phoneNumber, application.getAccountBusinessSafe().getCountryCode());
        boolean isValid = PhoneNumberHelper.getInstance().isValidPhoneNumber(phoneNumberUtil, phone);
        if (isValid) {
            String myJid = application.getAccountBusinessSafe().getUserJid();
            boolean isOperator = application.getAccountBusinessSafe().isOperatorPhone();
            phoneNumber = PhoneNumberHelper.getInstance().normalizeNumber(phoneNumberUtil.
                format(phone, PhoneNumberUtil.PhoneNumberFormat.E164));
            ThreadModel thread = application.getThreadManager().findExistingThread(phoneNumber);
            if (thread == null) {
                Contact contact = application.getContactBusiness().getContactFromNumber(phoneNumber);
                if (contact != null && !phoneNumber.equals(myJid)) {
                    if (contact.isMochaUser() || (isOperator && contact.isViettel())) {
                        thread = application.getThreadManager().findOrCreateThread(phoneNumber);
                    }
                }
            }
            if (thread == null) {
                String num = ContactPrefixHelper.getInstance(application).mapFourDigitPrefix(phoneNumber);
                if (num != null) {
                    Contact contact = application.getContactBusiness().getContactFromNumber(num);
                    if (contact != null && !num.equals(myJid)) {
                        if (contact.isMochaUser() || (isOperator && contact.isViettel())) {
                            thread = application.getThreadManager().findOrCreateThread(num);
                        }
                    }
                } else {
                    num = ContactPrefixHelper.getInstance(application).mapThreeDigitPrefix(phoneNumber);
                    if (num != null) {
                        Contact contact = application.getContactBusiness().getContactFromNumber(num);
                        if (contact != null && !num.equals(myJid)) {
                            if (contact.isMochaUser() || (isOperator && contact.isViettel())) {
                                thread = application.getThreadManager().findOrCreateThread(num);
                            }
                        }
                    }
                }
            }
            if (thread != null) {
                openChat(activity, thread.getId(), thread.getThreadType());
            } else {
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        } else {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Only operator phones on a domestic account qualify; others get package_for_viettel. Existing
     * VIP users get package_registed. Everyone else sees a popup with the configured VIP title and
     * message, and choosing 219 opens the confirmation.
     */
    public void handleRegisterVip(final ApplicationController application, final BaseSlidingFragmentActivity activity) {
        if (application.getAccountBusinessSafe().isOperatorPhone() && application.getAccountBusinessSafe().isVnAccount()) {
            if (application.getAccountBusinessSafe().isVip()) {
                activity.showErrorRes(R.string.package_registed);
            } else {
                Resources res = application.getResources();
                String labelOk = res.getString(R.string.register);
                String labelCancel = res.getString(R.string.cancel);
                String title = application.getSettingBusiness().getVipInfo().getTitle();
                String msg = application.getSettingBusiness().getVipInfo().getMessage();
                PopupManager.getInstance().showAlertDialog(activity, title, msg, labelOk, labelCancel, new ItemViewListener() {
                    @Override
                    public void onViewItemSelected(View view, Object entry, int indexClicked) {
                        // The VIP info is read again at click time, so the confirmation uses the
                        // values configured at that moment rather than when the popup opened.
                        if (indexClicked == 219) {
                            ReportHelper.showConfirmFakemo(application, activity,
                                    application.getSettingBusiness().getVipInfo().getConfirmMessage(),
                                    application.getSettingBusiness().getVipInfo().getCommand(), "deep_link");
                        }
                    }
                }, null, 219);
            }
        } else {
            activity.showErrorRes(R.string.package_for_viettel);
        }
    }
}
