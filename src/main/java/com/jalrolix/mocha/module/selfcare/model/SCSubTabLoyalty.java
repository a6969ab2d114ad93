/*
 * Holds one loyalty sub-tab. Only the four JSON fields carry @Expose, so a Gson built to exclude
 * fields without that annotation reads those four alone and never touches arrow or desc. arrow and
 * desc are view state that the screen sets after parsing.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One sub-tab of a loyalty introduction page, or (type 1) the page banner. arrow and desc are
 * display state: always expanded, and expanded now.
 */
public class SCSubTabLoyalty implements Serializable {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("banner")
    private String banner;
    @Expose
    @SerializedName("type")
    private int type;
    /**
     * arrow and desc default to false until the screen sets them.
     */
    private boolean arrow;
    private boolean desc;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isArrow() {
        return arrow;
    }

    public void setArrow(boolean arrow) {
        this.arrow = arrow;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }
}
