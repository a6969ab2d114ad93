/*
 * Presenter contract for loading one page of a category's news.
 */
package com.jalrolix.mocha.module.newsfeed.category.presenter;

import com.jalrolix.mocha.module.newsdetail.listener.MvpView;

public interface CategoryNewsContract extends MvpView {
    void loadCategoryNews(int page, int categoryId, long lastId);
}
