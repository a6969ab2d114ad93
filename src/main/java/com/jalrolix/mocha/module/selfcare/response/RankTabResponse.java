/*
 * Wraps the "data" array of rank tab entries. A missing array comes back as an empty list, which
 * is created once and then reused.
 */
package com.jalrolix.mocha.module.selfcare.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCTabRankModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RankTabResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private ArrayList<SCTabRankModel> data;

    public ArrayList<SCTabRankModel> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
