/*
 * Response that holds a list of ItemDetail read from the data key, plus the inherited error.
 */
package com.jalrolix.mocha.module.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;

import java.util.ArrayList;

public class ListItemsResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<ItemDetail> items = new ArrayList<>();

    public ArrayList<ItemDetail> getItems() {
        // Gson can set the field to null when the JSON carries data: null, and this restores an
        // empty list so callers never receive null.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }
}
