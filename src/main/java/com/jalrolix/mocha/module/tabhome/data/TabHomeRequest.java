/*
 * Fetches the home tab data with a signed GET request and passes the parsed result to an optional
 * callback. requestTabHome collects account, locale and VIP values, builds a signature from them
 * and sends them as query parameters. On success it parses the data field into TabHomeResponse
 * with Gson. Two cache keys are shared with other code: one holds the time of the last request,
 * the other holds the last parsed response.
 */
package com.jalrolix.mocha.module.tabhome.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.HomeContent;

import java.util.ArrayList;

import org.json.JSONObject;

import app.api.util.CacheManager;
import api.callback.BaseApi;
import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.util.ListUtils;
import app.util.Logger;

public class TabHomeRequest extends BaseApi {
    private static final String LOG_TAG = "a";

    public TabHomeRequest() {
        super(ApplicationController.getInstance());
    }

    /**
     * callback may be null; every use of it is guarded, so the request still runs and still
     * updates the cache when nothing listens.
     */
    public void requestTabHome(@Nullable final ResultCallback<TabHomeResponse> callback) {
        long currentTime = TimeUtils.getCurrentTime();
        String domain = getDomainOnMedia();
        // The time is stored before the request is sent, so it records the attempt even if the
        // call later fails.
        CacheManager.getInstance().put("PREF_LAST_TIME_DATA_TAB_HOME", System.currentTimeMillis());

        UserInfo2 userInfo = getReengAccount();
        String security = "";
        String msisdn = "";
        // With no account, msisdn and the token both stay empty strings, and those empty values go
        // into both the signature key and the parameters.
        if (userInfo != null) {
            security = userInfo.getToken();
        }
        if (userInfo != null) {
            msisdn = userInfo.getMsisdn();
        }
        String clientType = AppConstants.REVISION;
        String countryCode = getReengAccountBusiness().getCountryCode();
        String languageCode = getReengAccountBusiness().getLanguageCode();
        String vip = getReengAccountBusiness().isVip() ? "VIP" : "NOVIP";
        String timestamp = String.valueOf(currentTime);

        // The key joins the parameter values in this fixed order and ends with the token and the
        // same currentTime that is sent as timestamp, so any change to a signed parameter here
        // must also be made in the key.
        String key = msisdn + domain + "Android" + clientType + countryCode + languageCode + vip + security + currentTime;
        String space = SecurityHelper.generateSecurity(application, key, security);

        HttpRequest.RequestBuilder builder = get(domain, "/onMediaBackendBiz/onmedia/getTabHome");
        builder.addParam("msisdn", msisdn);
        builder.addParam("domain", domain);
        builder.addParam("clientType", "Android");
        builder.addParam("revision", clientType);
        builder.addParam("countryCode", countryCode);
        builder.addParam("languageCode", languageCode);
        builder.addParam("vip", vip);
        builder.addParam("uuid", ListUtils.getUuid());
        builder.addParam("timestamp", timestamp);
        builder.addParam("security", space);
        // uuid and loginStatus are sent but are not part of the signature key; loginStatus is "0"
        // for an anonymous login and "1" otherwise.
        builder.addParam("loginStatus", getReengAccountBusiness().isAnonymousLogin() ? "0" : "1");

        builder.setCallback(new HttpCallback() {
            @Override
            public void onCompleted(){
                Logger.debug(LOG_TAG, "getHome onCompleted");
            }

            @Override
            public void onFailure(String message) {
                Logger.debug(LOG_TAG, "getHome onFailure: " + message);
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                // optString returns an empty string when data is absent, and Gson yields null for
                // empty input, so such a reply takes the null path below; malformed JSON instead
                // throws out of onSuccess.
                JSONObject jsonObject = new JSONObject(response);
                TabHomeResponse tabHomeResponse = (TabHomeResponse) gson.fromJson(jsonObject.optString("data"), new TypeToken<TabHomeResponse>() {
                }.getType());

                if (tabHomeResponse == null) {
                    CacheManager.getInstance().remove("PREF_DATA_TAB_HOME_NEW");
                } else {
                    CacheManager.getInstance().put("PREF_DATA_TAB_HOME_NEW", tabHomeResponse);
                }

                // A reply that parses to null has already cleared the cached copy, and it is
                // reported through onError with a generic undefined-error string.
                if (callback != null) {
                    if (tabHomeResponse != null) {
                        callback.onResult("", tabHomeResponse);
                    } else {
                        callback.onError(application.getString(R.string.e601_error_but_undefined));
                    }
                }
            }
        });
        builder.setTimeout(30L);
        builder.execute();
    }

    public static class TabHomeResponse {
        @SerializedName("lst_banner")
        private ArrayList<Content> banners;
        @SerializedName("lst_data")
        private ArrayList<HomeContent> dataList;

        public ArrayList<Content> getBanners() {
            return banners;
        }

        public ArrayList<HomeContent> getDataList() {
            return dataList;
        }
    }
}
