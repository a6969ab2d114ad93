package com.jalrolix.mocha.module.myviettel.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The promotion row of the My Viettel page: the hot packages.
 */
public class HotGroup {
    @SerializedName("items")
    private ArrayList<PackageItem> items = new ArrayList<>();

    public ArrayList<PackageItem> getItems() {
        return items;
    }
}
