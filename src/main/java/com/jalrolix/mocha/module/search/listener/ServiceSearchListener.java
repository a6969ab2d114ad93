/*
 * Search callback reporting a selected NewsItem service, or a search that found nothing.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public interface ServiceSearchListener extends SearchCallback {
    void onServiceSelected(NewsItem item);

    void onSearchEmpty();
}
