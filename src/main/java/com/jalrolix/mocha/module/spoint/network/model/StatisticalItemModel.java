package com.jalrolix.mocha.module.spoint.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One S-point transaction: what it was, when, the kind of points and the points won (positive) or
 * spent.
 */
public class StatisticalItemModel implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("created_date")
    private String createdDate;
    @SerializedName("unit")
    private String unit;
    @SerializedName("point")
    private long point;

    public String getTitle() {
        return title;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getUnit() {
        return unit;
    }

    public long getPoint() {
        return point;
    }
}
