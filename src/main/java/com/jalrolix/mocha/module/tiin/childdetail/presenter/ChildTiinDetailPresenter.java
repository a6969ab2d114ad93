/*
 * Fetches one article's detail and its related, sibling and category-related lists through
 * TiinApi, and hands each result to an attached ChildTiinDetailFragment. Each load method stamps
 * its own start-time field and fires a request whose callback field parses the JSON with Gson,
 * passes the result to the view and logs the elapsed time to LogUploader with a success or timeout
 * code. Every callback checks that the view is attached and is a ChildTiinDetailFragment before
 * touching it. The detail callback also logs and reports failures when no view is attached. The
 * feed lookup uses an inline callback that binds the first feed and sets the fragment's tag-reload
 * flag.
 */
package com.jalrolix.mocha.module.tiin.childdetail.presenter;

import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.util.ListUtils;
import app.util.Logger;
import core.AppConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.module.tiin.base.BasePresenter;
import com.jalrolix.mocha.module.tiin.api.TiinApi;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.tiin.model.TiinContentResponse;
import com.jalrolix.mocha.module.tiin.model.TiinThematic;
import com.jalrolix.mocha.module.layout.ItemBounds;
import com.jalrolix.mocha.module.tiin.detailtiin.childdetailtiin.fragment.ChildTiinDetailFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildTiinDetailPresenter extends BasePresenter implements ChildTiinDetailContract {
    /**
     * Built once in the constructor and shared by every load method.
     */
    TiinApi tiinApi;
    /**
     * Each start time is overwritten on every call of its load method. If a second request starts
     * before the first returns, both callbacks measure from the later time.
     */
    long detailStartTime, relateStartTime, siblingStartTime, relatedByCategoryStartTime;

    /**
     * URL of the latest detail request, set by loadDetail and appended to every detail log line
     * and error report.
     */
    String articlePath = "";
    /**
     * Handles loadRelate results: the "data" array becomes a list of TiinArticle for
     * onRelatedTiinsLoaded.
     */
    HttpCallback relateCallback = new HttpCallback() {
        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            long endTime = System.currentTimeMillis();
            // Failures are logged only while a child detail fragment is attached, and always with
            // the timeout code whatever the error text says.
            if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_RELATE", (endTime - relateStartTime) + "", relateStartTime + "", ResultCode.ERROR_TIMEOUT.getValue());
            }
        }

        @Override
        public void onSuccess(String response) throws Exception {
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                JSONObject object = new JSONObject(response);
                Gson gson = new Gson();
                // The "data" field is read out as a string and then parsed a second time by Gson
                // into the typed list.
                List<TiinArticle> tiinArticles = gson.fromJson(object.optString("data"), (new TypeToken<List<TiinArticle>>() {
                }).getType());
                ((ChildTiinDetailFragment) getView()).onRelatedTiinsLoaded(tiinArticles);
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_RELATE", (endTime - relateStartTime) + "", relateStartTime + "", ResultCode.SUCCESS.getValue());
            }
        }
    };
    /**
     * Handles loadSibling results the same way as relateCallback, but delivers them to
     * onMoreTiinsLoaded and logs under its own tag.
     */
    HttpCallback siblingCallback = new HttpCallback() {
        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            long endTime = System.currentTimeMillis();

            if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_SIBLING", (endTime - siblingStartTime) + "", siblingStartTime + "", ResultCode.ERROR_TIMEOUT.getValue());
            }
        }

        @Override
        public void onSuccess(String response) throws Exception {
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                JSONObject object = new JSONObject(response);
                Gson gson = new Gson();
                List<TiinArticle> tiinArticles = gson.fromJson(object.optString("data"), (new TypeToken<List<TiinArticle>>() {
                }).getType());
                ((ChildTiinDetailFragment) getView()).onMoreTiinsLoaded(tiinArticles);
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_SIBLING", (endTime - siblingStartTime) + "", siblingStartTime + "", ResultCode.SUCCESS.getValue());
            }
        }
    };
    /**
     * Handles loadDetail results; unlike the other callbacks, it logs before checking whether a
     * view is attached.
     */
    private HttpCallback detailCallback = new HttpCallback() {
        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            long endTime = System.currentTimeMillis();
            Logger.debug("BasePresenter", "loadData: onFailure - " + error);
            // Logging and error reporting run even with no view attached, so a failure is still
            // recorded after the screen is gone.
            LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_DETAIL", (endTime - detailStartTime) + "", detailStartTime + "", ResultCode.ERROR_TIMEOUT.getValue());
            AppConfig.getInstance().log("Tiin detail error:" + error + " | " + articlePath);
            ReportHelper.reportError(ApplicationController.getInstance(),
                    "TIIN_DETAIL", "Tiin detail error:" + error + " | " + articlePath);

            // On failure the retry layout flag is set to false and the view receives null as its
            // detail.
            if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                ((ChildTiinDetailFragment) getView()).setRetryLayoutVisible(false);
                ((ChildTiinDetailFragment) getView()).onDetailLoaded(null);
            }
        }

        @Override
        public void onSuccess(String response) throws Exception {
            long endTime = System.currentTimeMillis();
            // The success code here means only that a response arrived; a body carrying an error
            // flag is still logged as a success.
            LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_DETAIL", (endTime - detailStartTime) + "", detailStartTime + "", ResultCode.SUCCESS.getValue());
            AppConfig.getInstance().log("Tiin detail :" + response + " | " + articlePath);
            Gson gson = new Gson();
            // The whole response is mapped to TiinContentResponse, whose error flag and data are
            // checked below.
            TiinContentResponse tiinContentResponse = gson.fromJson(response, TiinContentResponse.class);

            if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                ((ChildTiinDetailFragment) getView()).onDetailLoaded(tiinContentResponse.getData());

                ((ChildTiinDetailFragment) getView()).setRetryLayoutVisible(true);
            }

            // An attached view has already been given the data at this point. An error payload, null data
            // or an empty body is still shown first and only reported afterwards.
            if (tiinContentResponse.isError() || tiinContentResponse.getData() == null || tiinContentResponse.getData().getBody().size() == 0) {
                AppConfig.getInstance().log("Tiin detail error:" + response + " | " + articlePath);
                ReportHelper.reportError(ApplicationController.getInstance(), "TIIN_DETAIL", "Tiin detail error:" + response + " | " + articlePath);
            }
        }
    };
    /**
     * Handles loadRelatedByCategory results: "data" is parsed as one TiinThematic. Its articles,
     * or null when parsing yields nothing, go to the same onRelatedTiinsLoaded that relateCallback
     * uses.
     */
    HttpCallback relatedByCategoryCallback = new HttpCallback() {
        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            long endTime = System.currentTimeMillis();

            if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                // Shares the TIIN_GET_RELATE tag with relateCallback, so the two request kinds
                // appear under one name in the uploaded log.
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_RELATE", (endTime - relatedByCategoryStartTime) + "", relatedByCategoryStartTime + "", ResultCode.ERROR_TIMEOUT.getValue());
            }
        }

        @Override
        public void onSuccess(String response) throws Exception {
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                JSONObject object = new JSONObject(response);
                Gson gson = new Gson();
                TiinThematic tiinArticles = gson.fromJson(object.optString("data"), (new TypeToken<TiinThematic>() {
                }).getType());
                ((ChildTiinDetailFragment) getView()).onRelatedTiinsLoaded(tiinArticles != null ? tiinArticles.getArticles() : null);
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_RELATE", (endTime - relatedByCategoryStartTime) + "", relatedByCategoryStartTime + "", ResultCode.SUCCESS.getValue());
            }
        }
    };

    public ChildTiinDetailPresenter() {
        // TiinApi is built with the application instance, so no view is needed at construction.
        tiinApi = new TiinApi(ApplicationController.getInstance());
    }

    @Override
    public void loadDetail(int id, String source) {
        // The start time and articlePath are set before the request is sent, so the callback reads
        // the values of the latest call.
        detailStartTime = System.currentTimeMillis();
        // articlePath is kept only for logs and reports; getArticle builds the actual request from
        // the id wrapped in an ItemBounds.
        articlePath = tiinApi.getFullUrl("/tiinapi/mocha/article" + id);
        tiinApi.getArticle(detailCallback, new ItemBounds(id), source);
    }

    @Override
    public void loadRelate(int id) {
        relateStartTime = System.currentTimeMillis();
        tiinApi.getRelated(relateCallback, new ItemBounds(id));
    }

    @Override
    public void loadSibling(int id, int position, int category) {
        siblingStartTime = System.currentTimeMillis();
        // ItemBounds takes position, category and id in that order, unlike this method's
        // parameters. For example, loadSibling(7, 3, 12) builds ItemBounds(3, 12, 7).
        tiinApi.getSiblings(siblingCallback, new ItemBounds(position, category, id));
    }

    @Override
    public void loadFeedModel(String itemId) {
        // The false flag is passed straight to getDetailUrl. Only the first feed of the result is
        // used.
        tiinApi.getDetailUrl(itemId, false, new ResultCallback<RestAllFeedsModel>() {
            @Override
            public void onResult(String URL, RestAllFeedsModel response) throws JSONException {
                if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                    // When the response or its data list is null or empty, nothing is bound, but
                    // the skip flag below is still set to true.
                    if (response != null && ListUtils.isNotEmpty(response.getData())) {
                        FeedModelOnMedia feed = response.getData().get(0);
                        ((ChildTiinDetailFragment) getView()).bindFeedModel(feed);
                    }
                    ((ChildTiinDetailFragment) getView()).setSkipTagReload(true);
                }
            }

            @Override
            public void onError(String s) {
                // On error the fragment is told not to skip its tag reload, the reverse of the
                // result path.
                if (isViewAttached() && getView() instanceof ChildTiinDetailFragment) {
                    ((ChildTiinDetailFragment) getView()).setSkipTagReload(false);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void loadRelatedByCategory(int idCategory, int start, int end) {
        relatedByCategoryStartTime = System.currentTimeMillis();
        // The category and range travel in ItemBounds fields: loadRelatedByCategory(5, 0, 10) sets
        // position 5, right 0 and bottom 10 before getThematic sends them.
        ItemBounds bounds = new ItemBounds();
        bounds.setPosition(idCategory);
        bounds.setRight(start);
        bounds.setBottom(end);
        tiinApi.getThematic(relatedByCategoryCallback, bounds);
    }
}
