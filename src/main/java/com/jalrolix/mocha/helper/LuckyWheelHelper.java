/*
 * Runs a server-side wheel game: it sends signed requests to the host configured under
 * "domain.game.luckywheel", keeps the returned mission and point balance, and shows dialogs that
 * send the user to other screens. spin posts a request and decrypts the reply. It stores the
 * mission in memory (lastMission, pendingMissionId) and in SharedPreferences, and caches the
 * balance the same way. showMission then builds a dialog from that mission, and its buttons route
 * through handleMissionAction to deep links, contact pickers, settings or a Facebook share.
 * doMission reports completion; on a 200 reply it posts a deep-link message to the official chat
 * thread and clears the stored mission. Each request first checks for a user secret and encrypts a
 * concatenation of account fields plus a timestamp as its security parameter.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import api.callback.BaseApi;
import app.game.iq.http.HttpRequest;
import app.game.iq.http.HttpCallback;
import app.api.util.ShareHelper;
import app.chat.ChatManager;
import app.chat.SessionManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.GuidePopup;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.ui.dialog.LuckyWheelPopupDialog;
import com.jalrolix.mocha.v5.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The post and get request builders used below are inherited from BaseApi; each request is sent
 * only when build2 is called after its callback is set.
 */
public class LuckyWheelHelper extends BaseApi {
    private static final String TAG = LuckyWheelHelper.class.getSimpleName();

    // mission ids in display order
    private static final int[] missionIds = {
            1,
            27,
            0,
            22,
            28,
            29,
            21,
            30,
            2,
            33,
            31,
            3,
            25,
            15,
            26
    };

    /**
     * Created lazily by getInstance and never replaced, so the ApplicationController from the
     * first call is the one every later caller shares.
     */
    private static LuckyWheelHelper instance;

    private ApplicationController application;
    private Resources resources;
    private SharedPreferences prefs;
    private SessionManager session;

    /**
     * Read once in the constructor, so a later change to this setting is not picked up until the
     * process restarts.
     */
    private String gameDomain;

    /**
     * Null when there is no mission. It is set by a successful spin, restored from preferences at
     * startup and cleared after the server accepts the completion report. Dialog button handlers
     * read it when clicked, not when the dialog is built.
     */
    private GuidePopup lastMission;
    /**
     * -1 means no spin in this process has returned a mission. It is reset at the start of every
     * spin and never persisted, so it separates a fresh mission from one restored out of
     * preferences.
     */
    private int pendingMissionId = -1;

    /**
     * Cached balance mirrored under PREF_LUCKEY_WHEEL_LAST_LOTTPOINT; it is only overwritten by
     * non-negative values from the server.
     */
    private int lottPoint = 0;

    private LuckyWheelHelper(ApplicationController app) {
        super(app);
        application = app;
        resources = app.getResources();
        prefs = application.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);

        gameDomain = application.getSettingBusiness().getConfigValue("domain.game.luckywheel");

        // Restores the mission and balance before any caller can reach the instance, so
        // getLottPoint and canDoMission work right after a restart.
        loadLastSpin();
    }

    /**
     * synchronized so two threads racing on the first call cannot build two instances with
     * separate state.
     */
    public static synchronized LuckyWheelHelper getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new LuckyWheelHelper(application);
        }
        return instance;
    }

    /**
     * Linear scan that returns the position in missionIds, or -1 when absent; for example 27 gives
     * 1 and 13 gives -1 because 13 is not in the array.
     */
    public static int indexOfMissionId(int missionId) {
        for (int i = 0; i < missionIds.length; i++) {
            if (missionIds[i] == missionId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Missing or empty stored JSON yields no mission, and the balance defaults to 0. Any exception
     * while parsing, including one thrown by the GuidePopup constructor, is logged and also leaves
     * lastMission null, so corrupt data cannot break construction.
     */
    private void loadLastSpin() {
        lottPoint = prefs.getInt("PREF_LUCKEY_WHEEL_LAST_LOTTPOINT", 0);
        String lastMissionLoad = prefs.getString("PREF_LUCKEY_WHEEL_LAST_SPIN", null);
        if (TextUtils.isEmpty(lastMissionLoad)) {
            lastMission = null;
        } else {
            try {
                JSONObject object = new JSONObject(lastMissionLoad);
                lastMission = new GuidePopup(object);
            } catch (Exception ex) {
                lastMission = null;
                Logger.error(TAG, "Exception", ex);
            }
        }
    }

    /**
     * Memory and storage are updated together; saveMission(null, null) clears both, because
     * putString with a null value removes the key and loadLastSpin then sees an empty string.
     */
    private void saveMission(GuidePopup gui, String data) {
        application.logNotifyEvent("----LUCKYWHEEL---- insertMission: " + data);
        lastMission = gui;
        prefs.edit().putString("PREF_LUCKEY_WHEEL_LAST_SPIN", data).apply();
    }

    /**
     * Opens the game list with id_game 0; it does not depend on the stored mission.
     */
    public void openListGames(BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, ListGamesActivity.class);
        intent.putExtra("id_game", 0);
        activity.startActivityOptional(intent, true);
    }

    // opens the screen or share action that belongs to the given mission id
    private void handleMissionAction(BaseSlidingFragmentActivity activity, int missionId) {
        // Several mission ids share one destination, and ids with no case do nothing. The share
        // cases read lastMission at click time, so if a newer spin replaced it meanwhile, the
        // newer mission's links are used.
        switch (missionId) {
            case 0:
            case 13:
                DeeplinkHandler.getInstance().openUrl(activity, "mocha://home/stranger");
                break;
            case 2:
                NavigationHelper.navigate(activity);
                break;
            case 3:
                // Mission 3 prefers the link share and returns after it; the image share is only a
                // fallback when no link is set.
                if (lastMission != null && !TextUtils.isEmpty(lastMission.getLinkShareFb())) {
                    ShareHelper.shareLinkToFacebookFeed(activity, lastMission.getLinkShareFb(), lastMission.getServiceCode());
                    return;
                }
                if (lastMission != null && !TextUtils.isEmpty(lastMission.getImageShareFb())) {
                    ShareHelper.shareRemoteImageToFacebook(activity, lastMission.getImageShareFb(), lastMission.getServiceCode());
                }
                break;
            case 10:
                NavigationHelper.navigateToSelectContact(activity, 25);
                break;
            case 11:
                DeeplinkHandler.getInstance().openUrl(activity, "mocha://home/onmedia");
                break;
            case 15:
            case 26:
            case 27:
                DeeplinkHandler.getInstance().openUrl(activity, "mocha://contact");
                break;
            case 20:
                openSettings(activity);
                break;
            case 28:
                DeeplinkHandler.getInstance().openUrl(activity, "mocha://home/stranger?ref=1");
                break;
            case 29:
                DeeplinkHandler.getInstance().openUrl(activity, "mocha://home/message");
                break;
            case 30:
                DeeplinkHandler.getInstance().openUrl(activity, "mocha://home/music");
                break;
            case 31:
                DeeplinkHandler.getInstance().openUrl(activity, "mocha://home/video");
                break;
            case 1:
            case 21:
            case 22:
            case 25:
            case 33:
                // If no mission is stored or it has no image URL, this click has no visible
                // effect.
                if (lastMission != null && !TextUtils.isEmpty(lastMission.getImageShareFb())) {
                    ShareHelper.shareRemoteImageToFacebook(activity, lastMission.getImageShareFb(), lastMission.getServiceCode());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog for a freshly spun mission. The negative button appears only for
     * guide-type missions, the positive button runs the mission action when the type has one, and
     * a close listener is attached only for types with a close message.
     */
    private void showMissionDialog(final BaseSlidingFragmentActivity activity, final String image, String noteTitle, String note, String negativeText, final String positiveText, final String content, final int missionId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LuckyWheelPopupDialog popup = new LuckyWheelPopupDialog(activity);
        popup.setImageUrl(image);
        popup.setTitle(noteTitle);
        popup.setDescription(note);

        if (AppBarHelper.MissionType.isGuide(missionId)) {
            popup.setNegativeButton(negativeText, new LuckyWheelPopupDialog.OnNegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    // The arguments land in different slots of showConfirmMission. The second
                    // dialog gets noteTitle as its title, the guide text (content) as its body,
                    // and positiveText again as its button label.
                    showConfirmMission(activity, content, positiveText, missionId, image, noteTitle);
                }
            });
        }

        popup.setPositiveButton(positiveText, new LuckyWheelPopupDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                Logger.debug(TAG, "onPositive  - missionId: " + missionId);

                // Mission types without an action get a positive button whose click does nothing
                // here.
                if (!AppBarHelper.MissionType.hasAction(missionId)) {
                    return;
                }
                handleMissionAction(activity, missionId);
            }
        });
        if (AppBarHelper.MissionType.hasCloseMessage(missionId)) {
            popup.setOnCloseListener(new LuckyWheelPopupDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    // After the mission has been reported done and cleared, closing the dialog
                    // sends nothing.
                    if (lastMission == null) {
                        return;
                    }
                    ChatManager chatManager = application.getThreadManager();
                    ThreadModel thread = chatManager.getOfficialThread();
                    String myNumber = application.getAccountBusinessSafe().getUserJid();
                    // Sends a message to the official thread carrying the mission's close-popup
                    // text, button label and deep link.
                    ChatMessage2 message = chatManager.createDeepLinkMessage(thread.getThreadId(), thread.getDraftText(), myNumber, lastMission.getDescriptionClosePopup(), lastMission.getBtnActionClosePopup(), lastMission.getDeepLink(), "", "");
                    chatManager.sendNewMessage(application, thread, message, 2);
                }
            });
        }
        popup.show();
    }

    private void openSettings(BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("fragment", 6);
        activity.startActivityOptional(intent, true);
    }

    /**
     * Expects lastMission to be set, since it is read directly when the dialog is built; only the
     * click handler checks it again for null.
     */
    public void showExistingMission(final BaseSlidingFragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LuckyWheelPopupDialog popup = new LuckyWheelPopupDialog(activity);
        popup.setImageUrl(null);
        popup.setTitle(resources.getString(R.string.lucky_wheel_title_mission));
        popup.setDescription(lastMission.getContentAlert());
        popup.setPositiveButton(lastMission.getBtnAction(), new LuckyWheelPopupDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                if (lastMission != null) {
                    handleMissionAction(activity, lastMission.getId());
                }
            }
        });
        popup.show();
        application.logNotifyEvent("----LUCKYWHEEL---- showPopupExistMission: " + lastMission.getId());
    }

    /**
     * The parameter names do not match their use: title fills the body text, description becomes
     * the button label and content becomes the dialog title.
     */
    public void showConfirmMission(final BaseSlidingFragmentActivity activity, String title, String description, final int missionId, String image, String content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LuckyWheelPopupDialog popup = new LuckyWheelPopupDialog(activity);
        popup.setDescription(title);
        popup.setImageUrl(image);
        popup.setTitle(content);
        popup.setPositiveButton(description, new LuckyWheelPopupDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                Logger.debug(TAG, "missionId: " + missionId);
                handleMissionAction(activity, missionId);
            }
        });
        popup.show();
    }

    /**
     * Text-only dialog with one close button whose click handler does no work of its own.
     */
    public void showMessageDialog(BaseSlidingFragmentActivity activity, String title) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LuckyWheelPopupDialog popup = new LuckyWheelPopupDialog(activity);
        popup.setDescription(title);
        popup.setPositiveButton(resources.getString(R.string.lucky_wheel_close), new LuckyWheelPopupDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
            }
        });
        popup.show();
    }

    /**
     * Offers two ways on from the out-of-turn state, both opening the contact picker with
     * different request values, 25 and 35.
     */
    public void showOutOfTurnDialog(final BaseSlidingFragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LuckyWheelPopupDialog popup = new LuckyWheelPopupDialog(activity);
        popup.setImageRes(R.drawable.ic_lw_out_of_turn);
        popup.setDescription(resources.getString(R.string.lucky_wheel_out_of_turn));
        popup.setNeutralButton(resources.getString(R.string.lucky_wheel_invite_friends), new LuckyWheelPopupDialog.OnNeutralClickListener() {
            @Override
            public void onNeutralClick() {
                Logger.debug(TAG, "navigate to invite friends");
                NavigationHelper.navigateToSelectContact(activity, 25);
            }
        });
        popup.setPositiveButton(resources.getString(R.string.lucky_wheel_sos_friends), new LuckyWheelPopupDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                Logger.debug(TAG, "navigate to sós friends");
                NavigationHelper.navigateToSelectContact(activity, 35);
            }
        });
        popup.show();
    }

    /**
     * Needs both a mission from a spin in this process and a stored mission. After a restart
     * lastMission may be restored while pendingMissionId is still -1, and that case shows the
     * generic error message.
     */
    public void showMission(BaseSlidingFragmentActivity activity) {
        if (pendingMissionId != -1 && lastMission != null) {
            showMissionDialog(activity,
                    lastMission.getIcon(), lastMission.getTitle(),
                    lastMission.getDescription(), lastMission.getBtnGuide(),
                    lastMission.getBtnAction(), lastMission.getGuideDesc(),
                    lastMission.getId());
        } else {
            showMessageDialog(activity, resources.getString(R.string.request_send_error));
        }
    }

    /**
     * Ignores ids that do not match the stored mission, so a stale or repeated completion event
     * makes no request. Analytics are logged as soon as the report is queued, before the reply
     * arrives.
     */
    public void doMission(int missionId) {
        if (lastMission != null) {
            if (lastMission.getId() == missionId) {
                application.logNotifyEvent("----LUCKYWHEEL----doMission : " + missionId);
                reportDoneMission();
                application.logSelectContent(R.string.ga_category_lucky_wheel, R.string.ga_action_interaction, R.string.ga_label_lucky_wheel_do_mission);
            }
        }
    }

    /**
     * False when no mission is stored; otherwise true only for guide-type missions.
     */
    public boolean canDoMission() {
        if (lastMission != null) {
            return AppBarHelper.MissionType.isGuide(lastMission.getId());
        }
        return false;
    }

    /**
     * Silently does nothing when the account has no user secret or no mission is stored.
     */
    private void reportDoneMission() {
        session = application.getAccountBusinessSafe();
        if (session.hasUserSecret() && lastMission != null) {
            long timestamp = TimeUtils.currentTime();
            UserInfo me = session.getUser();
            String revision = AppConstants.REVISION;

            // Example: jid "u", revision "r", mission 5, token "t" and timestamp 100 give
            // "uAndroidr5t100", which is then encrypted with the token.
            String key = me.getJid() + "Android" + revision + lastMission.getId() + me.getToken() + timestamp;
            String security = SecurityHelper.encrypt(application, key, me.getToken());

            HttpRequest.RequestBuilder builder = post(gameDomain, "/ReengBackendBiz/game/luckywheel/reward-turn/v6");
            builder.addParam("msisdn", me.getJid());
            builder.addParam("clientType", "Android");
            builder.addParam("revision", revision);
            builder.addParam("timestamp", String.valueOf(timestamp));
            builder.addParam("taskId", String.valueOf(lastMission.getId()));
            builder.addParam("security", security);
            builder.setCallback(new HttpCallback() {
                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    ToastUtil.showToast(application, application.getString(R.string.lucky_wheel_mission_error));
                }

                @Override
                public void onSuccess(String data) throws Exception {
                    try {
                        JSONObject object = new JSONObject(data);
                        String code = object.optString("code");
                        object.optString("data");
                        Logger.info(TAG, "onResponse: logDoneMission" + code);
                        if (code.equals("200")) {
                            ChatManager chatManager = application.getThreadManager();
                            ThreadModel officialThread = chatManager.getOfficialThread();
                            String myNumber = application.getAccountBusinessSafe().getUserJid();
                            String content = lastMission.getContentSuccessExtend();
                            // If TIME_MISSION was never written, the default is now and counts as
                            // today. A mission received on an earlier day gets the extended
                            // success text; one received today gets the normal text.
                            long time = KeengPreferences.createDefault(application).getLong("TIME_MISSION", System.currentTimeMillis());
                            if (TimeUtils.isToday(time)) {
                                content = lastMission.getContentSuccess();
                            }
                            ChatMessage2 message1 = chatManager.createDeepLinkMessage(
                                    officialThread.getThreadId(), officialThread.getDraftText(), myNumber,
                                    content, resources.getString(R.string.lucky_wheel_continue), resources.getString(R.string.deep_link_lucky_wheel),
                                    resources.getString(R.string.lucky_wheel_accumulate), resources.getString(R.string.deep_link_lucky_wheel_accumulate)
                            );
                            chatManager.sendNewMessage(application, officialThread, message1, 2);

                            // Clearing here makes later doMission calls no-ops and stops the close
                            // listener from sending a message.
                            saveMission(null, null);
                        } else {
                            ToastUtil.showToast(application, application.getString(R.string.lucky_wheel_mission_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(application, application.getString(R.string.lucky_wheel_mission_error));
                    }
                }
            });
            builder.build2();
        }
    }

    public int getLottPoint() {
        return lottPoint;
    }

    /**
     * pendingMissionId is cleared first, so any failed spin leaves showMission on its error branch
     * even though an older lastMission may remain.
     */
    public void spin(final SpinCallback callback) {
        pendingMissionId = -1;
        // Kept in the field because the reply handler uses session.getUserSecret() to decrypt the
        // response.
        session = application.getAccountBusinessSafe();
        if (!session.hasUserSecret()) {
            callback.onSpinError(-1, null);
            return;
        }
        long timestamp = TimeUtils.currentTime();
        UserInfo me = session.getUser();
        String lang = session.getDefaultLanguage();
        String revision = AppConstants.REVISION;
        // Unlike the other calls, the signed string also includes the language code and display
        // name, matching the extra request parameters.
        String key = me.getJid() + "Android" + revision + lang + me.getName() + me.getToken() + timestamp;
        String security = SecurityHelper.encrypt(application, key, me.getToken());

        HttpRequest.RequestBuilder builder = post(gameDomain, "/ReengBackendBiz/game/luckywheel/spin/v6");
        builder.addParam("msisdn", me.getJid());
        builder.addParam("clientType", "Android");
        builder.addParam("revision", revision);
        builder.addParam("languageCode", lang);
        builder.addParam("name", me.getName());
        builder.addParam("timestamp", String.valueOf(timestamp));
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onSpinError(-1, null);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                Logger.debug(TAG, "response: " + data);
                data = SecurityHelper.decrypt(data, session.getUserSecret());
                Logger.debug(TAG, "responseDecrypt: " + data);

                try {
                    JSONObject object = new JSONObject(data);
                    // Reply codes: 200 with data is success, 200 without data gives error -1, 201
                    // is out of turns, 410 passes the server's desc text, other codes pass through
                    // with no message, and parse errors give -1.
                    int errorCode = object.optInt("code", -1);
                    if (errorCode == 200) {
                        int myLottPoint = object.optInt("lottpoint", -1);
                        JSONObject missionObj = object.optJSONObject("data");

                        if (missionObj != null) {
                            // try to load the mission
                            GuidePopup gui = new GuidePopup(missionObj);
                            pendingMissionId = gui.getId();
                            application.logNotifyEvent("----LUCKYWHEEL---- request wheel spin: " + pendingMissionId);

                            // remember when the mission was received
                            KeengPreferences.createDefault(application).putLong("TIME_MISSION", System.currentTimeMillis());
                            saveMission(gui, missionObj.toString());
                            // A missing or negative lottpoint keeps the cached value; for example,
                            // with 40 cached and no lottpoint in the reply, onSpinSuccess gets 40.
                            if (myLottPoint >= 0) {
                                lottPoint = myLottPoint;
                                prefs.edit().putInt("PREF_LUCKEY_WHEEL_LAST_LOTTPOINT", lottPoint).apply();
                            }

                            callback.onSpinSuccess(gui, lottPoint);
                        } else {
                            callback.onSpinError(-1, null);
                        }

                    } else if (errorCode == 201) {
                        callback.onOutOfTurn();
                    } else if (errorCode == 410) {
                        String messageError = object.optString("desc");
                        callback.onSpinError(errorCode, messageError);
                    } else {
                        callback.onSpinError(errorCode, null);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    callback.onSpinError(-1, null);
                }
            }
        });
        builder.build2();

        // Logged right after the request is queued, whatever its outcome.
        application.logSelectContent(R.string.ga_category_lucky_wheel, R.string.ga_action_interaction, R.string.ga_label_lucky_wheel_spin);
    }

    /**
     * Without a user secret it shows an error and never calls back. The loading dialog is
     * dismissed on both failure and success, and callback.onAccepted runs only on code 200.
     */
    public void acceptHelp(BaseSlidingFragmentActivity activity, String msisdn, AcceptHelpCallback callback) {
        session = application.getAccountBusinessSafe();
        if (!session.hasUserSecret()) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        long timestamp = TimeUtils.currentTime();

        UserInfo me = session.getUser();
        String revision = AppConstants.REVISION;
        // The signed string includes the other user's number, so it must match the otherMsisdn
        // parameter exactly.
        String key = me.getJid() + "Android" + revision + msisdn + me.getToken() + timestamp;
        String security = SecurityHelper.encrypt(application, key, me.getToken());

        activity.showLoadingDialogRes(null, R.string.waiting);
        HttpRequest.RequestBuilder builder = post(gameDomain, "/ReengBackendBiz/game/luckywheel/turn/acceptHelp/v4");
        builder.addParam("msisdn", me.getJid());
        builder.addParam("clientType", "Android");
        builder.addParam("revision", revision);
        builder.addParam("otherMsisdn", msisdn);
        builder.addParam("timestamp", String.valueOf(timestamp));
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                activity.dismissLoadingDialog();
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                Logger.debug(TAG, "response: " + data);
                activity.dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(data);
                    int errorCode = object.optInt("code", -1);
                    if (errorCode == 200) {
                        activity.showErrorRes(R.string.request_success);
                        callback.onAccepted();
                    } else {
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }
        });
        builder.build2();
        application.logSelectContent(R.string.ga_category_lucky_wheel, R.string.ga_action_interaction, R.string.ga_label_lucky_wheel_help);
    }

    public void askForHelp(ArrayList<String> msisdns, AskHelpCallback callback) {
        session = application.getAccountBusinessSafe();
        if (!session.hasUserSecret()) {
            callback.onError(-1);
            return;
        }
        long timestamp = TimeUtils.currentTime();

        UserInfo me = session.getUser();
        // Duplicates are dropped through the HashSet, so ["a","b","a"] sends two numbers. The
        // array follows the set's iteration order, not the input order, and the same string is
        // used in both the signature and the parameter. An empty list sends "[]".
        HashSet<String> set = new HashSet<>(msisdns);
        JSONArray arr = new JSONArray();
        for (String s : set) {
            arr.put(s);
        }
        String otherMsisdns = arr.toString();
        String revision = AppConstants.REVISION;
        String key = me.getJid() + "Android" + revision + otherMsisdns + me.getToken() + timestamp;
        String security = SecurityHelper.encrypt(application, key, me.getToken());

        HttpRequest.RequestBuilder builder = post(gameDomain, "/ReengBackendBiz/game/luckywheel/turn/askingHelp/v4");
        builder.addParam("msisdn", me.getJid());
        builder.addParam("clientType", "Android");
        builder.addParam("revision", revision);
        builder.addParam("otherMsisdns", otherMsisdns);
        builder.addParam("timestamp", String.valueOf(timestamp));
        builder.addParam("security", security);
        builder.setCallback(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onError(-1);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                Logger.debug(TAG, "response: " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    int errorCode = object.optInt("code", -1);
                    // On 200 the server's desc text is passed to onSuccess; any other code goes to
                    // onError as it is, and parse failures become -1.
                    if (errorCode == 200) {
                        String message = object.optString("desc");
                        callback.onSuccess(message);
                    } else {
                        callback.onError(errorCode);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    callback.onError(-1);
                }
            }
        });
        builder.build2();
    }

    public void requestLottPoint(final LottPointCallback callback) {
        // Cancels any request still tagged "ValueBudget" before sending a new one, so only the
        // newest balance request stays in flight.
        HttpRequest.cancelByTag("ValueBudget");
        session = application.getAccountBusinessSafe();
        if (!session.hasUserSecret()) {
            // callback may be null here and in the reply handlers.
            if (callback != null) {
                callback.onError(-1, null);
            }
            return;
        }
        long timestamp = TimeUtils.currentTime();

        String msisdn = application.getAccountBusinessSafe().getUserJid();
        String revision = AppConstants.REVISION;
        String userSecret = application.getAccountBusinessSafe().getUserSecret();
        // Unlike the other requests, this one signs with the user secret instead of the token and
        // encrypts with the secret as the key.
        String key = msisdn + "Android" + revision + userSecret + timestamp;
        String security = SecurityHelper.encrypt(application, key,
                application.getAccountBusinessSafe().getUserSecret());

        HttpRequest.RequestBuilder builder = get(gameDomain, "/ReengBackendBiz/game/luckywheel/getMochalott");
        builder.addParam("msisdn", application.getAccountBusinessSafe().getUserJid());
        builder.addParam("clientType", "Android");
        builder.addParam("revision", revision);
        builder.addParam("timestamp", String.valueOf(timestamp));
        builder.addParam("security", security);
        builder.setTag("ValueBudget");
        builder.setCallback(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                Logger.info(TAG, "VolleyError " + error);
                if (callback != null) {
                    callback.onError(-1, null);
                }
            }

            @Override
            public void onSuccess(String s) throws Exception {
                Logger.debug(TAG, "response: " + s);
                s = SecurityHelper.decrypt(s, session.getUserSecret());
                Logger.debug(TAG, "responseDecrypt: " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int point = object.optInt("lottpoint", -1);
                    // The cached balance is updated only when a callback was supplied. A missing
                    // or negative lottpoint reports code 0 with the server's desc text.
                    if (callback != null) {
                        if (point >= 0) {
                            lottPoint = point;
                            prefs.edit().putInt("PREF_LUCKEY_WHEEL_LAST_LOTTPOINT", lottPoint).apply();
                            callback.onLottPointLoaded(lottPoint);
                        } else {
                            callback.onError(0, object.optString("desc"));
                        }
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    if (callback != null) {
                        callback.onError(-1, null);
                    }
                }
            }
        });
        builder.build2();
    }

    /**
     * onSpinError gets -1 for a missing secret, a network failure, a parse failure or a 200 reply
     * without mission data; any other value is the server's code.
     */
    public interface SpinCallback {
        void onSpinSuccess(GuidePopup mission, int currentValue);

        void onSpinError(int code, String msg);

        void onOutOfTurn();
    }

    /**
     * onError gets -1 for a missing secret, a transport failure or a parse failure, and 0 when the
     * reply has no valid lottpoint.
     */
    public interface LottPointCallback {
        void onLottPointLoaded(int lottpoint);

        void onError(int code, String desc);
    }

    /**
     * Called only after the server answers code 200; failures are shown on the activity instead.
     */
    public interface AcceptHelpCallback {
        void onAccepted();
    }

    /**
     * onError gets -1 for local or transport failures, otherwise the server's code.
     */
    public interface AskHelpCallback {
        void onSuccess(String message);

        void onError(int code);
    }

}
