/*
 * Response whose data array is read into a list of ItemWithDetails, next to the inherited error.
 * The list starts empty, so a reply without data yields no items.
 */
package com.jalrolix.mocha.module.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.newsdetail.model.ItemWithDetails;

import java.util.ArrayList;

public class ItemsResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<ItemWithDetails> items = new ArrayList<>();

    public ArrayList<ItemWithDetails> getItems() {
        return items;
    }
}
