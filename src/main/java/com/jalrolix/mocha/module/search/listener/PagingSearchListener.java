package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.tiin.model.TiinArticle;

/**
 * TiinArticle clicks plus a load-more request for paged results.
 */
public interface PagingSearchListener extends SearchCallback {
    void onItemClick(TiinArticle item);

    void onLoadMore();
}
