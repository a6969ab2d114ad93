/*
 * Response that holds a list of NewsItem from the data key. getItems and getData return the same
 * list object, and a null passed to setItems is returned as is.
 */
package com.jalrolix.mocha.module.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

import java.util.ArrayList;

public class NewsListResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<NewsItem> items = new ArrayList<>();

    public ArrayList<NewsItem> getItems() {
        return items;
    }

    public ArrayList<NewsItem> getData() {
        return items;
    }

    public void setItems(ArrayList<NewsItem> items) {
        this.items = items;
    }
}
