package com.jalrolix.mocha.module.news.request;

/**
 * One page of the event boxes of the news home.
 */
public class HomeEventRequest {
    private final int page;
    private final int limit;

    public HomeEventRequest(int page, int limit) {
        this.page = page;
        this.limit = limit;
    }

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }
}
