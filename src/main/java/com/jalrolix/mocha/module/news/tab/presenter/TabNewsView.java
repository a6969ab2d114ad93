/*
 * Declares the category loading call, which takes a Context for the local fallback.
 */
package com.jalrolix.mocha.module.news.tab.presenter;

import android.content.Context;

import com.jalrolix.mocha.module.newsdetail.listener.MvpView;

public interface TabNewsView extends MvpView {
    void loadData(Context context);
}
