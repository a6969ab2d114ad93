/*
 * Client for the server's mobile security endpoints. Each public method reads the account's msisdn
 * and token, takes one timestamp, computes a "security" value with SecurityHelper from those
 * fields, and sends the request to the shared domain. Results come back on an HttpCallback. That
 * callback forwards completion and failures to an optional ResultCallback, which may be null.
 * Successful reads and list updates copy the server's settings and logs into KeengPreferences and
 * post SecurityEvent codes on the default EventBus. The same code is posted whenever the same
 * stored list is rewritten.
 */
package com.jalrolix.mocha.module.security.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import api.callback.BaseApi;
import api.callback.ResultCallback;

import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest.RequestBuilder;

import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.security.event.SecurityEvent;
import com.jalrolix.mocha.module.security.model.LogModel;
import com.jalrolix.mocha.module.security.model.NewsModel;
import com.jalrolix.mocha.module.security.model.SecurityModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared instance. The constructor is private, so callers go through getInstance.
 */
public class SecurityApi extends BaseApi {

    private static SecurityApi instance = new SecurityApi();
    /**
     * Base host for every request. It is re-read by getInstance, so each request uses the domain
     * that getDomainFile returned at the last getInstance call.
     */
    private String domain;

    private SecurityApi() {
        // BaseApi receives the application context. The application, gson and
        // getReengAccountBusiness members used below are inherited from BaseApi.
        super(ApplicationController.getInstance());
        domain = getDomainFile();
    }


    /**
     * Returns the shared instance and refreshes its domain on every call, not only at
     * construction. A domain that changed after the first request is therefore used by the next
     * one.
     */
    public static SecurityApi getInstance() {
        if (instance == null) {
            instance = new SecurityApi();
        }
        instance.domain = instance.getDomainFile();
        return instance;
    }

    /**
     * Fetches the firewall mode and the three SMS lists. On a 200 response it overwrites the
     * stored copies, posts one event per setting and records the fetch time. Pass null for
     * callback to only refresh the stored values.
     */
    public void getSecurityConfig(final @Nullable ResultCallback<SecurityModel> callback) {
        String msisdn = getReengAccountBusiness().getMsisdn();
        String token = getReengAccountBusiness().getToken();
        // The same ts goes into the signed string and the timestamp parameter, so the two match.
        // For example, msisdn 84901, token abc and ts 1700 give the input 84901abc1700.
        final long ts = com.jalrolix.mocha.helper.TimeUtils.getCurrentTime();
        final String security = SecurityHelper.encryptData(application,
                msisdn + token + ts, token);
        RequestBuilder requestBuilder = this.get(domain, "/ReengBackendBiz/mobilesecurity/getconfig");
        requestBuilder.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("languageCode", getReengAccountBusiness().getLanguageCode());
        requestBuilder.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        requestBuilder.addParam("timestamp", String.valueOf(ts));
        requestBuilder.addParam("security", security);

        requestBuilder.setCallback(new HttpCallback() {

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String error) {
                // When the device is offline, the server's error text is replaced by the localized
                // disconnect message. Otherwise it passes through unchanged.
                if (!NetworkUtils.isConnected(application)) {
                    error = application.getResources().getString(R.string.error_internet_disconnect);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(final String result) throws Exception {
                JSONObject object = new JSONObject(result);
                // optString turns a numeric code into text, so both "code":200 and "code":"200"
                // pass. Any other value, or a missing code key, takes the else branch.
                if (object.has("code") && "200".equals(object.optString("code"))) {
                    Type SecurityType = new TypeToken<SecurityModel>() {
                    }.getType();
                    // If data is absent, optString yields an empty string, which Gson parses to
                    // null, so the else branch below runs.
                    SecurityModel data = gson.fromJson(new JSONObject(result).optString("data"), SecurityType);
                    if (data != null) {
                        // Each value is overwritten, not merged, so after this call the stored
                        // settings equal the server's response.
                        KeengPreferences.createDefault(application).putString("PREF_SECURITY_FIREWALL_MODE", data.getSmsFirewallMode());
                        KeengPreferences.createDefault(application).putStringList("PREF_SECURITY_FIREWALL_WHITE_LIST", data.getSmsFirewallWhitelist());
                        KeengPreferences.createDefault(application).putStringList("PREF_SECURITY_SPAM_WHITE_LIST", data.getSmsSpamWhitelist());
                        KeengPreferences.createDefault(application).putStringList("PREF_SECURITY_SPAM_BLACK_LIST", data.getSmsSpamBlacklist());
                    } else {
                        // A 200 reply with no data clears the stored mode and all three lists.
                        KeengPreferences.createDefault(application).putString("PREF_SECURITY_FIREWALL_MODE", "");
                        KeengPreferences.createDefault(application).putStringList("PREF_SECURITY_FIREWALL_WHITE_LIST", null);
                        KeengPreferences.createDefault(application).putStringList("PREF_SECURITY_SPAM_WHITE_LIST", null);
                        KeengPreferences.createDefault(application).putStringList("PREF_SECURITY_SPAM_BLACK_LIST", null);
                    }

                    // Four events are posted, one per stored setting. updateFirewallWhitelist,
                    // updateSpamBlacklist and updateSpamWhitelist post 222, 225 and 226 when they
                    // store the same lists. Code 221 is posted only here.
                    SecurityEvent e1 = new SecurityEvent();
                    e1.setSuccess(true);
                    e1.setCode(221);
                    EventBus.getDefault().post(e1);
                    SecurityEvent e2 = new SecurityEvent();
                    e2.setSuccess(true);
                    e2.setCode(222);
                    EventBus.getDefault().post(e2);
                    SecurityEvent e3 = new SecurityEvent();
                    e3.setSuccess(true);
                    e3.setCode(225);
                    EventBus.getDefault().post(e3);
                    SecurityEvent e4 = new SecurityEvent();
                    e4.setSuccess(true);
                    e4.setCode(226);
                    EventBus.getDefault().post(e4);

                    // The callback runs before the fetch time is saved. data may be null at this
                    // point.
                    if (callback != null) {
                        callback.onResult("", data);
                    }
                    // The time is written only on a 200 reply, so failed or rejected requests keep
                    // the previous value.
                    KeengPreferences.createDefault(application).putLong("PREF_LAST_TIME_GET_SECURITY_DATA", System.currentTimeMillis());
                } else {
                    // Here a non-200 reply reaches the caller through onResult with null, not
                    // through onError as in the other methods.
                    if (callback != null) {
                        callback.onResult("", null);
                    }
                }
            }
        });
        requestBuilder.setTag("TAG_SECURITY_GET_CONFIG");
        requestBuilder.build2();
    }

    /**
     * Fetches new spam and firewall SMS log entries and appends them to the two lists kept in
     * KeengPreferences. It then posts two events and hands the fetched entries to the callback.
     */
    public void getSecurityLog(final @Nullable ResultCallback<ArrayList<LogModel>> callback) {
        String msisdn = getReengAccountBusiness().getMsisdn();
        String token = getReengAccountBusiness().getToken();
        final long ts = TimeUtils.getCurrentTime();
        final String security = SecurityHelper.encryptData(application,
                msisdn + token + ts, token);
        RequestBuilder requestBuilder = this.get(domain, "/ReengBackendBiz/mobilesecurity/getlog");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("languageCode", getReengAccountBusiness().getLanguageCode());
        requestBuilder.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        requestBuilder.addParam("timestamp", String.valueOf(ts));
        requestBuilder.addParam("security", security);

        requestBuilder.setCallback(new HttpCallback() {

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String error) {
                if (!NetworkUtils.isConnected(application)) {
                    error = application.getResources().getString(R.string.error_internet_disconnect);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(final String result) throws Exception {
                JSONObject object = new JSONObject(result);
                if (object.has("code") && "200".equals(object.optString("code"))) {
                    Type logType = new TypeToken<ArrayList<LogModel>>() {
                    }.getType();
                    // The same list type is used both for this response and for the stored JSON
                    // read below.
                    ArrayList<LogModel> data = gson.fromJson(new JSONObject(result).optString("data"), logType);

                    // Storage is only touched when the server sent a data array. The events and
                    // the callback below still run when it did not.
                    if(data!=null) {
                        ArrayList<LogModel> logSpam;
                        try {
                            // An empty or unparsable stored value falls back to an empty list, so
                            // a damaged preference is replaced on the write below.
                            String strLogSpam = KeengPreferences.createDefault(application).getString("PREF_SECURITY_SPAM_SMS_LIST", "");
                            if (!TextUtils.isEmpty(strLogSpam)) {
                                logSpam = gson.fromJson(strLogSpam, logType);
                            } else {
                                logSpam = null;
                            }
                        } catch (Exception e) {
                            logSpam = null;
                        }
                        if (logSpam == null) {
                            logSpam = new ArrayList<>();
                        }

                        ArrayList<LogModel> logFirewall;
                        try {
                            // Same fallback as for the spam list: an empty or broken value starts
                            // a fresh list.
                            String strLogFirewall = KeengPreferences.createDefault(application).getString("PREF_SECURITY_FIREWALL_SMS_LIST", "");
                            if (!TextUtils.isEmpty(strLogFirewall)) {
                                logFirewall = gson.fromJson(strLogFirewall, logType);
                            } else {
                                logFirewall = null;
                            }
                        } catch (Exception e) {
                            logFirewall = null;
                        }
                        if (logFirewall == null) {
                            logFirewall = new ArrayList<>();
                        }

                        // New entries are appended after the stored ones, with no check for
                        // earlier copies. Spam is tested first, so an entry flagged both ways goes
                        // only to the spam list. An entry with neither flag is returned to the
                        // callback but is not stored.
                        for (int i = 0; i < data.size(); i++) {
                            if(data.get(i) != null) {
                                if (data.get(i).isLogSpam()) {
                                    // Each newly stored entry starts unread.
                                    data.get(i).setReaded(false);
                                    logSpam.add(data.get(i));
                                } else if (data.get(i).isLogFirewall()) {
                                    data.get(i).setReaded(false);
                                    logFirewall.add(data.get(i));
                                }
                            }
                        }
                        // Both lists are rewritten whole, including the older entries read above.
                        KeengPreferences.createDefault(application).putString("PREF_SECURITY_SPAM_SMS_LIST", gson.toJson(logSpam));
                        KeengPreferences.createDefault(application).putString("PREF_SECURITY_FIREWALL_SMS_LIST", gson.toJson(logFirewall));
                    }
                    // Codes 223 and 224 are posted only by this method, on every 200 reply, even
                    // when data was null.
                    SecurityEvent e1 = new SecurityEvent();
                    e1.setSuccess(true);
                    e1.setCode(223);
                    EventBus.getDefault().post(e1);
                    SecurityEvent e2 = new SecurityEvent();
                    e2.setSuccess(true);
                    e2.setCode(224);
                    EventBus.getDefault().post(e2);

                    if (callback != null) {
                        callback.onResult("", data);
                    }
                } else {
                    if (callback != null) {
                        // A non-200 reply becomes a generic error message. Stored logs stay as
                        // they were.
                        callback.onError(application.getString(R.string.e601_error_but_undefined));
                    }
                }
            }
        });
        requestBuilder.setTag("TAG_SECURITY_GET_LOG");
        requestBuilder.build2();
    }

    /**
     * Fetches the security news list and stores it as JSON after passing it to the callback.
     */
    public void getSecurityNews(final @Nullable ResultCallback<ArrayList<NewsModel>> callback) {
        String msisdn = getReengAccountBusiness().getMsisdn();
        String token = getReengAccountBusiness().getToken();
        final long ts = TimeUtils.getCurrentTime();
        final String security = SecurityHelper.encryptData(application,
                msisdn + token + ts, token);
        RequestBuilder requestBuilder = this.get(domain, "/ReengBackendBiz/mobilesecurity/getNews");
        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("languageCode", getReengAccountBusiness().getLanguageCode());
        requestBuilder.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        requestBuilder.addParam("timestamp", String.valueOf(ts));
        requestBuilder.addParam("security", security);

        requestBuilder.setCallback(new HttpCallback() {

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String error) {
                if (!NetworkUtils.isConnected(application)) {
                    error = application.getResources().getString(R.string.error_internet_disconnect);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(final String result) throws Exception {
                // No code check happens here. Any body that parses as a JSON object is treated as
                // success, and the list is read from lst_news rather than data.
                Type SecurityType = new TypeToken<ArrayList<NewsModel>>() {
                }.getType();
                // A missing lst_news becomes an empty string, which Gson parses to null, so the
                // callback may receive null.
                ArrayList<NewsModel> data = gson.fromJson(new JSONObject(result).optString("lst_news"), SecurityType);

                if (callback != null) {
                    callback.onResult("", data);
                }
                // Saved after the callback, as the JSON form of whatever was parsed.
                KeengPreferences.createDefault(application).putString("PREF_SECURITY_NEWS_LIST", gson.toJson(data));
            }
        });
        requestBuilder.setTag("TAG_SECURITY_GET_NEWS");
        requestBuilder.build2();
    }

    /**
     * Sends a new firewall mode with POST. The callback receives the raw response body on a 200
     * reply.
     */
    public void setFirewallMode(final String mode, final @Nullable ResultCallback<String> callback) {
        final String msisdn = getReengAccountBusiness().getMsisdn();
        String token = getReengAccountBusiness().getToken();
        final long ts = TimeUtils.getCurrentTime();
        // mode is signed between msisdn and token. For example, 84901, mode M, token abc and ts
        // 1700 give 84901Mabc1700.
        final String security = SecurityHelper.encryptData(application,
                msisdn + mode + token + ts, token);

        RequestBuilder requestBuilder = this.post(domain, "/ReengBackendBiz/mobilesecurity/fw");

        requestBuilder.addParam("msisdn", msisdn);

        requestBuilder.addParam("mode", mode);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("languageCode", getReengAccountBusiness().getLanguageCode());
        requestBuilder.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        requestBuilder.addParam("timestamp", String.valueOf(ts));
        requestBuilder.addParam("security", security);

        requestBuilder.setCallback(new HttpCallback() {

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String error) {
                if (!NetworkUtils.isConnected(application)) {
                    error = application.getResources().getString(R.string.error_internet_disconnect);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(final String result) throws Exception {
                JSONObject object = new JSONObject(result);
                if (object.has("code") && "200".equals(object.optString("code"))) {
                    if (callback != null) {
                        // Nothing is stored and no event is posted here, so the stored mode
                        // changes only when getSecurityConfig runs again.
                        callback.onResult("", result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(application.getString(R.string.e601_error_but_undefined));
                    }
                }
            }
        });
        requestBuilder.setTag("TAG_SECURITY_SET_FIREWALL_SMS");
        requestBuilder.build2();
    }

    /**
     * Sends the full firewall whitelist. After a 200 reply it replaces the stored list and posts
     * code 222.
     */
    public void updateFirewallWhitelist(final String mode, final ArrayList<String> whitelist, final @Nullable ResultCallback<String> callback) {
        final String msisdn = getReengAccountBusiness().getMsisdn();
        String token = getReengAccountBusiness().getToken();
        final long ts = TimeUtils.getCurrentTime();
        // This is ArrayList's text form, for example [0901, 0902]. A null list becomes the text
        // null. The same text is signed and sent as the whitelist parameter.
        final String whiteListString = String.valueOf(whitelist);
        final String security = SecurityHelper.encryptData(application,
                msisdn + whiteListString + token + ts, token);

        RequestBuilder requestBuilder = this.post(domain, "/ReengBackendBiz/mobilesecurity/fwwhitelist");

        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("whitelist", String.valueOf(whitelist));

        // mode is sent but is not part of the signed string.
        requestBuilder.addParam("mode", mode);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("languageCode", getReengAccountBusiness().getLanguageCode());
        requestBuilder.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        requestBuilder.addParam("timestamp", String.valueOf(ts));
        requestBuilder.addParam("security", security);

        requestBuilder.setCallback(new HttpCallback() {

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String error) {
                if (!NetworkUtils.isConnected(application)) {
                    error = application.getResources().getString(R.string.error_internet_disconnect);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(final String result) throws Exception {
                JSONObject object = new JSONObject(result);
                if (object.has("code") && "200".equals(object.optString("code"))) {
                    // The list is stored only after the server accepts it, so a failed update
                    // leaves the previous stored list in place.
                    KeengPreferences.createDefault(application).putStringList("PREF_SECURITY_FIREWALL_WHITE_LIST", whitelist);
                    SecurityEvent e = new SecurityEvent();
                    e.setSuccess(true);
                    // Same code that getSecurityConfig posts after rewriting this list.
                    e.setCode(222);
                    EventBus.getDefault().post(e);

                    if (callback != null) {
                        callback.onResult("", result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(application.getString(R.string.e601_error_but_undefined));
                    }
                }
            }
        });
        requestBuilder.setTag("TAG_SECURITY_SET_FIREWALL_WHITE_LIST");
        requestBuilder.build2();
    }

    /**
     * Sends the full spam blacklist. After a 200 reply it replaces the stored list and posts code
     * 225.
     */
    public void updateSpamBlacklist(final String mode, final ArrayList<String> blacklist, final @Nullable ResultCallback<String> callback) {
        final String msisdn = getReengAccountBusiness().getMsisdn();
        String token = getReengAccountBusiness().getToken();
        final long ts = TimeUtils.getCurrentTime();
        // Signed and sent in ArrayList text form, as in updateFirewallWhitelist.
        final String blacklistString = String.valueOf(blacklist);
        final String security = SecurityHelper.encryptData(application,
                msisdn + blacklistString + token + ts, token);

        RequestBuilder requestBuilder = this.post(domain, "/ReengBackendBiz/mobilesecurity/spblacklist");

        requestBuilder.addParam("msisdn", msisdn);
        requestBuilder.addParam("blacklist", String.valueOf(blacklist));

        requestBuilder.addParam("mode", mode);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("languageCode", getReengAccountBusiness().getLanguageCode());
        requestBuilder.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        requestBuilder.addParam("timestamp", String.valueOf(ts));
        requestBuilder.addParam("security", security);

        requestBuilder.setCallback(new HttpCallback() {

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String error) {
                if (!NetworkUtils.isConnected(application)) {
                    error = application.getResources().getString(R.string.error_internet_disconnect);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(final String result) throws Exception {
                JSONObject object = new JSONObject(result);
                if (object.has("code") && "200".equals(object.optString("code"))) {
                    // Stored only on a 200 reply, replacing the whole previous list.
                    KeengPreferences.createDefault(application).putStringList("PREF_SECURITY_SPAM_BLACK_LIST", blacklist);
                    SecurityEvent e = new SecurityEvent();
                    e.setSuccess(true);
                    e.setCode(225);
                    EventBus.getDefault().post(e);

                    if (callback != null) {
                        callback.onResult("", result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(application.getString(R.string.e601_error_but_undefined));
                    }
                }
            }
        });
        requestBuilder.setTag("TAG_SECURITY_SET_SPAM_BLACK_LIST");
        requestBuilder.build2();

    }

    /**
     * Sends the full spam whitelist. After a 200 reply it replaces the stored list and posts code
     * 226.
     */
    public void updateSpamWhitelist(final String mode, final ArrayList<String> whitelist, final @Nullable ResultCallback<String> callback) {
        final String msisdn = getReengAccountBusiness().getMsisdn();
        String token = getReengAccountBusiness().getToken();
        final long ts = TimeUtils.getCurrentTime();
        final String whiteListString = String.valueOf(whitelist);
        // The signed string is msisdn, list text, token and ts. mode is sent but not signed.
        final String security = SecurityHelper.encryptData(application,
                msisdn + whiteListString + token + ts, token);

        RequestBuilder requestBuilder = this.post(domain, "/ReengBackendBiz/mobilesecurity/spwhitelist");

        requestBuilder.addParam("msisdn", msisdn);

        requestBuilder.addParam("whitelist", String.valueOf(whitelist));

        requestBuilder.addParam("mode", mode);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("languageCode", getReengAccountBusiness().getLanguageCode());
        requestBuilder.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        requestBuilder.addParam("timestamp", String.valueOf(ts));
        requestBuilder.addParam("security", security);

        requestBuilder.setCallback(new HttpCallback() {

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String error) {
                if (!NetworkUtils.isConnected(application)) {
                    error = application.getResources().getString(R.string.error_internet_disconnect);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(final String result) throws Exception {
                JSONObject object = new JSONObject(result);
                if (object.has("code") && "200".equals(object.optString("code"))) {
                    // Stored only on a 200 reply, replacing the whole previous list.
                    KeengPreferences.createDefault(application).putStringList("PREF_SECURITY_SPAM_WHITE_LIST", whitelist);
                    SecurityEvent e = new SecurityEvent();
                    e.setSuccess(true);
                    e.setCode(226);
                    EventBus.getDefault().post(e);

                    if (callback != null) {
                        callback.onResult("", result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(application.getString(R.string.e601_error_but_undefined));
                    }
                }
            }
        });
        requestBuilder.setTag("TAG_SECURITY_SET_SPAM_WHITE_LIST");
        requestBuilder.build2();
    }
}
