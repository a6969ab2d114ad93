package com.jalrolix.mocha.module.selfcare.model;

import java.util.ArrayList;

/**
 * One day's section of the usage detail list: the date title and the usage entries of that day.
 */
public class SCPostageDetailInfo {
    private String title;
    private final ArrayList<SCPostageDetail> data = new ArrayList<>();

    public SCPostageDetailInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<SCPostageDetail> getData() {
        return data;
    }
}
