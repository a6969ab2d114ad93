/*
 * Presents the Tiin home tab's category list. The constructor stamps a start time and prepares a
 * callback. When the view is still attached and is a TabTiinFragment, the callback parses the
 * response's data array with Gson into TiinCategory objects, hands them to the fragment and logs
 * the elapsed time. On failure it calls resetCategories(false) and logs. onCategoryAction passes a
 * cached category id string to the same fragment.
 */
package com.jalrolix.mocha.module.tiin.home.presenter2;

import app.api.util.CacheManager;

import app.game.iq.http.HttpCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.module.tiin.base.BasePresenter;
import com.jalrolix.mocha.module.tiin.maintiin.fragment.TabTiinFragment;
import com.jalrolix.mocha.module.tiin.model.TiinCategory;
import com.jalrolix.mocha.module.tiin.api.TiinApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class TiinHomePresenter extends BasePresenter implements TiinHomeView {

	/**
	 * Set once in the constructor, so every logged duration is measured from presenter creation.
	 */
	long startTime;

	public TiinHomePresenter() {
		startTime = System.currentTimeMillis();
		HttpCallback callback = new HttpCallback() {

			@Override
			public void onSuccess(String response) throws Exception {
				long endTime = System.currentTimeMillis();
				if (isViewAttached() && getView() instanceof TabTiinFragment) {
					Gson gson = new Gson();
					JSONObject object = new JSONObject(response);
					String dataS = object.optString("data");
					ArrayList<TiinCategory> data = gson.fromJson(dataS,
							new TypeToken<ArrayList<TiinCategory>>() {
							}.getType());
					((TabTiinFragment)getView()).setCategories(data);
					((TabTiinFragment)getView()).resetCategories(true);
					// Logs endTime minus startTime as text, together with the start time and the
					// success code; a start of 1000 and an end of 1450 logs 450.
					LogUploader.getInstance(ApplicationController.getInstance())
							.addLog("TIIN_GET_LIST_CATEGORY", String.valueOf((endTime - startTime)), String.valueOf(startTime), ResultCode.SUCCESS.getValue());
				}
			}

			@Override
			public void onFailure(String stackTrace) {
				super.onFailure(stackTrace);
				long endTime = System.currentTimeMillis();
				if (isViewAttached() && getView() instanceof TabTiinFragment) {
					((TabTiinFragment)getView()).resetCategories(false);
					// Every failure, whatever its cause, is logged with the timeout result code.
					LogUploader.getInstance(ApplicationController.getInstance())
							.addLog("TIIN_GET_LIST_CATEGORY", String.valueOf((endTime - startTime)), String.valueOf(startTime), ResultCode.ERROR_TIMEOUT.getValue());
				}
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
			}
		};
		new TiinApi(ApplicationController.getInstance());
	}

	@Override
	public void onCategoryAction(CacheManager cacheManager) {
		if (cacheManager != null) {
			String idCategory = cacheManager.get("idCategory", String.class);
			if (getView() != null && getView() instanceof TabTiinFragment) {
				((TabTiinFragment)getView()).setCategoryIds(idCategory);
			}
		}
	}
}
