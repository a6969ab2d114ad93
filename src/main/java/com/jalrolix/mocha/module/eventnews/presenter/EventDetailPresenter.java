/*
 * Presenter for an event's news list. loadEvents requests one 20-item page through NewsService's
 * event view call. The shared callback parses the JSON reply into a NewsListResponse and passes it
 * to an attached EventDetailFragment. On failure the fragment is only told that loading ended
 * without success.
 */
package com.jalrolix.mocha.module.eventnews.presenter;

import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;
import app.util.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.netnews.EventDetailNews.fragment.EventDetailFragment;
import com.jalrolix.mocha.module.netnews.base.BasePresenter;
import com.jalrolix.mocha.module.news.request.NewsListRequest;
import com.jalrolix.mocha.module.response.NewsListResponse;

public class EventDetailPresenter extends BasePresenter implements EventDetailContract {
    NewsService requester;
    public static final String TAG = "a";

    public EventDetailPresenter(){
        requester = new NewsService(ApplicationController.getInstance());
    }

    @Override
    public void loadEvents(int eId, int page) {
        // Unlike the child news request, no category is sent: just the event id, the page and a
        // page size of 20.
        NewsListRequest r = new NewsListRequest(eId, page, 20);
        requester.getEventView(r, loadCallback);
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
            // A detached view, or one that is not an EventDetailFragment, gets no callback at all.
            if (isViewAttached() && getView() instanceof EventDetailFragment) {
                ((EventDetailFragment) getView()).onLoadFinished(false);
            }

        }

        @Override
        public void onSuccess(String msg) throws Exception {
            if (isViewAttached() && getView() instanceof EventDetailFragment) {
                Gson gson = new Gson();

                // Data is delivered before onLoadFinished(true), so the fragment already holds the
                // new page when it hears that loading is done.
                NewsListResponse personalResponse = gson.fromJson(msg, NewsListResponse.class);
                ((EventDetailFragment) getView()).onDataReceived(personalResponse);
                ((EventDetailFragment) getView()).onLoadFinished(true);


            }
        }
    };
}
