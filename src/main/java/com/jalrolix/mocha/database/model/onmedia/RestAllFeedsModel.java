/*
 * The feed list response, parsed by Gson. currentTimeServer is the server clock sent with the
 * list. Each FeedModelOnMedia in data has a timeServer field with no key, and nothing in this
 * class copies the clock into the items.
 */
package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The feed list response.
 */
public class RestAllFeedsModel implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("currentTimeServer")
    private long currentTimeServer;
    @SerializedName("data")
    private ArrayList<FeedModelOnMedia> data;
    @SerializedName("listQuickNews")
    private ArrayList<QuickNewsOnMedia> listQuickNews;

    public int getCode() {
        return code;
    }

    public long getCurrentTimeServer() {
        return currentTimeServer;
    }

    public ArrayList<FeedModelOnMedia> getData() {
        return data;
    }

    public ArrayList<QuickNewsOnMedia> getListQuickNews() {
        return listQuickNews;
    }
}
