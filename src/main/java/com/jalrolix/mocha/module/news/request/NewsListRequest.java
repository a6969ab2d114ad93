package com.jalrolix.mocha.module.news.request;

/**
 * One page of a news list: the category, event or source id, the page, its size and the
 * timestamp of the last item already shown (0 for the first page).
 */
public class NewsListRequest {
    private final int id;
    private final int page;
    private final int limit;
    private final long timestamp;

    public NewsListRequest(int id, int page, int limit) {
        this(id, page, limit, 0);
    }

    public NewsListRequest(int id, int page, int limit, long timestamp) {
        this.id = id;
        this.page = page;
        this.limit = limit;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
