/*
 * Callback contract for click and long click on a NewsItem.
 */
package com.jalrolix.mocha.module.newsdetail.listener;

import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public interface NewsItemListener {
    void onItemClicked(NewsItem item);

    void onItemLongClicked(NewsItem item);

}
