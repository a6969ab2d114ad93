/*
 * Gson model of an event box. The JSON id is read into categoryId, and title is returned by both
 * the category-name getter and the title getter. getItems replaces a null list, which Gson sets
 * when the JSON has a null data value, so callers always get a list.
 */
package com.jalrolix.mocha.module.newsdetail.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event box of the news server: the event's title and id with its articles.
 */
public class ItemWithDetails implements Serializable {
    @SerializedName("id")
    private int categoryId;
    @SerializedName("title")
    private String title;
    @SerializedName("data")
    private ArrayList<NewsItem> items = new ArrayList<>();

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<NewsItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }
}
