package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a VAS package's app is downloaded for one platform ("Android", "iOS").
 */
public class SCVasPackageRef implements Serializable {
    @SerializedName("osType")
    private String osType;
    @SerializedName("href")
    private String href;

    public String getOsType() {
        return osType;
    }

    public String getHref() {
        return href;
    }
}
