/*
 * Mutable holder for a total count, loaded and active flags, and paging state: page index, page
 * count and whether more pages remain. Every field is a plain getter/setter pair with no checks,
 * so each value is whatever the caller last set.
 */
package com.jalrolix.mocha.module.security.event;

public class SecurityStatus {
    private int total;
    private boolean loaded;
    private boolean active;
    private int pageIndex;
    private int pageCount;
    /**
     * Read through hasMore(), which has no "is" prefix.
     */
    private boolean hasMore;

    public int getTotal() {
        return total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
