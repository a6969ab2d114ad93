/*
 * Declares the home news operations (cached display, favourite fetch and feed fetch) that
 * HomeNewsPresenter itself implements.
 */
package com.jalrolix.mocha.module.news.home.presenter;

import com.jalrolix.mocha.module.newdetails.utils.NetNewsPreferences;
import com.jalrolix.mocha.module.newsdetail.listener.MvpView;

public interface HomeNewsView extends MvpView {

    void showCachedNews(NetNewsPreferences netNewsPreferences);

    void loadFavouriteNews();

    void loadHomeNews(boolean isRefresh);
}
