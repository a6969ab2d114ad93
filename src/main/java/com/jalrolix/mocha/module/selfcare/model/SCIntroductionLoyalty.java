/*
 * Gson model with getters only for a loyalty introduction: banner, description, numeric type and
 * sub-tabs from the subTab key.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SCIntroductionLoyalty implements Serializable {

    @Expose
    @SerializedName("banner")
    private String banner;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("subTab")
    private ArrayList<SCSubTabLoyalty> listSubTab = null;



    public String getBanner() {
        return banner;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Creates and stores an empty list on first call when none was sent, so callers never get
     * null; edits to the returned list change this object.
     */
    public ArrayList<SCSubTabLoyalty> getListSubTab() {
        if (listSubTab == null) listSubTab = new ArrayList<>();
        return listSubTab;
    }

    public int getType() {
        return type;
    }
}
