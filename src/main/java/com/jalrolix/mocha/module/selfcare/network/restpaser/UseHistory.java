/*
 * One row of usage history. A single sum field accepts several alternative JSON keys, so the same
 * class parses data, call, SMS and recharge histories.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UseHistory implements Serializable {
    /**
     * Filled from "basicBalance" or "sumBasicBalance", whichever the response carries.
     */
    @SerializedName(value = "basicBalance", alternate = "sumBasicBalance")
    private float basicBalance;
    /**
     * Unannotated fields use their Java names as JSON keys and default to null or 0 when absent.
     */
    private String callingNumber;
    private float promBalance;

    /**
     * Any of these four keys fills sumData, so its unit depends on which history endpoint
     * answered. If several appear, the one Gson reads last wins.
     */
    @SerializedName(value = "sumData",alternate = {
            "sumDuration",
            "sumSms",
            "sumRecharge" })
    private float sumData;
    private String time;
    private int total;

    public float getBasicBalance() {
        return basicBalance;
    }

    public String getCallingNumber() {
        return callingNumber;
    }

    public float getPromBalance() {
        return promBalance;
    }

    public float getSumData() {
        return sumData;
    }

    public String getTime() {
        return time;
    }

    public int getTotal() {
        return total;
    }

    public void setBasicBalance(float basicBalance) {
        this.basicBalance = basicBalance;
    }

    public void setCallingNumber(String callingNumber) {
        this.callingNumber = callingNumber;
    }

    public void setPromBalance(float promBalance) {
        this.promBalance = promBalance;
    }

    public void setSumData(float sumData) {
        this.sumData = sumData;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotal(int total) {
        this.total = total;
    }


}
