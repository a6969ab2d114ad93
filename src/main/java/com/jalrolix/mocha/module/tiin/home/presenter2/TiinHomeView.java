/*
 * Declares the category action a Tiin home presenter handles, given a CacheManager.
 */
package com.jalrolix.mocha.module.tiin.home.presenter2;

import app.api.util.CacheManager;

import com.jalrolix.mocha.module.tiin.base.BasePresenter2;

public interface TiinHomeView extends BasePresenter2 {

    void onCategoryAction(CacheManager cacheManager);
}
