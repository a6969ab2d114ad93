/*
 * Presenter for a child news list. It requests pages of category news through NewsService, parses
 * the JSON reply into a NewsListResponse and passes it to an attached ChildNewsFragment. Both
 * outcomes upload a timing log, and it keeps the last seen news id in NetNewsPreferences. The
 * startTime field is shared between loadNews and the callback, and each call to loadNews resets
 * it, so the logged duration counts from the most recent request.
 */
package com.jalrolix.mocha.module.childnews.presenter;

import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;
import app.util.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.module.netnews.ChildNews.fragment.ChildNewsFragment;
import com.jalrolix.mocha.module.netnews.base.BasePresenter;
import com.jalrolix.mocha.module.newdetails.utils.NetNewsPreferences;
import com.jalrolix.mocha.module.news.request.NewsListRequest;
import com.jalrolix.mocha.module.response.NewsListResponse;

public class ChildNewsPresenter extends BasePresenter implements ChildNewsContract{
    NewsService requester;
    public static final String TAG = "a";

    public ChildNewsPresenter(){
        requester = new NewsService(ApplicationController.getInstance());
    }
    /**
     * Set by loadNews and read by both callbacks to measure how long the request took.
     */
    long startTime;

    @Override
    public void loadNews(int eventId, int page,long categoryId) {
        startTime = System.currentTimeMillis();
        // Pages always hold 20 items.
        NewsListRequest r = new NewsListRequest(eventId, page, 20,categoryId);
        requester.getCategoryNews(r, loadCallback);
    }

    HttpCallback loadCallback = new HttpCallback() {

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            long d = System.currentTimeMillis();
            Logger.log(TAG, "loadData: onFailure - " + message);
            // Results are dropped if the view is detached or is not a ChildNewsFragment. The
            // timing log is uploaded only inside this branch.
            if (isViewAttached() && getView() instanceof ChildNewsFragment) {
                ((ChildNewsFragment) getView()).onLoadFinished(false);
                // Every failure is logged with the timeout result code, whatever the message says.
                // The log carries the duration and the start time, e.g. start 1000 and end 1350
                // log "350" and "1000".
                LogUploader.getInstance(ApplicationController.getInstance())
                        .addLog("NEWS_GET_NEWS_BY_CATEGORY", (d-startTime)+"",startTime+"", ResultCode.ERROR_TIMEOUT.getCode());

            }

        }

        @Override
        public void onSuccess(String msg) throws Exception {
            long d = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof ChildNewsFragment) {
                Gson gson = new Gson();

                // The fragment receives the parsed response first, and only then is told that
                // loading has finished successfully.
                NewsListResponse personalResponse = gson.fromJson(msg, NewsListResponse.class);
                ((ChildNewsFragment) getView()).onNewsResponse(personalResponse);
                ((ChildNewsFragment) getView()).onLoadFinished(true);
                LogUploader.getInstance(ApplicationController.getInstance())
                        .addLog("NEWS_GET_NEWS_BY_CATEGORY", (d-startTime)+"",startTime+"", ResultCode.SUCCESS.getCode());
            }
        }
    };

    @Override
    public int getLastNewsId(NetNewsPreferences preferences) {
        if (preferences!=null){
            // Without a preferences object, or when nothing is stored under the key, the id is 0.
            return preferences.getInt("PREF_LAST_NEWS", 0);
        }else return 0;
    }

    @Override
    public void setLastNewsId(NetNewsPreferences preferences, int id) {
        if (preferences!=null){
            // With null preferences the id is silently not saved.
            preferences.putInt("PREF_LAST_NEWS", id);
        }
    }

}
