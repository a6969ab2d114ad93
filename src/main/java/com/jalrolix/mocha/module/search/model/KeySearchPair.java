/*
 * Serializable pair of the current search keyword and the previous one, filled through setters;
 * both stay null until they are set.
 */
package com.jalrolix.mocha.module.search.model;

import java.io.Serializable;

public class KeySearchPair implements Serializable {
    private String keySearch;
    private String oldKeySearch;

    public String getKeySearch() {
        return keySearch;
    }

    public String getOldKeySearch() {
        return oldKeySearch;
    }

    public void setKeySearch(String keySearch) {
        this.keySearch = keySearch;
    }

    public void setOldKeySearch(String oldKeySearch) {
        this.oldKeySearch = oldKeySearch;
    }
}
