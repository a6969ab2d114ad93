package com.jalrolix.mocha.module.news.request;

/**
 * One page of the news related to a category (and, for event news, to an event), older than
 * the given timestamp.
 */
public class CateRelateRequest {
    private final int categoryId;
    private final int eventId;
    private final int page;
    private final int limit;
    private final long timestamp;

    public CateRelateRequest(int categoryId, int eventId, int page, int limit, long timestamp) {
        this.categoryId = categoryId;
        this.eventId = eventId;
        this.page = page;
        this.limit = limit;
        this.timestamp = timestamp;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getEventId() {
        return eventId;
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
