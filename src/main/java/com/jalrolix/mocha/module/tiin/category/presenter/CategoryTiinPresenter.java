/*
 * Sends the Tiin category-screen requests and passes the parsed results to an attached
 * CategoryTiinFragment. The three timed loads each stamp a start time in their own field and hand
 * the request to one shared callback field, which reads that same field when it fires, so each
 * kind of load pairs with one timer. Each callback reads the response's "data" member, maps it
 * with Gson into an article list or one TiinThematic, calls the fragment's show method and then
 * onLoadFinished. The timed ones also send elapsed milliseconds with a success or timeout code to
 * LogUploader, and nothing is shown or logged unless a CategoryTiinFragment is attached.
 */
package com.jalrolix.mocha.module.tiin.category.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.module.layout.ItemBounds;
import com.jalrolix.mocha.module.tiin.api.TiinApi;
import com.jalrolix.mocha.module.tiin.model.TiinThematic;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.tiin.base.BasePresenter;
import com.jalrolix.mocha.module.tiin.category.fragment.CategoryTiinFragment;
import app.game.iq.http.HttpCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class CategoryTiinPresenter extends BasePresenter implements CategoryTiinView {

    /**
     * Built once per presenter from the application-wide controller instance, so requests are not
     * tied to the fragment's context.
     */
    private TiinApi tiinService = new TiinApi(ApplicationController.getInstance());
    /**
     * Start times in epoch milliseconds, one per request kind; each is written by its load method
     * and read back by the matching callback to compute duration. If two loads of one kind
     * overlap, both responses are measured from the later start.
     */
    long categoryRequestTime;
    long eventRequestTime;
    long mostViewRequestTime;

    @Override
    public void loadEvent(int hashTagId, int page, int pageSize) {
        eventRequestTime = System.currentTimeMillis();
        // Page, page size and hashtag id are bundled into one ItemBounds; the response arrives in
        // eventCallback.
        tiinService.getHotTopicArticles(eventCallback, new ItemBounds(page, pageSize, hashTagId));
    }

    @Override
    public void loadMostView(int hashTagId, int page, int pageSize, int days) {
        mostViewRequestTime = System.currentTimeMillis();
        // Here the arguments go in as page, hashtag id, page size, days, a different order from
        // the three-argument ItemBounds calls.
        tiinService.getMostViewed(mostViewCallback, new ItemBounds(page, hashTagId, pageSize, days));
    }

    @Override
    public void loadTiinByCategory(int hashTagId, int page, int pageSize) {
        categoryRequestTime = System.currentTimeMillis();
        tiinService.getCategories(categoryCallback, new ItemBounds(page, pageSize, hashTagId));
    }

    @Override
    public void loadCategoryPage(int topicId, String page) {
        // Unlike the shared callbacks below, this one logs no timing.
        HttpCallback callback = new HttpCallback() {
            // A fresh callback per call, so concurrent hashtag-page loads do not share any state.
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // instanceof is false for a null view, so this single test covers both a detached
                // view and a view of another type.
                if (isViewAttached() && getView() instanceof CategoryTiinFragment) {
                    ((CategoryTiinFragment) getView()).onLoadFinished(false);
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                if (isViewAttached() && getView() instanceof CategoryTiinFragment) {
                    // A malformed body makes JSONObject throw, which leaves onSuccess before
                    // showList or onLoadFinished; optString does not throw when "data" is missing.
                    JSONObject jsonObject = new JSONObject(response);
                    String output = jsonObject.optString("data");
                    // The anonymous TypeToken subclass keeps the generic ArrayList<TiinArticle>
                    // type at runtime so Gson can build TiinArticle elements.
                    ArrayList<TiinArticle> postList = new Gson().fromJson(output, new TypeToken<ArrayList<TiinArticle>>() {
                    }.getType());
                    ((CategoryTiinFragment) getView()).showList(postList);
                    ((CategoryTiinFragment) getView()).onLoadFinished(true);
                }
            }
        };
        // The numeric topic id is turned into a string for the request, and the page is forwarded
        // as given.
        tiinService.getHashtagDetail(callback, topicId + "", page);
    }

    /**
     * One instance serves every loadTiinByCategory call and reads categoryRequestTime at response
     * time.
     */
    HttpCallback categoryCallback = new  HttpCallback() {

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            // The end time is taken before the view check, so the logged duration covers only the
            // request, not the UI update.
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof CategoryTiinFragment) {
                ((CategoryTiinFragment) getView()).onLoadFinished(false);
                // Logs duration and start as strings; for example a start of 1000 and a failure at
                // 1350 records "350" and "1000". Every failure is tagged with the timeout code,
                // whatever the message.
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_TIIN_BY_CATEGORY","" + (endTime - categoryRequestTime),"" + categoryRequestTime,ResultCode.ERROR_TIMEOUT.getValue());
            }

        }

        @Override
        public void onSuccess(String response) throws Exception {
            // Captured before parsing, so JSON and Gson work is kept out of the logged duration.
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof CategoryTiinFragment) {
                JSONObject jsonObject = new JSONObject(response);
                String output = jsonObject.optString("data");
                ArrayList<TiinArticle> postList = new Gson().fromJson(output, new TypeToken<ArrayList<TiinArticle>>() {
                }.getType());
                ((CategoryTiinFragment) getView()).showList(postList);
                ((CategoryTiinFragment) getView()).onLoadFinished(true);
                // Written only after showList and onLoadFinished return, so a parse exception
                // skips the success log.
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_TIIN_BY_CATEGORY","" + (endTime - categoryRequestTime),"" + categoryRequestTime,ResultCode.SUCCESS.getValue());
            }
        }
    };

    /**
     * Same flow as categoryCallback, timed against mostViewRequestTime and logged under the
     * most-view key.
     */
    HttpCallback mostViewCallback = new  HttpCallback() {

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof CategoryTiinFragment) {
                ((CategoryTiinFragment) getView()).onLoadFinished(false);
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_MOST_VIEW","" + (endTime - mostViewRequestTime),"" + mostViewRequestTime,ResultCode.ERROR_TIMEOUT.getValue());
            }
        }



        @Override
        public void onSuccess(String response) throws Exception {
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof CategoryTiinFragment) {
                JSONObject jsonObject = new JSONObject(response);
                String output = jsonObject.optString("data");
                ArrayList<TiinArticle> articleList = new Gson().fromJson(output, new TypeToken<ArrayList<TiinArticle>>() {
                }.getType());
                ((CategoryTiinFragment) getView()).showList(articleList);
                ((CategoryTiinFragment) getView()).onLoadFinished(true);
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_MOST_VIEW","" + (endTime - mostViewRequestTime),"" + mostViewRequestTime,ResultCode.SUCCESS.getValue());

            }
        }
    };

    /**
     * Unlike the other two shared callbacks, this one maps "data" to a single TiinThematic object
     * and hands it to showListResponse.
     */
    HttpCallback eventCallback = new  HttpCallback() {

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof CategoryTiinFragment) {
                ((CategoryTiinFragment) getView()).onLoadFinished(false);
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_EVENT","" + (endTime - eventRequestTime),"" + eventRequestTime,ResultCode.ERROR_TIMEOUT.getValue());
            }
        }

        @Override
        public void onSuccess(String response) throws Exception {
            // Taken before parsing so the logged time excludes it; eventRequestTime is the start
            // written by loadEvent.
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof CategoryTiinFragment) {
                JSONObject jsonObject = new JSONObject(response);
                String output = jsonObject.optString("data");
                TiinThematic data = new Gson().fromJson(output, new TypeToken<TiinThematic>() {
                }.getType());
                ((CategoryTiinFragment) getView()).showListResponse(data);
                ((CategoryTiinFragment) getView()).onLoadFinished(true);
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_EVENT","" + (endTime - eventRequestTime),"" + eventRequestTime,ResultCode.SUCCESS.getValue());
            }
        }
    };
}
