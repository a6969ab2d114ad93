/*
 * Requests related-news lists through NewsService and hands them to an attached
 * MainNewsDetailFragment. Each of the four request methods stamps lastRequestTime and passes the
 * one shared callback. That callback parses the JSON reply with Gson into a NewsListResponse, runs
 * its items through the SeenIdCache, binds them and signals the load finished. attachView must
 * come before a reply for it to have effect, and detachView drops the view and cache so later
 * replies are ignored. Success and failure both log elapsed time under NEWS_GET_RELATE_MOST.
 */
package com.jalrolix.mocha.module.newsdetail.presenter;

import app.util.SeenIdCache;
import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.module.newsapi.request.RelateNewsRequest;
import com.jalrolix.mocha.module.newdetails.MainDetailNews.fragment.MainNewsDetailFragment;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.response.NewsListResponse;

import java.util.ArrayList;

public class RelatedNewsPresenterImpl implements RelatedNewsPresenter {
    public static final String TAG = "b";
    /**
     * Only a MainNewsDetailFragment instance receives results; other CategoryNewsView types can be
     * attached but are never called.
     */
    private CategoryNewsView view;
    private NewsService interactor;
    private SeenIdCache seenCache;

    public RelatedNewsPresenterImpl() {
        interactor = new NewsService(ApplicationController.getInstance());
    }

    @Override
    public void attachView(CategoryNewsView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
        // Dropping the cache makes getSeenCache build a fresh one on its next use.
        if (seenCache != null) {
            seenCache = null;
        }
    }

    /**
     * Start time of the latest request, shared by every request method, so overlapping requests
     * all measure from the last one started.
     */
    long lastRequestTime;

    @Override
    public void loadRelated(NewsItem newsItem, int pos, long total) {
        lastRequestTime = System.currentTimeMillis();
        interactor.getListCateRelate(newsItem, pos, total, callback);
    }
    @Override
    public void likeNews(NewsItem newsItem, int pos, long total) {
        lastRequestTime = System.currentTimeMillis();
        // Each request builds a RelateNewsRequest from the item's id and category name plus
        // position and total; shareNews also passes the category id.
        interactor.getListCateRelateOldCM(new RelateNewsRequest(newsItem.getId(),newsItem.getCateName(),pos, total), callback);
    }
    @Override
    public void shareNews(NewsItem newsItem, int pos, long total) {
        lastRequestTime = System.currentTimeMillis();
        interactor.getListCateRelateEvent(new RelateNewsRequest(newsItem.getId(),newsItem.getCateId(),newsItem.getCateName(),pos, total), callback);
    }

    @Override
    public void saveSeenNews(String newId) {
        // Works while detached too, since the cache is created on demand.
        getSeenCache().recordSeenId(newId);
    }

    @Override
    public void dislikeNews(NewsItem newsItem, int pos, long total) {
        lastRequestTime = System.currentTimeMillis();
        interactor.getListCateRelateOld(new RelateNewsRequest(newsItem.getId(),newsItem.getCateName(), pos, total), callback);

    }

    /**
     * Creates the cache on first need and again after each detach.
     */
    public SeenIdCache getSeenCache() {
        if (seenCache == null) {
            seenCache = new SeenIdCache("cache_ids_news_seen");
        }
        return seenCache;
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);


            // Elapsed time is the end minus lastRequestTime. A request started at 1000 ms that
            // fails at 1350 ms logs 350 and 1000.
            long requestEnd = System.currentTimeMillis();
            if (isViewAttached()) {
                if (view instanceof MainNewsDetailFragment) {
                    ((MainNewsDetailFragment) view).onLoadFinished(false);

                    // Logged with the timeout result code, whatever the failure message says.
                    LogUploader.getInstance(ApplicationController.getInstance()).addLog(
                            "NEWS_GET_RELATE_MOST",
                            (requestEnd - lastRequestTime) + "",
                            lastRequestTime + "",
                            ResultCode.ERROR_TIMEOUT.getCode());
                }
            }
        }

        @Override
        public void onSuccess(String s) throws Exception {
            long requestEnd = System.currentTimeMillis();
            if (isViewAttached()) {
                if (view instanceof MainNewsDetailFragment) {
                    // Parsing happens only while the fragment is attached, so a reply arriving
                    // after detach is never decoded.
                    NewsListResponse response = new Gson().fromJson(s, NewsListResponse.class);
                    SeenIdCache seenCache = getSeenCache();
                    ArrayList<NewsItem> newsItems = response.getItems();
                    // The item list goes through filterSeenItems and is set back on the response
                    // before binding.
                    seenCache.filterSeenItems(newsItems);
                    response.setItems(newsItems);
                    ((MainNewsDetailFragment) view).bindRelatedNews(response);
                    ((MainNewsDetailFragment) view).onLoadFinished(true);

                    LogUploader.getInstance(ApplicationController.getInstance()).addLog(
                            "NEWS_GET_RELATE_MOST",
                            (requestEnd - lastRequestTime) + "",
                            lastRequestTime + "",
                            ResultCode.SUCCESS.getCode());
                }
            }
        }
    };



    public boolean isViewAttached() {
        return view != null;
    }

}
