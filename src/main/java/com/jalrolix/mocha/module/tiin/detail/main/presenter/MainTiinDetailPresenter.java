/*
 * Loads further sibling articles for the main detail screen and passes them through a SeenIdCache
 * filter before appending them as pages. loadSiblingCategory stamps a start time and sends the
 * request. siblingCategoryCallback then parses the "data" array, filters it, appends the pages,
 * ends the refresh state and logs timing. markSeen records ids into the same cache, which
 * getSeenCache creates lazily and onDestroyView discards.
 */
package com.jalrolix.mocha.module.tiin.detail.main.presenter;

import app.util.SeenIdCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.module.tiin.base.BasePresenter;
import com.jalrolix.mocha.module.tiin.api.TiinApi;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.layout.ItemBounds;
import com.jalrolix.mocha.module.tiin.detailtiin.maindetailtiin.fragment.MainTiinDetailFragment;

import java.util.ArrayList;

import org.json.JSONObject;

import app.game.iq.http.HttpCallback;

public class MainTiinDetailPresenter extends BasePresenter implements MainTiinDetailContract {
    long siblingCategoryStartTime;
    private TiinApi tiinApi;
    /**
     * Created on first use by getSeenCache; null after onDestroyView until the next use.
     */
    private SeenIdCache seenCache;

    HttpCallback siblingCategoryCallback = new HttpCallback() {
        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            long endTime = System.currentTimeMillis();
            // The refresh state is turned off on failure as well as on success, but only while a
            // main detail fragment is attached.
            if (isViewAttached() && getView() instanceof MainTiinDetailFragment) {
                ((MainTiinDetailFragment) getView()).onRefreshStateChanged(false);
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_SIBLING_CATEGORY", (endTime - siblingCategoryStartTime) + "", siblingCategoryStartTime + "", ResultCode.ERROR_TIMEOUT.getValue());
            }
        }

        @Override
        public void onSuccess(String response) throws Exception {
            long endTime = System.currentTimeMillis();
            if (isViewAttached() && getView() instanceof MainTiinDetailFragment) {
                JSONObject object = new JSONObject(response);
                Gson gson = new Gson();
                ArrayList<TiinArticle> articleList = gson.fromJson(object.optString("data"), (new TypeToken<ArrayList<TiinArticle>>() {
                }).getType());

                // filterSeenItems runs on the same list object that is appended next, so whatever
                // it changes in that list reaches the view.
                getSeenCache().filterSeenItems(articleList);

                ((MainTiinDetailFragment) getView()).appendPages(articleList);
                ((MainTiinDetailFragment) getView()).onRefreshStateChanged(false);
                LogUploader.getInstance(ApplicationController.getInstance()).addLog("TIIN_GET_SIBLING_CATEGORY", (endTime - siblingCategoryStartTime) + "", siblingCategoryStartTime + "", ResultCode.SUCCESS.getValue());
            }
        }
    };

    public MainTiinDetailPresenter() {
        tiinApi = new TiinApi(ApplicationController.getInstance());
    }

    @Override
    public void loadSiblingCategory(int id, int position, int category) {
        siblingCategoryStartTime = System.currentTimeMillis();
        // ItemBounds takes position, category and id in that order, as in the child presenter's
        // loadSibling.
        ItemBounds itemBounds = new ItemBounds(position, category, id);
        tiinApi.getSiblings(siblingCategoryCallback, itemBounds);
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes the next getSeenCache call build a fresh cache.
        seenCache = null;
    }

    @Override
    public void markSeen(String itemId) {
        getSeenCache().recordSeenId(itemId);
    }

    public SeenIdCache getSeenCache() {
        if (seenCache == null) {
            // Every cache built here uses the fixed name "cache_ids_tiin_seen", so a rebuilt cache
            // opens under the same name.
            seenCache = new SeenIdCache("cache_ids_tiin_seen");
        }
        return seenCache;
    }
}
