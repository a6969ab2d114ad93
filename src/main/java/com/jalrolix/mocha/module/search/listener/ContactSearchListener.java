/*
 * Search callback for the history list: clearing all history, or selecting or removing one
 * SearchHistory entry.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.search.model.SearchHistory;

public interface ContactSearchListener extends SearchCallback {
    void onHistoryCleared();

    void onHistorySelected(SearchHistory history);

    void onHistoryRemoved(SearchHistory history);
}
