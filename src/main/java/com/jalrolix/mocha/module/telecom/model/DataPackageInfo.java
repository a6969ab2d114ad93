package com.jalrolix.mocha.module.telecom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A data package the subscriber holds: its name, the data left and its expiry date
 * ("dd-MM-yyyy HH:mm:ss").
 */
public class DataPackageInfo implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("dataLeft")
    private String dataLeft;
    @SerializedName("expireDate")
    private String expireDate;

    public String getName() {
        return name;
    }

    public String getDataLeft() {
        return dataLeft;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
