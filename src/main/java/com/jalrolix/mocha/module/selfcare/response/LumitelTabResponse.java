/*
 * Wraps the "data" array of tab entries. getData never returns null, because it creates and keeps
 * an empty list when the key is missing or null.
 */
package com.jalrolix.mocha.module.selfcare.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCTabLumitelModel;

import java.io.Serializable;
import java.util.ArrayList;

public class LumitelTabResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private ArrayList<SCTabLumitelModel> data;

    public ArrayList<SCTabLumitelModel> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
