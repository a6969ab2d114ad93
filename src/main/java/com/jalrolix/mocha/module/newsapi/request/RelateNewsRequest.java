package com.jalrolix.mocha.module.newsapi.request;

import com.jalrolix.mocha.module.news.request.CateRelateRequest;

/**
 * One page of the news related to an article, older than the given timestamp. The article's id
 * picks the related list; an event article's list is picked by its category and its id. The
 * category name is the one the article carries; the server goes by the ids.
 */
public class RelateNewsRequest extends CateRelateRequest {
    private static final int LIMIT = 10;

    public RelateNewsRequest(int id, String cateName, int page, long timestamp) {
        super(id, 0, page, LIMIT, timestamp);
    }

    public RelateNewsRequest(int id, int cateId, String cateName, int page, long timestamp) {
        super(cateId, id, page, LIMIT, timestamp);
    }
}
