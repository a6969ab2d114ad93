/*
 * Loads the article list for a child category, or the latest news when id is 0, times the request
 * and gives the result to an attached ChildTiinFragment. loadChildTiin packs its arguments into
 * ItemBounds and stores startTime and requestUrl in fields that the shared callback reads later,
 * so both hold the most recent call's values. On success the "data" field is parsed and handed
 * over, the elapsed time is logged with the SUCCESS code, and a null parse result is also logged
 * and reported with the raw response. On failure the fragment gets onLoadComplete(false), and the
 * elapsed time is logged with ERROR_TIMEOUT along with the message and URL.
 */
package com.jalrolix.mocha.module.news.childtiin.presenter;

import core.AppConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.module.tiin.api.TiinApi;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.layout.ItemBounds;
import com.jalrolix.mocha.module.tiin.base.BasePresenter;
import com.jalrolix.mocha.module.tiin.childtiin.fragment.ChildTiinFragment;
import app.game.iq.http.HttpCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChildTiinPresenter extends BasePresenter implements ChildTiinView {

    /**
     * Set just before each request. Elapsed time is now minus startTime: started at 1000 ms and
     * answered at 1350 ms, "350" is logged.
     */
    long startTime;
    /**
     * Read only by the error logs and reports.
     */
    String requestUrl = "";

    HttpCallback callback = new HttpCallback() {

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            // The time is taken on entry, but logging happens only while a ChildTiinFragment is
            // attached.
            long now = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof ChildTiinFragment) {
                ((ChildTiinFragment) getView()).onLoadComplete(false);
                // Elapsed time and start time are logged as strings with the ERROR_TIMEOUT code
                // for whatever message arrived.
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_CATEGORY", now-startTime +"",  startTime + "", ResultCode.ERROR_TIMEOUT.getValue());
                AppConfig.getInstance().log("Tiin category error:" + message + " | " + requestUrl);
                ReportHelper.reportError(ApplicationController.getInstance(), "TIIN_CATEGORY", "Tiin category error:" + message + " | " + requestUrl);
            }
        }

        @Override
        public void onSuccess(String result) throws Exception {
            long now = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof ChildTiinFragment) {
                // new JSONObject throws on an unparsable result, and the exception leaves
                // onSuccess before anything is logged.
                ArrayList<TiinArticle> listItems = new Gson().fromJson(new JSONObject(result).optString("data"), new TypeToken<ArrayList<TiinArticle>>() {
                }.getType());
                ((ChildTiinFragment) getView()).onItemsLoaded(listItems);
                ((ChildTiinFragment) getView()).onLoadComplete(true);
                // SUCCESS is logged even when parsing gave null, and the list, null or not, has
                // already been passed to the fragment.
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_CATEGORY", now-startTime +"",  startTime + "", ResultCode.SUCCESS.getValue());
                if(listItems == null){
                    AppConfig.getInstance().log("Tiin category error:" + result + " | " + requestUrl);
                    ReportHelper.reportError(ApplicationController.getInstance(), "TIIN_CATEGORY", "Tiin category error:" + result + " | " + requestUrl);
                }
            }
        }
    };
    TiinApi repository;

    public ChildTiinPresenter() {
        this.repository = new TiinApi(ApplicationController.getInstance());
    }

    @Override
    public void loadChildTiin(int id, int range, int numberReload, long actionDate) {
        // Field mapping: depth holds id, right holds range, bottom holds numberReload and duration
        // holds actionDate.
        ItemBounds bounds = new ItemBounds();
        bounds.setDepth(id);
        bounds.setRight(range);
        bounds.setBottom(numberReload);
        bounds.setDuration(actionDate);

        // Recorded before the request so the callback measures the whole round trip.
        startTime = System.currentTimeMillis();
        // id 0 means the latest news list, any other id is a category
        if(id == 0){
            // The id is appended to the full path only for reporting, so 0 is appended to the
            // latest-news path; id 12 would give the category path followed by 12.
            requestUrl = repository.getFullUrl("/tiinapi/mocha/latestNews") + id;
            repository.getLatestNews(callback, bounds);
        }else {
            requestUrl = repository.getFullUrl("/tiinapi/mocha/category") + id;
            repository.getCategories(callback, bounds);
        }
    }
}
