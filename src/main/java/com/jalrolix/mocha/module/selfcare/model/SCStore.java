package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A carrier store: name, address, phone, opening hours, position and its distance in km from the
 * user (null when the user's position was not sent).
 */
public class SCStore implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("addr")
    private String addr;
    @SerializedName("isdn")
    private String isdn;
    @SerializedName("openTime")
    private String openTime;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("distance")
    private Double distance;

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getIsdn() {
        return isdn;
    }

    public String getOpenTime() {
        return openTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Double getDistance() {
        return distance;
    }
}
