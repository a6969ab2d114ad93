/*
 * Sends reporting and command requests to backend services and builds the confirmation dialogs
 * that lead to one of them, the fakemo command sent by sendFakemo. Every request is a POST
 * StringRequest, and its form fields are built inside a getParams override, so values such as
 * timestamps are read when the request asks for its parameters, not when the public method is
 * called. Requests are queued through VolleyHelper under a tag. The call-quality, call-state and
 * share-link methods first cancel pending requests with their own tag, while the others share TAG
 * and queue without cancelling. The dialog methods chain ConfirmDialog instances whose positive
 * callbacks end in sendFakemo, SMS, or a deeplink. Several requests are signed: a concatenation of
 * fields, the secret key and the timestamp is passed to SecurityHelper.computeSecurity, so the
 * concatenation order must match what the server recomputes.
 */
package com.jalrolix.mocha.helper.api;

import android.content.res.Resources;
import android.text.TextUtils;

import app.home.model.banner.AdsMainTab;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.avno.ConfirmInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.model.tab_video.AdsRegisterVip;
import com.jalrolix.mocha.module.newdetails.utils.CommonUtils;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportHelper {
    /**
     * Used both as the log tag and as the queue tag for reportDhVtt, reportError,
     * reportLockAccount and sendFakemo; those four are added under this tag without cancelling
     * earlier ones, so several can be pending at once.
     */
    static final String TAG = "k";

    /**
     * Shows a confirmation dialog (if there is a message), then sends the fakemo command.
     */
    public static void showConfirmFakemo(ApplicationController application, BaseSlidingFragmentActivity activity, String message, final String cmd, final String channel) {
        // Passes unVip as false, so when a successful response has no desc the user sees the
        // generic request_success text rather than the un-VIP text.
        showConfirmFakemoDialog(application, activity, message, cmd, channel, false);
    }

    /**
     * Shows a confirmation dialog (if there is a message), then sends the fakemo command.
     */
    public static void showConfirmFakemoDialog(final ApplicationController application, final BaseSlidingFragmentActivity activity, String message, final String cmd, final String channel, final boolean unVip) {
        Resources res = application.getResources();
        // TextUtils.isEmpty is true for both null and "", so a missing message skips the dialog
        // and sends the command immediately.
        if (TextUtils.isEmpty(message)) {
            sendFakemo(application, activity, cmd, channel, unVip, null);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
            confirmDialog.setTitleText(null);
            confirmDialog.setMessage(message);
            confirmDialog.setNegativeText(res.getString(R.string.cancel));
            confirmDialog.setPositiveText(res.getString(R.string.ok));
            // The command is attached as dialog data, but the positive callback below ignores its
            // data argument and uses the captured cmd and channel instead.
            confirmDialog.setData(cmd);
            confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                @Override
                public void onValue(Object data) {
                    // Sends without a ConfirmInfo, so a 200 response only shows the desc text;
                    // pressing cancel has no callback and sends nothing.
                    sendFakemo(application, activity, cmd, channel, unVip, null);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Posts unsigned call-quality statistics, only for a logged-in account, and only logs the
     * response or error; nothing is reported back to the caller.
     */
    public static void reportCallQuality(ApplicationController application,
                                         String caller, String callee,
                                         String session, String command, String bytesRecv, final boolean isCaller) {
        if (!application.getAccountBusinessSafe().isLoggedIn()) {
            return;
        }
        // Cancels any still-pending CALL_QUALITY request before queuing this one under the same
        // tag, so rapid repeated reports leave only the newest queued.
        VolleyHelper.getInstance(application).cancelPendingRequests("CALL_QUALITY");

        String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.LOGGER_CALL_QUALITY);

        Logger.d(TAG, "--------------REPORT------------ start call api reportCallQuality");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.i(TAG, "reportCallQuality : " + response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "VolleyError", error);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Fields go as plain form values with no signature; isCaller becomes the text
                // "true" or "false", and a null argument is put into the map as null.
                Map<String, String> params = new HashMap<>();
                params.put("caller", caller);
                params.put("callee", callee);
                params.put("session", session);
                params.put("platform", "Android");
                params.put("type", command);
                params.put("is_caller", String.valueOf(isCaller));
                params.put("bytesRecv", bytesRecv);
                Logger.i(TAG, "params: " + params.toString());
                return params;
            }
        };

        VolleyHelper.getInstance(application).addRequest(stringRequest, "CALL_QUALITY", false);
    }


    /**
     * Builds a JSON description of a group chat message, wraps it in a signed form and posts it;
     * the server's desc is shown to the user on response, and a generic error resource on network
     * failure.
     */
    public static void reportDhVtt(ApplicationController application, final BaseSlidingFragmentActivity activity,
                                   ThreadModel thread, ChatMessage2 message) {
        String fileDomain = DomainManager.getInstance(activity).getFileDomain();
        // Unlike the other reports, the URL is the file domain plus a fixed path rather than a
        // DomainManager UrlKey lookup.
        String url = fileDomain + "/ReengBackendBiz/mucroom/report_vtt";
        JSONObject jsonObject = new JSONObject();
        try {
            // group_id is filled from the thread's draft-text value, and group_name from the
            // thread name.
            jsonObject.put("group_id", thread.getDraftText());
            jsonObject.put("group_name", thread.getThreadName());
            jsonObject.put("msg", message.getContent());
            jsonObject.put("created_date", message.getCreatedDate());
            jsonObject.put("sender", message.getSender());
            jsonObject.put("dhvtt", "1");
            // media_link is added only for image messages; other types send just the text content.
            if (message.getType() == MessageConstants.MessageType.image) {
                jsonObject.put("media_link", message.getMediaUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is captured once so the exact same string is both signed and sent as the data
        // field; rebuilding it later could make the signature mismatch.
        final String body = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.w(TAG, "reportDhVtt onResponse: " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The response code is not checked; whatever desc holds is passed to
                            // showErrorMessage, including on success.
                            String desc = object.optString("desc");
                            activity.showErrorMessage(desc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.w(TAG, "reportError onErrorResponse: " + error.toString());
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Taken inside getParams, so the timestamp reflects when the request is built for
                // sending, and the same value is both signed and sent.
                String timestamps = String.valueOf(System.currentTimeMillis());
                String msisdn = application.getAccountBusinessSafe().getMsisdn();
                String clientType = "Android";
                String version = AppConstants.revision;
                String regionCode = application.getAccountBusinessSafe().getLanguageCode();
                String country = application.getAccountBusinessSafe().getCountryCode();
                String secret = application.getAccountBusinessSafe().getSecretKey();
                // Signed text is msisdn + body + "Android" + revision + language code + country
                // code + secret + timestamp, with the secret also used as the key; reordering
                // these or changing any sent value breaks server verification.
                String security = SecurityHelper.computeSecurity(application, msisdn + body + clientType + version + regionCode + country + secret + timestamps, application.getAccountBusinessSafe().getSecretKey());
                params.put("msisdn", application.getAccountBusinessSafe().getMsisdn());
                params.put("data", body);
                params.put("languageCode", application.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", application.getAccountBusinessSafe().getCountryCode());
                params.put("clientType", clientType);
                params.put("revision", version);
                // timestamps is already a String, so this sends the same digits that were signed.
                params.put("timestamp", String.valueOf(timestamps));
                params.put("security", security);
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(stringRequest, TAG, false);
    }

    /**
     * Only for a logged-in account; records the event locally through logNotifyEvent and Logger,
     * then posts a signed error report whose response is only logged.
     */
    public static void reportError(ApplicationController application, final String dataType, final String data) {
        if (!application.getAccountBusinessSafe().isLoggedIn()) return;
        String fileDomain = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.LOG_ERROR);
        String url = fileDomain;
        application.logNotifyEvent("dataType: " + dataType + " data: " + data);
        Logger.d(TAG, "report error: " + dataType + " data: " + data);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.w(TAG, "reportError onResponse: " + response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.w(TAG, "reportError onErrorResponse: " + error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                String timestamps = String.valueOf(System.currentTimeMillis());
                String msisdn = application.getAccountBusinessSafe().getMsisdn();
                // Whatever the local names suggest, the signed text is built as msisdn + data +
                // dataType + "Android" + revision + secret + timestamp, and that order must be
                // kept.
                String regionCode = data;
                String clientType = dataType;
                String requestMethod = "Android";
                String version = AppConstants.revision;
                String secret = application.getAccountBusinessSafe().getSecretKey();
                String security = SecurityHelper.computeSecurity(application, msisdn + regionCode + clientType + requestMethod + version + secret + timestamps
                        , application.getAccountBusinessSafe().getSecretKey());


                params.put("msisdn", application.getAccountBusinessSafe().getMsisdn());
                params.put("data", data);
                params.put("dataType", dataType);
                params.put("clientType", "Android");
                params.put("revision", AppConstants.revision);
                // uuid is sent alongside the signed fields but is not part of the signed text.
                params.put("uuid", CommonUtils.getAndroidId(application));
                params.put("timestamp", String.valueOf(timestamps));
                params.put("security", security);
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(stringRequest, TAG, false);
    }

    /**
     * report lock account
     */
    public static void reportLockAccount(ApplicationController application, final String username, final String lockReason, final String userTrash) {
        // Posts an unsigned report with no login check, since it may be called for an account that
        // is not logged in; the response is only logged.
        String fileDomain = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.REPORT_ERROR);
        String url = fileDomain;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.w(TAG, "reportLockAccount onResponse" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.w(TAG, "reportLockAccount onErrorResponse" + error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                // userTrash is passed as the deviceId argument of buildErrorMessage and ends up
                // after the "error:" label.
                params.put("data", buildErrorMessage(lockReason, userTrash));
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(stringRequest, TAG, false);
    }

    /**
     * Formats both values into one line; for example lockReason "abc" and deviceId "d1" give
     * "token: abc; error: d1 CLIENT_TYPE: Android", and null values appear as the text "null".
     */
    private static String buildErrorMessage(String lockReason, String deviceId) {
        return "token: " + lockReason + "; error: " + deviceId + " CLIENT_TYPE: Android";
    }

    /**
     * Logs the state of a call between caller and callee.
     */
    public static void requestCallState(ApplicationController application, String caller, String callee, String session, int candidate, long duration) {
        // Silently does nothing when no account is logged in.
        if (!application.getAccountBusinessSafe().isLoggedIn())
            return;

        // Cancels pending CALL_STATE requests first and reuses that tag below, so only the latest
        // state report stays queued.
        VolleyHelper.getInstance(application).cancelPendingRequests("CALL_STATE");

        String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.LOGGER_CALL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.i(TAG, "requestCallConnecting : " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "VolleyError", error);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> dataPost = new HashMap<>();

                // All call fields are packed into a single JSON string sent as the one form field
                // "data"; candidate and duration stay JSON numbers, e.g. "candidate":2 and
                // "duration":15000.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("caller", caller);
                    jsonObject.put("callee", callee);
                    jsonObject.put("session", session);
                    jsonObject.put("platform", "Android");
                    jsonObject.put("candidate", candidate);
                    jsonObject.put("duration", duration);
                } catch (Exception e) {
                    Logger.e(TAG, "Exception", e);
                }
                dataPost.put("data", jsonObject.toString());
                return dataPost;
            }
        };

        VolleyHelper.getInstance(application).addRequest(stringRequest, "CALL_STATE", false);
    }


    /**
     * Sends a command and channel to the fakemo service with a signed form, showing a loading
     * dialog until the response; on success it shows either the result text or, when confirmInfo
     * is given, a follow-up dialog with a deeplink.
     */
    public static void sendFakemo(final ApplicationController application, final BaseSlidingFragmentActivity activity,
                                  final String cmd, final String channel,
                                  final boolean unVip,
                                  final ConfirmInfo confirmInfo) {
        // The domain comes from the "domain.func.fakemo" setting rather than DomainManager, so an
        // unset setting changes the URL's prefix.
        String fileDomain = ApplicationController.getSelf().getSettingBusiness().getValue("domain.func.fakemo");
        String url = fileDomain + "/ReengBackendBiz/fakemo/send/v3";
        final Resources res = application.getResources();
        // The loading dialog is shown before queuing; the success, parse-failure and network-error
        // paths each dismiss it before showing their message.
        activity.showLoadingDialog(null, application.getResources().getString(R.string.waiting));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A response without a code field yields -1, which the check below
                            // treats as failure.
                            int code = object.has("code") ? object.getInt("code") : -1;
                            if (activity == null) {
                                return;
                            }
                            activity.dismissLoadingDialog();

                            // The server's desc wins when present; otherwise unVip chooses between
                            // the un-VIP success text and the generic request_success text.
                            String desc = object.has("desc") ? object.optString("desc") :
                                    (unVip == true ? activity.getResources().getString(R.string.msg_un_vip_successfully) : activity.getResources().getString(R.string.request_success));
                            // Only code 200 counts as success; any other value, including the
                            // missing-code -1, shows the generic e601 error through
                            // showMessageOnUi.
                            if (code == 200) {
                                // Without ConfirmInfo the desc is shown; with it, desc is not
                                // shown and a dialog with the ConfirmInfo message and button text
                                // appears instead, whose positive button opens the ConfirmInfo URL
                                // via DeeplinkHandler.
                                if (confirmInfo == null) {
                                    activity.showErrorMessage(desc);
                                } else {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                                    confirmDialog.setTitleText(null);
                                    confirmDialog.setMessage(confirmInfo.getMessage());
                                    confirmDialog.setNegativeText(res.getString(R.string.close));
                                    confirmDialog.setPositiveText(confirmInfo.getButtonText());
                                    confirmDialog.setData(confirmInfo);
                                    confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                                        @Override
                                        public void onValue(Object data) {
                                            DeeplinkHandler.getInstance().openUrl(activity, confirmInfo.getUrl());
                                        }
                                    });
                                    confirmDialog.show();
                                }
                            } else {
                                activity.showMessageOnUi(application.getResources().getString(R.string.e601_error_but_undefined), 1);
                            }
                        } catch (Exception e) {
                            if (activity != null) {
                                activity.dismissLoadingDialog();
                                activity.showMessageOnUi(application.getResources().getString(R.string.e601_error_but_undefined), 1);
                            }
                            Logger.e(TAG, "Exception", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "VolleyError", error);
                        if (activity != null) {
                            activity.dismissLoadingDialog();
                            activity.showMessageOnUi(application.getResources().getString(R.string.e601_error_but_undefined), 1);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Uses TimeUtils.getCurrentTime for the timestamp, while the other signed requests
                // in this class use System.currentTimeMillis.
                long timestamp = TimeUtils.getCurrentTime();
                // msisdn and secret come from the UserInfo2 object here, while language and
                // country still come from the account business object.
                UserInfo2 userInfo = application.getAccountBusinessSafe().getUserInfo();
                String msisdn = userInfo.getMsisdn();
                String region = cmd;
                String session = channel;
                String clientType = "Android";
                String version = AppConstants.revision;
                String lang = application.getAccountBusinessSafe().getLanguageCode();
                String country = application.getAccountBusinessSafe().getCountryCode();
                String secret = userInfo.getSecretKey();
                // Signed text is msisdn + cmd + channel + "Android" + revision + country +
                // language + secret + timestamp; country comes before language here, the reverse
                // of reportDhVtt, so each request's order must be kept separately.
                String security = SecurityHelper.computeSecurity(application, msisdn + region + session + clientType + version + country + lang + secret + timestamp,
                        userInfo.getSecretKey());
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", userInfo.getMsisdn());
                params.put("languageCode", application.getAccountBusinessSafe().getLanguageCode());
                params.put("countryCode", application.getAccountBusinessSafe().getCountryCode());
                params.put("clientType", clientType);
                params.put("revision", version);
                params.put("cmd", cmd);
                params.put("channel", channel);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(stringRequest, TAG, false);
    }

    /**
     * Asks the server to process a shared link and reports the outcome through the callback; with
     * no logged-in account, onError is called at once with the generic error and no request is
     * made.
     */
    public static void requestShareLinkSieuHai(final ApplicationController application,
                                               final String link,
                                               final ShareLinkCallback callback) {
        if (!application.getAccountBusinessSafe().isLoggedIn()) {
            callback.onError(application.getResources().getString(R.string.e601_error_but_undefined));
            return;
        }
        // Cancels pending SIEU_HAI requests and queues this one under the same tag, so a new share
        // replaces one still waiting.
        VolleyHelper.getInstance(application).cancelPendingRequests("SIEU_HAI");

        String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.SHARE_SIEU_HAI);

        Logger.i(TAG, "url: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.i(TAG, "requestShareLinkSieuHai onResponse : " + response);
                        try {
                            JSONObject res = new JSONObject(response);
                            // Here success is code 0, unlike sendFakemo's 200; a missing code
                            // becomes -1 and goes to onError.
                            int errorCode = res.optInt("code", -1);
                            if (errorCode == 0) {
                                // The result field carries the message in both branches, with
                                // resource text as the fallback when it is absent.
                                callback.onSuccess(res.optString("result", application.getResources().getString(R.string.request_success)));
                            } else {
                                callback.onError(res.optString("result", application.getResources().getString(R.string.e601_error_but_undefined)));
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "Exception", e);
                            // A response that is not valid JSON is reported as the generic error
                            // rather than thrown.
                            callback.onError(application.getResources().getString(R.string.e601_error_but_undefined));
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "VolleyError", error);
                        callback.onError(application.getResources().getString(R.string.e601_error_but_undefined));
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Unsigned form of link, msisdn and username; a null link is put as null.
                Map<String, String> params = new HashMap<>();
                params.put("link", link);
                params.put("msisdn", application.getAccountBusinessSafe().getMsisdn());
                params.put("username", application.getAccountBusinessSafe().getUsername());
                return params;
            }
        };

        VolleyHelper.getInstance(application).addRequest(stringRequest, "SIEU_HAI", false);
    }

    /**
     * Unlike showConfirmFakemoDialog, this shows the dialog even for an empty message, and
     * forwards confirmInfo so a successful send opens the follow-up deeplink dialog.
     */
    public static void showFakemoDialog(final ApplicationController application, final BaseSlidingFragmentActivity activity,
                                        String message, final ConfirmInfo confirmInfo,
                                        final String cmd, final String channel) {
        final Resources res = application.getResources();
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
        confirmDialog.setTitleText(null);
        confirmDialog.setMessage(message);
        confirmDialog.setNegativeText(res.getString(R.string.cancel));
        confirmDialog.setPositiveText(res.getString(R.string.ok));
        confirmDialog.setData(cmd);
        confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object data) {
                sendFakemo(application, activity, cmd, channel, false, confirmInfo);
            }
        });
        confirmDialog.show();
    }

    /**
     * Picks what the positive button does from the VIP ad's type, then shows either a one-button
     * informational dialog or a two-button dialog that runs that action; callback is wired to the
     * dismiss-style buttons.
     */
    public static void showAdsRegisterDialog(final ApplicationController application, final BaseSlidingFragmentActivity activity,
                                             final AdsRegisterVip vip, final ValueCallback2<Object> callback) {
        final Resources res = application.getResources();
        ValueCallback3<Object> valueCallbackOk = null;
        // isSMS is checked before isDeeplink, so an ad marked as both opens SMS with its codes and
        // command.
        if (vip.isSMS()) {
            valueCallbackOk = new ValueCallback3<Object>() {
                @Override
                public void onValue(Object data) {
                    NavigationHelper.openSms(activity, vip.getSmsCodes(), vip.getSmsCommand());
                }
            };
        } else if(vip.isDeeplink()){
            valueCallbackOk = new ValueCallback3<Object>() {
                @Override
                public void onValue(Object data) {
                    DeeplinkHandler.getInstance().openUrl(activity, vip.getDeeplink());
                }
            };
        } else {
            // For ads that are neither SMS nor deeplink, OK opens a second confirmation whose
            // positive button sends the ad command on channel "tab_video" and whose negative
            // button calls callback.
            valueCallbackOk = new ValueCallback3<Object>() {
                @Override
                public void onValue(Object data) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                    confirmDialog.setTitleText(null);
                    confirmDialog.setMessage(vip.getConfirmString());
                    confirmDialog.setNegativeText(res.getString(R.string.cancel));
                    confirmDialog.setPositiveText(res.getString(R.string.ok));
                    confirmDialog.setData(vip);
                    confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                        @Override
                        public void onValue(Object data) {
                            ReportHelper.sendFakemo(application, activity, vip.getCommand(), "tab_video", false, null);
                        }
                    });
                    confirmDialog.setNegativeCallback(callback);
                    confirmDialog.show();
                }
            };
        }
        // With no button title, ConfirmDialog2 shows only a close button wired to callback, and
        // the action chosen above is never used.
        if (TextUtils.isEmpty(vip.getTitleButton())) {
            ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(activity, true);
            confirmDialog2.setButtonText(res.getString(R.string.close));
            confirmDialog2.setTitleText(vip.getTitle());
            confirmDialog2.setMessageText(vip.getContent());
            confirmDialog2.setOkCallback(callback);
            confirmDialog2.show();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
            confirmDialog.setTitleText(vip.getTitle());
            confirmDialog.setMessage(vip.getContent());
            confirmDialog.setNegativeText(res.getString(R.string.cancel));
            confirmDialog.setPositiveText(vip.getTitleButton());
            confirmDialog.setData(vip);
            confirmDialog.setPositiveCallback(valueCallbackOk);
            // In the two-button dialog, cancel runs callback, while OK runs the chosen action
            // without calling callback.
            confirmDialog.setNegativeCallback(callback);
            confirmDialog.show();
        }
    }

    public static void showPromoDialog(final ApplicationController application, final BaseSlidingFragmentActivity activity,
                                       final AdsMainTab promo, final String channel) {
        // The promo is dropped silently unless its content and both button texts are non-empty.
        if (TextUtils.isEmpty(promo.getContent()) || TextUtils.isEmpty(promo.getBtnCancel()) || TextUtils.isEmpty(promo.getBtnOk())) {
            return;
        }
        ValueCallback3<Object> valueCallbackOk = null;
        // SMS promos open the SMS composer; all others eventually send the promo command through
        // sendFakemo on the given channel.
        if (promo.isSms()) {
            valueCallbackOk = new ValueCallback3<Object>() {
                @Override
                public void onValue(Object data) {
                    NavigationHelper.openSms(activity, promo.getSmsCodes(), promo.getSmsCommand());
                }
            };
        } else {
            valueCallbackOk = new ValueCallback3<Object>() {
                @Override
                public void onValue(Object data) {
                    // With the promo's texts unchanged since the entry check, only an empty
                    // confirm string leads to sending at once without a second dialog.
                    if (TextUtils.isEmpty(promo.getConfirmString()) || TextUtils.isEmpty(promo.getBtnCancel()) || TextUtils.isEmpty(promo.getBtnOk())) {
                        sendFakemo(application, activity, promo.getCommand(), channel, false, null);
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                        confirmDialog.setTitleText(null);
                        confirmDialog.setMessage(promo.getConfirmString());
                        // The second dialog's buttons use the confirm-specific texts, which are
                        // not checked for emptiness.
                        confirmDialog.setNegativeText(promo.getBtnConfirmCancel());
                        confirmDialog.setPositiveText(promo.getBtnConfirmOk());
                        confirmDialog.setData(promo);
                        confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                            @Override
                            public void onValue(Object data) {
                                sendFakemo(application, activity, promo.getCommand(), channel, false, null);
                            }
                        });
                        confirmDialog.show();
                    }
                }
            };
        }
        // The first dialog takes its title, content and both labels from the promo; its cancel
        // button has no callback.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
        confirmDialog.setTitleText(promo.getTitle());
        confirmDialog.setMessage(promo.getContent());
        confirmDialog.setNegativeText(promo.getBtnCancel());
        confirmDialog.setPositiveText(promo.getBtnOk());
        confirmDialog.setData(promo);
        confirmDialog.setPositiveCallback(valueCallbackOk);
        confirmDialog.show();
    }

    /**
     * Receives a user-facing message from requestShareLinkSieuHai: the server's result text or a
     * resource string on success, and an error text otherwise.
     */
    public interface ShareLinkCallback {
        void onSuccess(String message);

        void onError(String message);
    }


}
