package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subscriber number of the loyalty account and the carrier account id it belongs to.
 */
public class SCPackageTelecom implements Serializable {
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("vtAccountId")
    private String vtAccountId;

    public String getMsisdn() {
        return msisdn;
    }

    public String getVtAccountId() {
        return vtAccountId;
    }
}
