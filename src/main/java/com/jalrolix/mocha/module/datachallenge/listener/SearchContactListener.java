package com.jalrolix.mocha.module.datachallenge.listener;

import java.util.ArrayList;

/**
 * Progress of SearchContactTask: onPrepareSearch before searching, onSearchComplete with the key
 * searched for and the matching rows (contacts, or the typed number when nothing matches).
 */
public interface SearchContactListener {

    void onPrepareSearch();

    void onSearchComplete(String keySearch, ArrayList<Object> results);
}
