/*
 * Sends signed account and settings requests to the backend through one shared instance. Each
 * method looks up its endpoint by URL key from DomainManager and computes a signature or encrypted
 * value from the session id, secret or token and a timestamp. It queues a Volley StringRequest
 * through VolleyHelper and treats a code of 200 in the JSON reply as success. GET calls format the
 * signed values into a URL template, while POST calls compute them in getParams, which Volley runs
 * when it builds the request body. fetchUserInfo, changeStatus and updateUserInfo also write
 * results back through the SessionManager. fetchUserInfo additionally rebuilds the local
 * profile-image store and the SMS and birthday settings.
 */
package com.jalrolix.mocha.helper.api;

import android.text.TextUtils;

import app.chat.AppSettings;
import app.chat.ProfileImageManager;
import app.chat.SessionManager;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserApi {
    private static UserApi instance;
    private static final String TAG = "j";
    private ApplicationController appController;
    private SessionManager settings;

    private ProfileImageManager imageManager;

    /**
     * The session and the image manager are captured once, on first creation, and shared by every
     * later call.
     */
    private UserApi(ApplicationController application) {
        this.appController = application;
        this.settings = application.getAccountBusinessSafe();
        this.imageManager = application.getCallBusiness();
    }

    /**
     * Lazy singleton; the app argument only matters on the first call.
     */
    public static synchronized UserApi getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new UserApi(app);
        }
        return instance;
    }

    /**
     * The callback interfaces here share one shape: onSuccess, or onError with the server code or
     * -1, depending on the method.
     */
    public interface BasicCallback {
        void onSuccess();

        void onError(int errorCode);
    }

    /**
     * onSuccess can receive null: fetchUserInfo passes the stored session user, which is null when
     * none is saved.
     */
    public interface UserInfoCallback {
        void onSuccess(UserInfo2 info);

        void onError(int errorCode);
    }

    public interface StatusCallback {
        void onSuccess();

        void onError(int errorCode);
    }

    public interface PermissionCallback {
        void onSuccess();

        void onError(int errorCode);
    }

    public interface ReceiveSmsOutCallback {
        void onSuccess();

        void onError(int errorCode);
    }

    public interface AutoSmsOutCallback {
        void onSuccess();

        void onError(int errorCode);
    }

    /**
     * The signature input is session id + secret + request time, keyed with the token of the
     * userInfo2 argument rather than the secret. The clock here is System.currentTimeMillis, not
     * TimeUtils. A null callback is allowed and just skipped.
     */
    public void fetchUserInfo(UserInfo2 userInfo2, UserInfoCallback callback) {
        String userEncode = SecurityHelper.encode(userInfo2.getJidNumber());
        long reqTime = System.currentTimeMillis();
        String msisdn = settings.getUserJid();
        String userSecret = settings.getUserSecret();
        String security = msisdn + userSecret + reqTime;
        security = SecurityHelper.buildSecurity(appController, security, userInfo2.getToken());
        String dataEncrypt = SecurityHelper.encode(security);
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.GET_USER_INFO);
        // The template's three placeholders are filled in order with the encoded jid, the request
        // time and the encoded signature.
        String url2 = String.format(url, userEncode,
                String.valueOf(reqTime), dataEncrypt);
        Logger.debug(TAG, "getUserInfo url:" + url2);
        StringRequest getUserInfoRequest = new StringRequest(Request.Method.GET, url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response = SecurityHelper.decryptResponse(response, settings.getUserSecret());
                Logger.info(TAG, "decryptResponse" + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    int errorCode = responseObject.optInt("code", -1);
                    // A 200 reply updates the stored session user, not the userInfo2 argument, and
                    // saves it before touching images.
                    if (errorCode == 200) {
                        UserInfo2 userInfo = settings.getUser();
                        if (userInfo != null) {
                            userInfo.updateFromJson(responseObject);
                            settings.saveUser(userInfo);

                            // All local profile images are deleted first, then the avatar and
                            // album from this reply are inserted, so the store ends up holding
                            // only what the server returned.
                            imageManager.deleteAllImageProfile();

                            String urlAvatar = userInfo.getImageUrl();
                            if (!TextUtils.isEmpty(urlAvatar)) {
                                ImageProfile currProfile = new ImageProfile();
                                currProfile.setUploaded(true);
                                currProfile.setType(1);
                                currProfile.setTime(new Date().getTime());
                                currProfile.setImageUrl(urlAvatar);
                                // coverSId and isCover are optional. isCover 0 marks the avatar
                                // hidden, and any other integer marks it visible.
                                if (responseObject.has("coverSId")) {
                                    String coverSId = responseObject.getString("coverSId");
                                    currProfile.setIdServerString(coverSId);
                                }
                                if (responseObject.has("isCover")) {
                                    int isCover = responseObject.getInt("isCover");
                                    currProfile.setVisible(isCover != 0 ? true : false);
                                }
                                imageManager.saveCurrentProfile(currProfile);
                            }

                            ArrayList<ImageProfile> albums = userInfo.getImageProfiles();
                            if (albums != null && !albums.isEmpty()) {
                                imageManager.insertListImageProfile(albums);
                            }

                        }
                        // The callback runs before the three settings below are written, so a
                        // listener that reads AppSettings inside onSuccess still sees the previous
                        // values.
                        if (callback != null) {
                            callback.onSuccess(userInfo);
                        }
                        // Missing flags default to 1, which turns the setting on. Any value other
                        // than 1, such as 0 or 2, turns it off.
                        boolean autoConvertSms = responseObject.optInt("autoConvertSms", 1) == 1;
                        AppSettings.getInstance(appController).setAutoConvertSms(autoConvertSms);
                        boolean allowReceiveSms = responseObject.optInt("allowReceiveSms", 1) == 1;
                        AppSettings.getInstance(appController).setAllowReceiveSms(allowReceiveSms);
                        boolean reminder = responseObject.optInt("birthday_reminder", 1) == 1;
                        AppSettings.getInstance(appController).setBirthdayReminder(reminder);
                    } else {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    if (callback != null) {
                        callback.onError(-1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "VolleyError", volleyError);
                if (callback != null) {
                    callback.onError(-1);
                }
            }
        });

        VolleyHelper.getInstance(appController).addRequest(getUserInfoRequest, TAG, false);
    }

    /**
     * setting receiveSms Out
     *
     * @param isChecked
     */
    public void setReceiveSmsOut(boolean isChecked, ReceiveSmsOutCallback callback) {
        // callback is used without a null check, so callers must pass one. Without a stored secret
        // it fails synchronously with -1 and nothing is sent.
        if (!settings.hasUserSecret()) {
            callback.onError(-1);
            return;
        }
        long currentTime = TimeUtils.getCurrentTime();
        String msisdn = settings.getUserJid();
        String userSecret = settings.getUserSecret();

        // The flag is sent as 1 or 0. For isChecked true, the signed input is the jid, then "1",
        // then the secret, then the timestamp, joined with no separators.
        int receiveSms = isChecked ? 1 : 0;
        String input = msisdn + receiveSms + userSecret + currentTime;
        String security = SecurityHelper.buildSecurity(appController, input, settings.getUserSecret());
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.SETTING_RECEIVE_SMSOUT);
        // The placeholders are filled in order with the encoded jid, the flag, the timestamp and
        // the encoded signature.
        String urlBuilt = String.format(url, SecurityHelper.encode(settings.getUserJid()),
                receiveSms, currentTime,
                SecurityHelper.encode(security));
        Logger.debug(TAG, "url: " + urlBuilt);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlBuilt,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // This reply is parsed as plain JSON, with no decryptResponse step.
                        Logger.debug(TAG, "settingReceiverSmsOut onResponse : " + response);
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            int errorCode = responseObject.optInt("code", -1);
                            if (errorCode == 200) {
                                callback.onSuccess();
                            } else {
                                // Any non-200 code is reported as -1, so the caller never sees the
                                // server's own code here.
                                callback.onError(-1);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError(-1);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.error(TAG, "VolleyError", volleyError);
                        callback.onError(-1);
                    }
                });

        VolleyHelper.getInstance(appController).addRequest(stringRequest, TAG, false);
    }

    /**
     * Same protocol as setReceiveSmsOut, but it calls the AUTO_SMS_OUT endpoint and signs and
     * sends the auto-convert flag.
     */
    public void setAutoSmsOut(boolean isChecked, AutoSmsOutCallback callback){
        if (!settings.hasUserSecret()) {
            callback.onError(-1);
            return;
        }
        long currentTime = TimeUtils.getCurrentTime();
        String msisdn = settings.getUserJid();
        String userSecret = settings.getUserSecret();

        int autoConvert = isChecked ? 1 : 0;
        String input = msisdn + autoConvert + userSecret + currentTime;
        String security = SecurityHelper.buildSecurity(appController, input, settings.getUserSecret());
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.AUTO_SMS_OUT);
        String urlBuilt = String.format(url, SecurityHelper.encode(settings.getUserJid()),
                autoConvert, currentTime,
                SecurityHelper.encode(security));
        Logger.debug(TAG, "url: " + urlBuilt);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlBuilt,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "processSetAutoSmsOut onResponse : " + response);
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            int errorCode = responseObject.optInt("code", -1);
                            if (errorCode == 200) {
                                callback.onSuccess();
                            } else {
                                callback.onError(-1);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError(-1);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.error(TAG, "VolleyError", volleyError);
                        callback.onError(-1);
                    }
                });

        VolleyHelper.getInstance(appController).addRequest(stringRequest, TAG, false);
    }

    /**
     * Sends the user's new permission value to the server.
     */
    public void setPermission(UserInfo2 user, int newPermission, PermissionCallback callback) {
        // A null user returns without calling the callback at all.
        if (user == null) {
            return;
        }
        String userEncode = SecurityHelper.encode(user.getJidNumber());
        long reqTime = System.currentTimeMillis();
        // encryptDataWithValue combines jid, token, request time and the new value. The encoded
        // result is the second URL argument, after the encoded jid and before the time and the raw
        // permission.
        String dataEncrypt = SecurityHelper.encryptDataWithValue(appController,
                user.getJidNumber(),
                user.getToken(),
                reqTime,
                String.valueOf(newPermission));
        dataEncrypt = SecurityHelper.encode(dataEncrypt);
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.SET_PERMISSION);
        String url2 = String.format(url, userEncode,
                dataEncrypt, reqTime, newPermission);
        Logger.debug(TAG, "setPermission url:" + url2);
        StringRequest getUserInfoRequest = new StringRequest(Request.Method.GET, url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "setPermission response" + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    int errorCode = -1;
                    // A missing code leaves -1; a non-integer code throws and is reported as -1 by
                    // the catch.
                    if (responseObject.has("code")) {
                        errorCode = responseObject.getInt("code");
                    }
                    if (errorCode == 200) {
                        callback.onSuccess();
                    } else {
                        callback.onError(errorCode);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "VolleyError", volleyError);
                callback.onError(-1);
            }
        });

        VolleyHelper.getInstance(appController).addRequest(getUserInfoRequest, TAG, false);
    }

    /**
     * set che do remind ban be chuc mung sinh nhat
     */
    public void setBirthdayReminder(UserInfo2 user, int remindBirthday, PermissionCallback callback) {
        // A POST request; the user argument is not read. The signature and timestamp are built in
        // getParams at send time.
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.SET_REMINDER);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: setRemindFriendBirthday : " + response);
                        int error = -1;
                        try {
                            // This reply is read from errorCode rather than code. optInt returns 0
                            // when the key is missing, so such a reply reports onError(0).
                            error = new JSONObject(response).optInt("errorCode");

                            if (error == 200) {
                                callback.onSuccess();
                            } else {
                                callback.onError(error);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            // If the body is not valid JSON, error is still -1 here.
                            callback.onError(error);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onError(-1);
            }
        }
        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long currentTime = TimeUtils.getCurrentTime();
                String msisdn = settings.getUserJid();
                String userSecret = settings.getUserSecret();
                // The signed input is jid + reminder value + secret + timestamp, keyed with the
                // secret; the same values go into the parameters below.
                String oriInputStr = "" + msisdn + remindBirthday + userSecret + currentTime;
                String security = SecurityHelper.buildSecurity(appController, oriInputStr, settings.getUserSecret());

                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", settings.getUserJid());
                params.put("birthdayReminder", String.valueOf(remindBirthday));
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", security);
                return params;
            }
        };
        VolleyHelper.getInstance(appController).addRequest(request, TAG, false);
    }

    /**
     * A POST request. On 200, a status echoed by the server is stored. Otherwise the requested
     * status is stored, then the user is saved and onSuccess runs.
     */
    public void changeStatus(UserInfo2 user, String status, StatusCallback callback) {
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.CHANGE_STATUS);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: " + response);
                        int errorCode = -1;
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // A missing code leaves -1, which is reported through onError.
                            if (responseObj.has("code")) {
                                errorCode = responseObj.getInt("code");
                            }
                            if (errorCode == 200) {
                                if (responseObj.has("status")) {
                                    user.setStatus(responseObj.getString("status"));
                                } else {// sercive ko tra status thi set ve status xuong cho nhanh
                                    user.setStatus(status);
                                }
                                settings.saveUser(user);
                                callback.onSuccess();
                            } else {
                                callback.onError(errorCode);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError(errorCode);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
          public void onErrorResponse(VolleyError volleyError) {
                callback.onError(-1);
                Logger.error(TAG, "VolleyError: ", volleyError);
            }
        }
        ) {
            @Override
            public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                // Authenticated with encryptData over the jid, token and send time, not with the
                // secret-keyed signature used by the settings calls.
                String msisdnStr = user.getJidNumber();
                long reqTime = System.currentTimeMillis();
                String dataEncrypt = SecurityHelper.encryptData(appController, msisdnStr, user.getToken(), reqTime);
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", msisdnStr);
                params.put("reqTime", String.valueOf(reqTime));
                params.put("dataEncrypt", dataEncrypt);
                params.put("clientType", "Android");
                params.put("revision", AppConstants.REVISION);
                params.put("desktop", String.valueOf(appController.getAccountBusinessSafe().getUsingDesktop()));
                // A null status is sent as an empty string, while the reply handler may store null
                // on the user when the server returns no status.
                if (status == null) {
                    params.put("status", "");
                } else {
                    params.put("status", status);
                }
                Logger.debug(TAG, "getParams: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(appController).addRequest(request, TAG, false);
    }

    /**
     * A POST request sending the user's info JSON; the reply is decrypted with the user's token,
     * not the session secret. On 200, only name, birthday and gender are copied back, and each
     * keeps its current value when its key is absent. On failure, loadUser runs before onError so
     * the session re-reads its saved user.
     */
    public void updateUserInfo(UserInfo2 user, UserInfoCallback callback) {
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.SET_USER_INFO);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "response: " + response);
                        response = SecurityHelper.decryptResponse(response, user.getToken());
                        Logger.debug(TAG, "decryptResponse: " + response);
                        int errorCode = -1;
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            errorCode = responseObj.optInt("code", -1);
                            if (errorCode == 200) {
                                user.setName(responseObj.optString("name", user.getName()));
                                user.setBirthdayString(responseObj.optString("birthdayStr", user.getBirthdayString()));
                                user.setGender(responseObj.optInt("gender", user.getGender()));
                                settings.saveUser(user);
                                callback.onSuccess(user);
                            } else {
                                settings.loadUser();
                                callback.onError(errorCode);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            settings.loadUser();
                            callback.onError(errorCode);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                settings.loadUser();
                callback.onError(-1);
                Logger.error(TAG, "VolleyError: ", error);
            }
        }
        ) {
            @Override
            public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                String userEmail = settings.getAccountEmail(appController);
                String msisdnStr = user.getJidNumber();
                long currentTime = System.currentTimeMillis();
                // The info JSON is built once and used both as the info parameter and inside the
                // signature, so the sent and the signed text are the same.
                String userName = user.buildInfoJson(userEmail).toString();
                Logger.debug(TAG, "userInfo: " + userName);
                // The signed input is jid + info + "Android" + revision + desktop flag + token +
                // time, keyed with the token. The desktop flag is read twice, here and for the
                // parameter, so both reads must agree.
                String dataEncrypt = user.getJidNumber() + userName +
                        "Android" + AppConstants.REVISION + appController.getAccountBusinessSafe().getUsingDesktop()
                        + user.getToken() + currentTime;
                dataEncrypt = SecurityHelper.buildSecurity(appController, dataEncrypt, user.getToken());
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", msisdnStr);
                params.put("info", userName);
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", dataEncrypt);
                params.put("clientType", "Android");
                params.put("revision", AppConstants.REVISION);
                params.put("desktop", String.valueOf(appController.getAccountBusinessSafe().getUsingDesktop()));
                return params;
            }
        };
        VolleyHelper.getInstance(appController).addRequest(stringRequest, TAG, false);
    }
}
