/*
 * Callback contract for click and long click on a NewsItem, plus an int count update.
 */
package com.jalrolix.mocha.module.newsdetail.listener;

import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public interface NewsActionListener {

    void onItemClicked(NewsItem newsItem);

    void onItemLongClicked(NewsItem newsItem);

    void onCountUpdated(int categoryCount);

}
