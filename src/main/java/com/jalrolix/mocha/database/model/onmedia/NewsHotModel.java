/*
 * Gson fills every field from its annotated key, and there are no setters, so the article keeps
 * the values it was parsed with. If a key is missing from the JSON, its field stays null, which
 * includes either block list.
 */
package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hot news article: its header, its body blocks and a short version.
 */
public class NewsHotModel implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("category")
    private String category;
    @SerializedName("datePub")
    private String datePub;
    @SerializedName("shapo")
    private String shapo;
    @SerializedName("image169")
    private String image169;
    /**
     * The blocks keep the order of the JSON array, which is the order they are meant to be shown
     * in.
     */
    @SerializedName("body")
    private ArrayList<NewsHotDetailModel> body;
    @SerializedName("shortContent")
    private ArrayList<NewsHotDetailModel> shortContent;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getDatePub() {
        return datePub;
    }

    public String getShapo() {
        return shapo;
    }

    public String getImage169() {
        return image169;
    }

    public ArrayList<NewsHotDetailModel> getBody() {
        return body;
    }

    public ArrayList<NewsHotDetailModel> getShortContent() {
        return shortContent;
    }
}
