/*
 * Fetches the news category list for a TabNewsFragment. If the response parses to null or the
 * request fails, it falls back to a list built locally by CommonUtils. Every outcome sets
 * categories on the view and calls onDataLoaded, with false for the fallback. The request time is
 * logged under NEWS_GET_CATEGORY.
 */
package com.jalrolix.mocha.module.news.tab.presenter;

import android.content.Context;

import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;
import app.util.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.module.netnews.MainNews.fragment.TabNewsFragment;
import com.jalrolix.mocha.module.netnews.base.BasePresenter;
import com.jalrolix.mocha.module.newdetails.utils.CommonUtils;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;
import com.jalrolix.mocha.module.response.ListResponse;

import java.util.ArrayList;

public class TabNewsPresenter extends BasePresenter implements TabNewsView {
    public static final String TAG = "b";
    NewsService repository;
    long loadStartTime;

    public TabNewsPresenter() {
        this.repository = new NewsService(ApplicationController.getInstance());
    }

    @Override
    public void loadData(Context context) {
        // Stored in a field so both callbacks can compute the elapsed time.
        loadStartTime = System.currentTimeMillis();
        repository.getCategory(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                long endTime = System.currentTimeMillis();
                if (!isViewAttached()) return;
                if (getView() instanceof TabNewsFragment) {
                    Gson gson = new Gson();
                    ListResponse listResponse = gson.fromJson(data, ListResponse.class);
                    // When parsing yields null, the view first hears the load failed and then gets
                    // the local list. On success the order is reversed.
                    if (listResponse == null) {
                        ((TabNewsFragment) getView()).onDataLoaded(false);
                        ArrayList<NewsCategory> categories = CommonUtils.getCategoryNews(context);
                        ((TabNewsFragment) getView()).setCategories(categories);
                    } else {
                        ((TabNewsFragment) getView()).setCategories(listResponse.getItems());
                        ((TabNewsFragment) getView()).onDataLoaded(true);
                    }
                    // SUCCESS is logged even when a null parse led to the local fallback.
                    LogUploader.getInstance(ApplicationController.getInstance()).addLog("NEWS_GET_CATEGORY", (endTime - loadStartTime) + "", loadStartTime + "", ResultCode.SUCCESS.getValue());
                }
            }

            @Override
            public void onFailure(String codeError) {
                super.onFailure(codeError);
                long endTime = System.currentTimeMillis();
                Logger.log(TAG, "loadData: onFailure - " + codeError);
                // Only the log line above runs once the view is detached; the fallback and the
                // upload log are skipped.
                if (!isViewAttached()) return;
                if (getView() instanceof TabNewsFragment) {
                    ((TabNewsFragment) getView()).onDataLoaded(false);
                    ArrayList<NewsCategory> categories = CommonUtils.getCategoryNews(context);
                    ((TabNewsFragment) getView()).setCategories(categories);
                    // Failures are logged with ERROR_TIMEOUT regardless of codeError.
                    LogUploader.getInstance(ApplicationController.getInstance()).addLog("NEWS_GET_CATEGORY", (endTime - loadStartTime) + "", loadStartTime + "", ResultCode.ERROR_TIMEOUT.getValue());
                }
            }
        });
    }

}
