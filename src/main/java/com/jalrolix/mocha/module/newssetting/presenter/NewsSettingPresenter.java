/*
 * Holds the HTTP callback for the news settings screen, bound to an attached NewsSettingView. A
 * success parses the JSON reply into a ListResponse, shows it and then clears the loading state; a
 * failure only logs and clears the loading state. The NewsService requester is built from the
 * application instance when the presenter is created.
 */
package com.jalrolix.mocha.module.newssetting.presenter;

import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;
import app.util.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.netnews.base.BasePresenter;
import com.jalrolix.mocha.module.newsdetail.listener.MvpView;
import com.jalrolix.mocha.module.newssetting.view.NewsSettingView;
import com.jalrolix.mocha.module.response.ListResponse;

public class NewsSettingPresenter extends BasePresenter implements MvpView {
    public static final String TAG = "a";
    public NewsSettingPresenter(){

    }

    HttpCallback loadCallback = new HttpCallback() {

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            Logger.log(TAG, "loadData: onFailure - " + message);
            // Only a view that is attached and implements NewsSettingView has its loading state
            // cleared.
            if (isViewAttached() && getView() instanceof NewsSettingView) {
                ((NewsSettingView) getView()).setLoading(false);
            }

        }

        @Override
        public void onSuccess(String msg) throws Exception {
            if (isViewAttached() && getView() instanceof NewsSettingView) {
                Gson gson = new Gson();

                // The list is shown before loading is turned off, so the view has data when it
                // hides its loading state.
                ListResponse personalResponse = gson.fromJson(msg, ListResponse.class);
                ((NewsSettingView) getView()).showNewsList(personalResponse);
                ((NewsSettingView) getView()).setLoading(false);


            }
        }
    };
    NewsService requester = new NewsService(ApplicationController.getInstance());
}
