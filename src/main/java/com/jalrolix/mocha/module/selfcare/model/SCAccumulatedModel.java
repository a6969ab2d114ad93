/*
 * Gson model for an accumulated point figure bounded by a minimum and maximum, with a title;
 * fields map one to one to same-named JSON keys.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SCAccumulatedModel implements Serializable {
    /**
     * The zero initialisers stay when a key is missing, because Gson builds the object through its
     * no-argument constructor.
     */
    @Expose
    @SerializedName("maxPoint")
    private int maxPoint= 0;
    @Expose
    @SerializedName("minPoint")
    private int minPoint= 0;
    /**
     * point is fractional; its bounds are whole numbers.
     */
    @Expose
    @SerializedName("point")
    private double point= 0;
    @Expose
    @SerializedName("title")
    private String title;

    public int getMaxPoint() {
        return maxPoint;
    }

    public int getMinPoint() {
        return minPoint;
    }

    public double getPoint() {
        return point;
    }


    public String getTitle() {
        return title;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setMinPoint(int minPoint) {
        this.minPoint = minPoint;
    }

    public void setPoint(double point) {
        this.point = point;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
