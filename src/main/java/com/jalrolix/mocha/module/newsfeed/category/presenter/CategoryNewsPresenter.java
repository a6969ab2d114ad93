/*
 * Fetches one page of category news and passes the parsed result to an attached
 * CategoryNewsFragment. loadCategoryNews builds the request and passes the shared loadCallback. On
 * success, Gson parses the body into a NewsListResponse, which is delivered through onNewsLoaded
 * and followed by onLoadFinished(true). On failure, the message is logged and
 * onLoadFinished(false) is called. When no view is attached, or the view is another type, both
 * callbacks skip the UI calls.
 */
package com.jalrolix.mocha.module.newsfeed.category.presenter;

import app.util.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.netnews.CategoryNews.fragment.CategoryNewsFragment;
import com.jalrolix.mocha.module.netnews.base.BasePresenter;
import com.jalrolix.mocha.module.response.NewsListResponse;
import com.jalrolix.mocha.module.news.request.NewsListRequest;
import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;

public class CategoryNewsPresenter extends BasePresenter implements CategoryNewsContract {
    public static final String TAG = "a";
    NewsService requester;

    public CategoryNewsPresenter() {
        requester = new NewsService(ApplicationController.getInstance());
    }

    /**
     * One callback instance serves every request, so overlapping page loads all report to
     * whichever view is attached when they finish.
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

            if (isViewAttached() && getView() instanceof CategoryNewsFragment) {
                ((CategoryNewsFragment) getView()).onLoadFinished(false);
            }
        }

        @Override
        public void onSuccess(String message) throws Exception {
            if (isViewAttached() && getView() instanceof CategoryNewsFragment) {
                Gson gson = new Gson();
                NewsListResponse newsListResponse = gson.fromJson(message, NewsListResponse.class);
                ((CategoryNewsFragment) getView()).onNewsLoaded(newsListResponse);
                ((CategoryNewsFragment) getView()).onLoadFinished(true);
            }
        }
    };

    @Override
    public void loadCategoryNews(int page, int categoryId, long lastId) {
        // The page size is fixed at 20, and lastId is passed along with the page and category for
        // paging.
        requester.getCategoryNews(new NewsListRequest(page, categoryId, 20, lastId), loadCallback);
    }
}
