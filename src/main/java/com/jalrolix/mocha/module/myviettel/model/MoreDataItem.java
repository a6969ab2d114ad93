package com.jalrolix.mocha.module.myviettel.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The "buy more data" / "register now" row of the My Viettel page and its packages.
 */
public class MoreDataItem {
    @SerializedName("buyMore")
    private boolean buyMore;
    @SerializedName("items")
    private ArrayList<PackageItem> items = new ArrayList<>();

    public boolean isBuyMore() {
        return buyMore;
    }

    public ArrayList<PackageItem> getItems() {
        return items;
    }
}
