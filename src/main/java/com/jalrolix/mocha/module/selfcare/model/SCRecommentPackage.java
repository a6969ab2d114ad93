/*
 * Holds one package group filled by Gson. The JSON "services" array maps to data. The explicit
 * no-arg constructor lets the field initializer run, so data is an empty list when the JSON has no
 * "services" key.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of packages (recommended, data, VAS...) with its code, name and type.
 */
public class SCRecommentPackage implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after fields change.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("groupCode")
    private String groupCode;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("groupType")
    private String groupType;
    @SerializedName("services")
    private ArrayList<SCPackage> data = new ArrayList<>();

    public SCRecommentPackage() {
    }

    public ArrayList<SCPackage> getData() {
        return data;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
