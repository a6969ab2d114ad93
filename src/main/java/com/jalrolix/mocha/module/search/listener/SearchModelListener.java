/*
 * Search callback marking the start and finish of a search and reporting a chosen SearchModel.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.keeng.model.SearchModel;

public interface SearchModelListener extends SearchCallback {
    void onSearchStart();

    void onSearchFinished();

    void onModelSelected(SearchModel model);
}
