/*
 * Serializable record of one search: the current and previous keyword, a timestamp and a
 * mixed-type result list. Only keySearch and result can be read back through getters; oldKeySearch
 * and timeSearch are written by setters and appear only in toString.
 */
package com.jalrolix.mocha.module.search.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactSearchResult implements Serializable {
    private String keySearch;
    private String oldKeySearch;
    /**
     * Stored as given; no unit or clock is enforced here, so the caller decides what the number
     * means.
     */
    private long timeSearch;
    private ArrayList<Object> result;

    public ContactSearchResult() {
    }

    public String getKeySearch() {
        return keySearch;
    }

    public ArrayList<Object> getResult() {
        return result;
    }

    public void setKeySearch(String keySearch) {
        this.keySearch = keySearch;
    }

    public void setOldKeySearch(String oldKeySearch) {
        this.oldKeySearch = oldKeySearch;
    }

    public void setResult(ArrayList<Object> result) {
        this.result = result;
    }

    public void setTimeSearch(long timeSearch) {
        this.timeSearch = timeSearch;
    }

    @Override
    public String toString() {
        return "ResultSearchContact{" +
                "result=" + result +
                ", keySearch='" + keySearch + '\'' +
                ", oldKeySearch='" + oldKeySearch + '\'' +
                ", timeSearch=" + timeSearch +
                '}';
    }
}
