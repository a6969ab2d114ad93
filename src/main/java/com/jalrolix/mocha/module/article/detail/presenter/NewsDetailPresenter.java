package com.jalrolix.mocha.module.article.detail.presenter;

import com.jalrolix.mocha.module.newsdetail.listener.MvpView;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

/**
 * Loads one article page: its content, the news listed under it, and its social feed (likes and
 * comments).
 */
public interface NewsDetailPresenter extends MvpView {

    void loadNewsDetail(NewsItem item);

    void loadRelatedNews(NewsItem item, int page, long lastId);

    void loadFeedInfo(String url);
}
