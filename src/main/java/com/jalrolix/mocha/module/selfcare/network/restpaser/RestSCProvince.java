/*
 * Unlike the sibling replies, this one takes its list from the "data" key, not "result"; a missing
 * key leaves getData null.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCProvince;

import java.util.ArrayList;

/**
 * The provinces, or the districts of one province.
 */
public class RestSCProvince extends AbsResultData {
    @SerializedName("data")
    private ArrayList<SCProvince> data;

    public ArrayList<SCProvince> getData() {
        return data;
    }
}
