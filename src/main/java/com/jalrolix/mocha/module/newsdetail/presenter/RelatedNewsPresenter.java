/*
 * Presenter contract adding four requests, each taking a NewsItem, a position and a long total,
 * plus saveSeenNews for an id. Attach and detach come from raw MvpView.
 */
package com.jalrolix.mocha.module.newsdetail.presenter;

import com.jalrolix.mocha.module.newsdetail.listener.MvpView;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public interface RelatedNewsPresenter extends MvpView {

    void loadRelated(NewsItem newsItem, int pos, long total);
    void shareNews(NewsItem newsItem, int pos, long total);
    void saveSeenNews(String newId);
    void dislikeNews(NewsItem newsItem, int pos, long total);

    void likeNews(NewsItem newsItem, int pos, long total);
}
