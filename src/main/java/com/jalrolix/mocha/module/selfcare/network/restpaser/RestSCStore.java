package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCStore;

import java.util.ArrayList;

/**
 * The stores found for a province, district or position.
 */
public class RestSCStore extends AbsResultData {
    @SerializedName("result")
    private ArrayList<SCStore> data;

    public ArrayList<SCStore> getData() {
        return data;
    }
}
