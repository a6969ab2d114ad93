/*
 * Callback contract for feed events: an ArticleBlock loaded, a NewsItem commented, a message and
 * status pair, and refresh. It also covers item update, delete and share by position.
 */
package com.jalrolix.mocha.module.newsdetail.listener;

import com.jalrolix.mocha.module.newdetails.adapter.NewsDetailAdapter;
import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public interface NewsFeedListener {
    void onNewsLoaded(ArticleBlock relateNews);

    void onNewsCommented(NewsItem newsItem);

    void onStatusChanged(String message, String status);

    void onRefresh();

    /**
     * The update call carries the ArticleBlock, its position and the
     * NewsDetailAdapter.VideoViewHolder it binds to.
     */
    void onItemUpdated(ArticleBlock relateNews, int position, NewsDetailAdapter.VideoViewHolder holder);

    void onItemDeleted(NewsItem item, int position);

    void onItemShared(int position, NewsItem item);
}
