/*
 * Loads the home news feed into a HomeNewsFragment in two stages: first the cached JSON, then the
 * network copy. showCachedNews records the hash of the cached string, and loadHomeNews redraws
 * only when the fetched string hashes differently or a refresh is forced. If showCachedNews has
 * not run, homeCacheHash stays 0, so any response with a nonzero hash is drawn. loadFavouriteNews
 * fetches a separate block for the favourite categories. Each feed request is timed through
 * loadStartTime and logged to LogUploader.
 */
package com.jalrolix.mocha.module.news.home.presenter;

import android.text.TextUtils;

import app.api.util.CacheManager;
import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;
import app.util.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.module.newsdetail.model.FavouriteCategories;
import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;
import com.jalrolix.mocha.module.netnews.HomeNews.fragment.HomeNewsFragment;
import com.jalrolix.mocha.module.netnews.base.BasePresenter;
import com.jalrolix.mocha.module.newdetails.utils.NetNewsPreferences;
import com.jalrolix.mocha.module.response.ListItemsResponse;

public class HomeNewsPresenter extends BasePresenter implements HomeNewsView {
    public static final String TAG = "a";
    NewsService repository;
    String source;
    long loadStartTime;

    private int homeDataHash;    // Hash của data từ API
    /**
     * Hash of the cached home JSON, set by showCachedNews and compared in loadHomeNews.
     */
    private int homeCacheHash;
    private int favouriteDataHash;
    private int lastFavouriteHash;

    public HomeNewsPresenter() {
        this.repository = new NewsService(ApplicationController.getInstance());
    }

    @Override
    public void showCachedNews(NetNewsPreferences netNewsPreferences) {
        if (!isViewAttached()) return;
        String cacheString = CacheManager.getInstance().get("home_new_v5", String.class);
        // The hash is taken before parsing, so the later comparison is made on the raw strings.
        homeCacheHash = cacheString.hashCode();
        if (!TextUtils.isEmpty(cacheString)) {
            Gson gson = new Gson();
            ListItemsResponse responseObj = gson.fromJson(cacheString, ListItemsResponse.class);
            if (responseObj != null) {
                String favCatID = CacheManager.getInstance().get("home_new_care_v5", String.class);
                FavouriteCategories favouriteCategories = CacheManager.getInstance().get("FAVOURITE", FavouriteCategories.class);
                // The favourite block is added only when its cached JSON exists and at least one
                // favourite id is stored. Inserting at index 0 puts it above the regular items.
                if (!TextUtils.isEmpty(favCatID) &&
                        favouriteCategories != null && favouriteCategories.getIds().size() > 0) {
                    ItemDetail favouriteItemDetail = gson.fromJson(favCatID, ItemDetail.class);
                    responseObj.getItems().add(0, favouriteItemDetail);

                }
                ((HomeNewsFragment) getView()).onNewsLoaded(responseObj, false);
                ((HomeNewsFragment) getView()).onDataLoaded(true);
            }
        }
    }


    @Override
    public void loadFavouriteNews() {
        FavouriteCategories cate = CacheManager.getInstance().get("FAVOURITE", FavouriteCategories.class);

        if (cate != null && cate.getIds() != null) {
            // Joins the ids with commas. For example, ids 3, 9 and 12 give "3,9,12", with no
            // trailing comma. An empty list leaves the string empty, and no request is sent.
            String ids = "";
            for (int i = 0; i < cate.getIds().size(); i++) {
                ids += cate.getIds().get(i);
                if (i != cate.getIds().size() - 1)
                    ids += ",";
            }
            if (!TextUtils.isEmpty(ids)) {
                repository.getNewsCanInterested(ids, new HttpCallback() {

                    @Override
                    public void onSuccess(String data) throws Exception {
                        // The response arrives asynchronously, so the view may have been detached
                        // in the meantime.
                        if (!isViewAttached()) return;
                        if (getView() instanceof HomeNewsFragment) {
                            favouriteDataHash = data.hashCode();
                            // A response that hashes to 0 is skipped. Otherwise it is parsed,
                            // prepended and logged.
                            if (favouriteDataHash != lastFavouriteHash && favouriteDataHash != 0) {
                                Gson gson = new Gson();
                                ItemDetail itemDetail = gson.fromJson(data, ItemDetail.class);
                                ((HomeNewsFragment) getView()).prependNewsCategory(itemDetail);
                                ((HomeNewsFragment) getView()).logCareEvent(data);
                            }

                        }
                    }

                    @Override
                    public void onFailure(String codeError) {
                        super.onFailure(codeError);
                    }
                });
            }
        }
    }

    @Override
    public void loadHomeNews(boolean isRefresh) {
        // The start time is kept in a field so the callback can compute the request duration.
        loadStartTime = System.currentTimeMillis();
        repository.getNewsHome(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                // The end time is read before any view checks, so the logged duration covers only
                // the request.
                long endTime = System.currentTimeMillis();
                if (!isViewAttached()) return;
                if (getView() instanceof HomeNewsFragment) {
                    homeDataHash = data.hashCode();

                    // Only refresh the view when the data differs from the cached copy, or on an explicit refresh
                    if ((homeDataHash != homeCacheHash && homeDataHash != 0) || isRefresh) {
                        Gson gson = new Gson();
                        ListItemsResponse listItemsResponse = gson.fromJson(data, ListItemsResponse.class);
                        ((HomeNewsFragment) getView()).onNewsLoaded(listItemsResponse, true);
                        ((HomeNewsFragment) getView()).onDataLoaded(true);

                        ((HomeNewsFragment) getView()).logHomeEvent(data);

                        // Logs the duration and the start time as strings with the SUCCESS code.
                        LogUploader.getInstance(ApplicationController.getInstance()).addLog("NEWS_GET_HOME", (endTime - loadStartTime) + "", loadStartTime + "", ResultCode.SUCCESS.getValue());

                        // A body that parses with an error field is still drawn, but the raw data
                        // is also reported.
                        if (listItemsResponse.getError() != null) {
                            ReportHelper.reportError(ApplicationController.getInstance(),
                                    "NEWS_HOME",
                                    "News home error:" + data + " | " + source);
                        }
                    }

                }
            }

            @Override
            public void onFailure(String codeError) {
                // Every failure is logged with ERROR_TIMEOUT, whatever codeError holds, and the
                // view is told the load failed.
                super.onFailure(codeError);
                long endTime = System.currentTimeMillis();
                Logger.log(TAG, "loadData: onFailure - " + codeError);
                if (!isViewAttached()) return;
                if (getView() instanceof HomeNewsFragment) {
                    ((HomeNewsFragment) getView()).onDataLoaded(false);

                    LogUploader.getInstance(ApplicationController.getInstance()).addLog("NEWS_GET_HOME", (endTime - loadStartTime) + "", loadStartTime + "", ResultCode.ERROR_TIMEOUT.getValue());
                    ReportHelper.reportError(ApplicationController.getInstance(),
                            "NEWS_HOME",
                            "News home error:" + codeError + " | " + source);
                }
            }
        });
    }
}
