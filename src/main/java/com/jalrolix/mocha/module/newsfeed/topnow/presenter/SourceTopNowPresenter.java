/*
 * Fetches one page of a news source's items and passes the parsed result to an attached
 * SourceTopNowFragment. loadSourceTopNow builds the request and passes the shared loadCallback. On
 * success, Gson parses the body into a NewsListResponse, which is handed to onNewsResponse and
 * followed by onLoadFinished(true). On failure, the message is logged and onLoadFinished(false) is
 * called. When no view is attached, or the view is another type, both callbacks skip the UI calls.
 */
package com.jalrolix.mocha.module.newsfeed.topnow.presenter;

import app.util.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.response.NewsListResponse;
import com.jalrolix.mocha.module.netnews.CategoryTopNow.fragment.SourceTopNowFragment;
import com.jalrolix.mocha.module.netnews.base.BasePresenter;
import com.jalrolix.mocha.module.news.request.NewsListRequest;
import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;

public class SourceTopNowPresenter extends BasePresenter implements TopNowContract {
    public static final String TAG = "b";
    NewsService requester;

    public SourceTopNowPresenter() {
        requester = new NewsService(ApplicationController.getInstance());
    }

    /**
     * One callback instance serves every request, so overlapping loads all report to whichever
     * view is attached when they finish.
     */
    HttpCallback loadCallback = new HttpCallback() {
        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            Logger.log(TAG, "loadData: onFailure - " + message);
            if (isViewAttached() && getView() instanceof SourceTopNowFragment) {
                ((SourceTopNowFragment) getView()).onLoadFinished(false);
            }
        }

        @Override
        public void onSuccess(String message) throws Exception {
            if (isViewAttached() && getView() instanceof SourceTopNowFragment) {
                Gson gson = new Gson();
                NewsListResponse newsListResponse = gson.fromJson(message, NewsListResponse.class);
                ((SourceTopNowFragment) getView()).onNewsResponse(newsListResponse);
                ((SourceTopNowFragment) getView()).onLoadFinished(true);
            }
        }
    };

    @Override
    public void loadSourceTopNow(int sourceId, int page) {
        // The arguments go as source id, page, then a fixed page size of 20. This order differs
        // from the category request, which puts the page first.
        requester.getListNewsOfSource(new NewsListRequest(sourceId, page, 20), loadCallback);
    }
}
