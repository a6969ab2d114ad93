/*
 * Gson model for one usage record on a bill: counterparty number, direction, start time, duration,
 * charged value and a total, plus an icon value with no JSON annotation. JSON keys match field
 * names, including start_time.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SCPostageDetail implements Serializable {
    @Expose
    @SerializedName("isdn")
    private String isdn;          // phone number
    /**
     * direction is free text as sent; no values are checked.
     */
    @Expose
    @SerializedName("direction")
    private String direction;
    @Expose
    @SerializedName("start_time")
    private String start_time;
    /**
     * duration is a float, but setDuration takes an int, so fractional durations come only from
     * JSON.
     */
    @Expose
    @SerializedName("duration")
    private float duration;
    /**
     * value is a double and total an int.
     */
    @Expose
    @SerializedName("value")
    private double value;
    @Expose
    @SerializedName("total")
    private int total;

    /**
     * icon carries no JSON annotations; it is set through setIcon.
     */
    private int icon;

    public String getDirection() {
        return direction;
    }

    public float getDuration() {
        return duration;
    }

    public int getIcon() {
        return icon;
    }

    public String getIsdn() {
        return isdn;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getTotal() {
        return total;
    }

    public double getValue() {
        return value;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Omits icon and prints start_time without quotes, unlike the other strings.
     */
    @Override
    public String toString() {
        return "SCPostageDetail{" +
                "isdn='" + isdn + '\'' +
                ", direction='" + direction + '\'' +
                ", start_time=" + start_time +
                ", duration=" + duration +
                ", value=" + value +
                ", total=" + total +
                '}';
    }
}
