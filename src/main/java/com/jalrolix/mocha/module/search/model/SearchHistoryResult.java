/*
 * Search result group of SearchHistory entries set through setHistories; count returns 1 when that
 * list is non-empty and 0 otherwise.
 */
package com.jalrolix.mocha.module.search.model;

import app.util.ListUtils;

import java.util.ArrayList;

public class SearchHistoryResult extends BaseSearchResult {
    private ArrayList<SearchHistory> histories;

    @Override
    public int count() {
        return ListUtils.isNotEmpty(histories) ? 1 : 0;
    }

    public ArrayList<SearchHistory> getHistories() {
        return histories;
    }

    public void setHistories(ArrayList<SearchHistory> histories) {
        this.histories = histories;
    }
}
