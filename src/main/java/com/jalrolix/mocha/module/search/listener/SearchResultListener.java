/*
 * Reports loaded results paired with the keyword that produced them, or a failed search.
 */
package com.jalrolix.mocha.module.search.listener;

import java.util.ArrayList;

public interface SearchResultListener {
    void onResultsLoaded(String keySearch, ArrayList<Object> items);
    void onSearchFailed();
}
