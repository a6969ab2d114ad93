package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A quick news entry of the feed list response.
 */
public class QuickNewsOnMedia implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
