/*
 * Serializable history row of title, keyword and count, filled only by the three-argument
 * constructor, whose argument order is title, keySearch, count; the no-argument constructor leaves
 * null strings and 0.
 */
package com.jalrolix.mocha.module.search.model;

import java.io.Serializable;

public class SearchHistoryItem implements Serializable {
    // tu khoa
    private String keySearch;

    private int count;

    private String title;

    public SearchHistoryItem() {
    }

    public String getKeySearch() {
        return keySearch;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public SearchHistoryItem(String title, String keySearch, int count) {
        this.title = title;
        this.keySearch = keySearch;
        this.count = count;
    }
}
