/*
 * Sends two kinds of signed HTTP requests through Volley: one reports that a media item was
 * played, the other fetches the user's profile, decrypts it and caches it in memory. The profile
 * id is kept in private shared preferences so it survives restarts. logListenTogether sends the
 * log at once when an id is known, and otherwise fetches the profile first and logs only if that
 * succeeds. Both requests sign a string built from the account's jid, its secret and a millisecond
 * timestamp with SecurityHelper. userId, userInfo and userInfoTime change only inside the Volley
 * response callbacks.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import app.util.Logger;

import org.json.JSONObject;

public class KeengUserBusiness {

    private final static String TAG = "v";
    /**
     * Read once at construction; its jid and secret are read again on every request, so they
     * reflect the account's current values.
     */
    private LoginSession account;
    private ApplicationController application;
    private SharedPreferences preferences;
    private UserInfo userInfo;
    /**
     * Set whenever a code-200 response is parsed, even when the parsed data is null, so a non-zero
     * time does not guarantee that getUserInfo returns an object.
     */
    private long userInfoTime;
    /**
     * Empty until either the preferences held an id or a profile fetch succeeded;
     * logListenTogether uses its emptiness to decide whether a fetch must come first.
     */
    private String userId;

    public KeengUserBusiness(ApplicationController application) {
        this.application = application;
        this.account = application.getAccountBusinessSafe();
        AppSettings.init(this.application);
        preferences = this.application.getSharedPreferences(
                "com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        // The empty default means that on first use the first listen log goes through
        // fetchUserInfo.
        userId = preferences.getString("PREF_KEENG_USER_ID", "");
    }

    /**
     * Null or invalid songs are dropped silently. Without a known id the profile is fetched
     * non-silently, and a failed fetch is ignored, so that log is lost with no retry.
     */
    public void logListenTogether(final MediaModel song) {
        if (song == null || !song.isValid()) {
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            sendListenLog(song.getType(), song.getId());
        } else {
            fetchUserInfo(new UserInfoCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // By the time this runs, the fetch callback has already assigned userId, so
                    // sendListenLog sends the new id.
                    sendListenLog(song.getType(), song.getId());
                }

                @Override
                public void onFailure(boolean isSilent) {
                }
            }, false);
        }
    }

    /**
     * The action code is always 1. The signature concatenates the parameter values in the order
     * action, itemType, itemId, channel, userId, password and jid, followed by the secret and the
     * timestamp. For example, action 1, itemType 2 and itemId "abc" start the string as "12abc".
     * The secret is part of the signature but is never sent as a parameter. The response and any
     * errors are only logged.
     */
    private void sendListenLog(int itemType, String itemId) {
        String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.LOG_LISTEN_TOGETHER);
        int action = 1;
        // Taken once so that the timestamp parameter and the timestamp inside the signature are
        // identical.
        String timestamp = String.valueOf(System.currentTimeMillis());

        ResfulString rest = new ResfulString(url);
        rest.addParam("actionType", String.valueOf(action));
        rest.addParam("itemType", String.valueOf(itemType));
        rest.addParam("itemId", itemId);
        rest.addParam("channel", "keeng");
        rest.addParam("userId", userId);
        rest.addParam("password", "<password>");
        rest.addParam("msisdn", account.getUserJid());
        rest.addParam("timestamp", timestamp);

        String signature = action + "" + itemType + itemId + "keeng" + userId + "<password>"
                        + account.getUserJid() + account.getUserSecret() + timestamp;
        String security = SecurityHelper.generateSecurity(application, signature, account.getUserSecret());

        rest.addParam("security", security);

        String tag = "handleLogListenTogether";
        Logger.info(TAG, tag + " request------------------->");
        StringRequest request = new StringRequest(0, rest.toString(),
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.info(TAG, tag + " response -------------------> " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.warn(TAG, "VolleyError: " + error);
                }
            });
        Logger.debug(TAG, "url: " + url);
        VolleyHelper.getInstance(application).addRequest(request, TAG, false);
    }

    /**
     * The encoded jid, the raw millisecond timestamp and the encoded hash fill the URL template in
     * that order, so the template needs three matching placeholders. The isSilent flag is not used
     * here except to be handed back unchanged through onFailure, leaving the caller to decide how
     * to report the failure. The callback may be null.
     */
    public void fetchUserInfo(final UserInfoCallback callback, final boolean isSilent) {
        long timestamp = System.currentTimeMillis();

        String encryptedNumber = SecurityHelper.encode(account.getUserJid());
        // The same timestamp value goes into both the signature and the URL, so the two always
        // agree.
        String signature = account.getUserJid() + account.getUserSecret() + timestamp;
        String hash = SecurityHelper.generateSecurity(application, signature, account.getUserSecret());
        hash = SecurityHelper.encode(hash);

        String url = String.format(DomainManager.getInstance(application).getFileUrl(
                AppConstants.UrlKey.GET_PROFILE_V2), encryptedNumber, timestamp, hash);

        Logger.info(TAG, "getUserInfo url:" + url);

        StringRequest request = new StringRequest(0, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.debug(TAG, "doRequestGetKeengProfile response" + response);
                    // The account is looked up again at response time, so the secret used for
                    // decoding is the current one.
                    String decrypted = SecurityHelper.decode(response, application.getAccountBusinessSafe().getUserSecret());
                    if (!TextUtils.isEmpty(decrypted)) {
                        Logger.debug(TAG, "doRequestGetKeengProfile onResponse: decrypt: " + decrypted);
                        try {
                            JSONObject jsonObject = new JSONObject(decrypted);
                            // The default of -1 makes a response with no code count as a failure,
                            // like any code other than 200.
                            int errorCode = jsonObject.optInt("code", -1);
                            if (errorCode == 200) {
                                // getString throws when "data" is absent; the catch below turns
                                // that into onFailure.
                                String data = jsonObject.getString("data");
                                UserInfo info = new Gson().fromJson(data, UserInfo.class);
                                // The cache and its time are overwritten before the null check, so
                                // a response whose data parses to null clears any earlier
                                // userInfo.
                                userInfo = info;
                                userInfoTime = TimeUtils.now();
                                Logger.debug(TAG, "userInfo = " + userInfo);
                                if (userInfo != null) {
                                    // luu vao shared preference
                                    userId = info.getId();
                                    preferences.edit().putString("PREF_KEENG_USER_ID", userId).apply();
                                    if (callback != null) {
                                        callback.onSuccess(userInfo);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(isSilent);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(isSilent);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            if (callback != null) {
                                callback.onFailure(isSilent);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(isSilent);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "VolleyError", error);
                    if (callback != null) {
                        callback.onFailure(isSilent);
                    }
                }
            });

        VolleyHelper.getInstance(application).addRequest(request, TAG, false);
    }

    /**
     * onFailure receives the isSilent value that was passed to fetchUserInfo.
     */
    public interface UserInfoCallback {
        void onSuccess(UserInfo userInfo);

        void onFailure(boolean isSilent);
    }

    /**
     * Null until a fetch succeeds; the object itself is never persisted, only its id.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public long getUserInfoTime() {
        return userInfoTime;
    }
}
