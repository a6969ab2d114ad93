/*
 * Fetches the hot topics for one category and gives the parsed thematic list to an attached
 * CategoryNowTiinFragment. loadCategory packs id and type into ItemBounds and calls
 * TiinApi.getHotTopics with the shared categoryCallback. On success the response's "data" field is
 * parsed into TiinThematic objects and passed to onItemsLoaded, then onLoadComplete(true); on
 * failure the message is logged and onLoadComplete(false) is sent. Results are dropped when no
 * view is attached or the view is another type.
 */
package com.jalrolix.mocha.module.news.categorynow.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.tiin.api.TiinApi;
import com.jalrolix.mocha.module.tiin.model.TiinThematic;
import com.jalrolix.mocha.module.layout.ItemBounds;
import com.jalrolix.mocha.module.tiin.base.BasePresenter;
import com.jalrolix.mocha.module.tiin.categorynow.fragment.CategoryNowTiinFragment;
import app.util.Logger;
import app.game.iq.http.HttpCallback;

import java.util.List;

import org.json.JSONObject;

public class CategoryNowPresenter extends BasePresenter implements CategoryNowView {

    /**
     * One callback instance serves every loadCategory call.
     */
    private HttpCallback categoryCallback = new HttpCallback() {

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            // The failure is logged whether or not a view is attached.
            Logger.debug("BasePresenter", "loadData: onFailure - " + message);
            if (isViewAttached() && getView() instanceof CategoryNowTiinFragment) {
                ((CategoryNowTiinFragment) getView()).onLoadComplete(false);
            }
        }

        @Override
        public void onSuccess(String result) throws Exception {
            if (isViewAttached() && getView() instanceof CategoryNowTiinFragment) {
                // new JSONObject throws on an unparsable result, and the exception leaves
                // onSuccess before the fragment is told anything.
                List<TiinThematic> listItems =  new Gson().fromJson(new JSONObject(result).optString("data"), new TypeToken<List<TiinThematic>>() {
                }.getType());
                ((CategoryNowTiinFragment) getView()).onItemsLoaded(listItems);
                ((CategoryNowTiinFragment) getView()).onLoadComplete(true);
            }
        }
    };

    /**
     * Built in the constructor from the application instance.
     */
    private TiinApi repository ;

    public CategoryNowPresenter() {
        repository = new TiinApi(ApplicationController.getInstance());
    }

    @Override
    public void loadCategory(int id, int type) {
        // id and type travel to the API inside one ItemBounds.
        repository.getHotTopics(categoryCallback, new ItemBounds(id, type));
    }
}
