/*
 * Loads a page of home events through NewsService and hands the parsed result to the attached
 * view. loadData sends the request with one shared HttpCallback. On success the JSON body is
 * parsed with Gson into ItemsResponse, passed to onDataReceived, and then onLoadFinished(true) is
 * called. On failure the message is logged and onLoadFinished(false) is called. Both paths stop if
 * no view is attached and act only when that view is an EventFragment.
 */
package com.jalrolix.mocha.module.event.presenter;

import app.util.Logger;

import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;
import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.news.request.HomeEventRequest;
import com.jalrolix.mocha.module.netnews.EventNews.fragment.EventFragment;
import com.jalrolix.mocha.module.netnews.base.BasePresenter;
import com.jalrolix.mocha.module.response.ItemsResponse;

public class EventPresenter extends BasePresenter implements EventView {


    public static final String TAG = "a";
    NewsService newsModel;

    public EventPresenter() {
        // The service is built once per presenter from the application instance, not from the
        // view's context.
        this.newsModel = new NewsService(ApplicationController.getInstance());
    }


    HttpCallback loadCallback =
            new HttpCallback() {
                @Override
                public void onCompleted() {
                    super.onCompleted();

                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    Logger.log(TAG, "loadData: onFailure - " + message);
                    if (!isViewAttached()) {
                        return;
                    }
                    if (getView() instanceof EventFragment) {
                        ((EventFragment) getView()).onLoadFinished(false);
                    }
                }

                @Override
                public void onSuccess(String message) throws Exception {
                    // Checking attachment first means a response that arrives after the view
                    // detaches is dropped without parsing.
                    if (!isViewAttached()) {
                        return;
                    }
                    if (getView() instanceof EventFragment) {
                        ItemsResponse response = new Gson().fromJson(message, ItemsResponse.class);
                        ((EventFragment) getView()).onDataReceived(response);
                        ((EventFragment) getView()).onLoadFinished(true);
                    }
                }
            };

    @Override
    public void loadData(int page) {
        // pages of 10 items
        newsModel.getHomeEvent(new HomeEventRequest(page, 10), loadCallback);
    }
}
