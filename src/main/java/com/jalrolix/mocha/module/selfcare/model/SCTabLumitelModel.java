/*
 * Holds one titled, typed tab whose JSON "data" array lists gift items. Its getter never hands
 * back null.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SCTabLumitelModel implements Serializable {
    /**
     * The JSON key "data" maps to the field result. Only getLumitelPromotion exposes it, and there
     * is no setter.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<SCGiftModel> result;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("type")
    @Expose
    private int type;

    /**
     * Creates and stores an empty list on first call when JSON had no "data". Callers get the
     * stored list itself, so items they add stay in this model.
     */
    public ArrayList<SCGiftModel> getLumitelPromotion() {
        if(result == null){
            result = new ArrayList<>();
        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
