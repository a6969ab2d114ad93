/*
 * Response that holds NewsCategory entries from the data key. Both getters return the same list
 * and never return null.
 */
package com.jalrolix.mocha.module.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;

import java.util.ArrayList;

public class ListResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<NewsCategory> items = new ArrayList<>();

    public ArrayList<NewsCategory> getItems() {
        // A null list, whether from JSON or from setItems(null), is lazily replaced by a new empty
        // list that later calls also share.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public ArrayList<NewsCategory> getData() {
        return getItems();
    }

    public void setItems(ArrayList<NewsCategory> items) {
        this.items = items;
    }
}
