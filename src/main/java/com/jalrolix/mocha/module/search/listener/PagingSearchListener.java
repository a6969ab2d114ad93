package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.article.content.model.Article;

/**
 * Article clicks plus a load-more request for paged results.
 */
public interface PagingSearchListener extends SearchCallback {
    void onItemClick(Article item);

    void onLoadMore();
}
