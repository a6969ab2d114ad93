/*
 * Carries a search keyword with the wall-clock time it was set and an integer source code; only
 * setting the keyword stamps the time.
 */
package com.jalrolix.mocha.module.search.event;

/**
 * Chứa từ khóa tối tân nhất
 */
public class KeySearchChangeEvent {
    private String keySearch;
    private long currentTime;

    // Nguồn thay đổi từ đâu
    private int source;

    public long getCurrentTime() {
        return currentTime;
    }

    public String getKeySearch() {
        return keySearch;
    }

    /**
     * Stamps currentTime in epoch milliseconds before storing the key, so getCurrentTime reports
     * when the keyword last changed and stays 0 until the first call.
     */
    public void setKeySearch(String keySearch) {
        this.currentTime = System.currentTimeMillis();
        this.keySearch = keySearch;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "KeySearchChangeEvent{" +
                "keySearch='" + keySearch + '\'' +
                ", source=" + source +
                ", currentTime=" + currentTime +
                '}';
    }
}
