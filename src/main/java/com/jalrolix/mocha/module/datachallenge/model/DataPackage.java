package com.jalrolix.mocha.module.datachallenge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A data package that can be given to an invited friend: its code, its price and its data volume.
 */
public class DataPackage implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("amount")
    private long amount;
    @SerializedName("number")
    private String number;

    public String getCode() {
        return code;
    }

    public long getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }
}
