/*
 * Gson wrapper for a category list response; data starts as an empty list, so it stays non-null
 * when the JSON omits it.
 */
package com.jalrolix.mocha.module.tiin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TiinCategoryListResponse extends BaseTiinResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<TiinCategory> data = new ArrayList<>();

    public ArrayList<TiinCategory> getData() {
        return data;
    }
}
