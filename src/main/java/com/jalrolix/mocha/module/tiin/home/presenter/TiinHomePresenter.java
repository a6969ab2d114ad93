/*
 * Loads the Tiin home page into a HomeTiinFragment, first from a cached JSON string and then from
 * the network. Both paths parse the response's "data" field into a list of HomeTiinModel and push
 * it to the view. A fresh response whose String hash matches the cached string's hash is ignored,
 * so calling loadCache before loadData lets an unchanged response skip re-rendering. Each network
 * outcome is timed against startTime, logged through LogUploader, and on failure or an empty list
 * also reported with the request URL.
 */
package com.jalrolix.mocha.module.tiin.home.presenter;

import android.text.TextUtils;

import app.api.util.CacheManager;
import app.game.iq.http.HttpCallback;
import app.util.Logger;
import core.AppConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.module.news.CategoryManager;
import com.jalrolix.mocha.module.tiin.api.TiinApi;
import com.jalrolix.mocha.module.tiin.model.HomeTiinModel;
import com.jalrolix.mocha.module.tiin.base.BasePresenter;
import com.jalrolix.mocha.module.tiin.hometiin.fragment.HomeTiinFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class TiinHomePresenter extends BasePresenter implements TiinHomeContract {

    /**
     * Set by loadData and read in the callback to compute request duration, so one presenter
     * tracks one request at a time.
     */
    long startTime;
    /**
     * Kept only so error logs and reports can include the URL that was requested.
     */
    String requestUrl = "";

    public static final String TAG = "a";
    private TiinApi api;
    /**
     * Hash of the cached JSON, set by loadCache, and 0 until a non-empty cache string has been
     * read.
     */
    long cacheHash;
    long dataHash;


    public TiinHomePresenter() {
        api = new TiinApi(ApplicationController.getInstance());
    }

    /**
     * One shared callback serves every loadData call. It does nothing unless a HomeTiinFragment
     * view is attached.
     */
    private HttpCallback callback = new HttpCallback() {

        @Override
        public void onCompleted() {
            super.onCompleted();
        }


        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            long endTime = System.currentTimeMillis();
            Logger.log(TAG, "loadData: onFailure - " + message);
            if (isViewAttached() && getView() instanceof HomeTiinFragment) {
                ((HomeTiinFragment) getView()).onLoadFinished(false);
                // Every failure is logged with the timeout result code, whatever the message says.
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_HOME", "" + (endTime - startTime), startTime + "", ResultCode.ERROR_TIMEOUT.getCode());
                AppConfig.getInstance().log("Tiin home error:" + message + " | " + requestUrl);
                ReportHelper.reportError(ApplicationController.getInstance(), "TIIN_HOME", "Tiin home error:" + message + " | " + requestUrl);
            }
        }

        @Override
        public void onSuccess(String result) throws Exception {
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof HomeTiinFragment) {
                // A hash of 0 is also skipped, so a response whose hash happens to be 0 is never
                // shown. When the response is skipped, onLoadFinished is not called.
                dataHash = result.hashCode();
                // nothing to update when the response equals the cached one
                if (dataHash == cacheHash || dataHash == 0) {
                    return;
                }
                // Only the top-level "data" field is parsed; a missing field gives an empty string
                // to Gson.
                JSONObject object = new JSONObject(result);
                Gson gson = new Gson();
                ArrayList<HomeTiinModel> homeDataModels = gson.fromJson(object.optString("data"), new TypeToken<ArrayList<HomeTiinModel>>() {
                }.getType());
                ((HomeTiinFragment) getView()).setItems(homeDataModels);
                ((HomeTiinFragment) getView()).onLoadFinished(false);
                ((HomeTiinFragment) getView()).saveHomeCache(result);
                CategoryManager.initialized = true;


                // The success code is logged even when the parsed list is null or empty. That case
                // is then reported separately below.
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_HOME", "" + (endTime - startTime), startTime + "", ResultCode.SUCCESS.getCode());
                if (homeDataModels == null || homeDataModels.size() == 0) {
                    AppConfig.getInstance().log("Tiin home error:" + result + " | " + requestUrl);
                    ReportHelper.reportError(ApplicationController.getInstance(), "TIIN_HOME", "Tiin home error:" + result + " | " + requestUrl);
                }
            }
        }
    };

    @Override
    public void loadData() {
        // The start time and URL must be set before the request starts, because the callback reads
        // them to compute duration and build reports.
        startTime = System.currentTimeMillis();
        requestUrl = api.getFullUrl("/tiinapi/mocha/homepage");
        api.getHomePage(callback);
    }

    @Override
    public void loadCache() {
        if (!isViewAttached()) {
            return;
        }
        if (getView() instanceof HomeTiinFragment) {
            // A missing or empty cache entry returns without touching the view, leaving cacheHash
            // unchanged.
            String homeJson = CacheManager.getInstance().get("home_data_cache", String.class);
            if (TextUtils.isEmpty(homeJson)) {
                return;
            }
            Gson gson = new Gson();
            // The hash is taken before parsing, so even a cache string that fails to parse still
            // suppresses an identical network response.
            cacheHash = homeJson.hashCode();
            ArrayList<HomeTiinModel> homeTiinModels = null;
            try {
                JSONObject object = new JSONObject(homeJson);
                homeTiinModels = gson.fromJson(object.optString("data"), new TypeToken<ArrayList<HomeTiinModel>>() {
                }.getType());
                CacheManager.getInstance().put("create", true);
                ((HomeTiinFragment) getView()).setItems(homeTiinModels);
                ((HomeTiinFragment) getView()).onLoadFinished(true);
                CategoryManager.initialized = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
