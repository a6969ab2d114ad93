package com.jalrolix.mocha.module.telecom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in subscriber as the carrier knows it: name, number, whether the number is on the
 * carrier's network and the data packages it holds.
 */
public class SubscriberInfo implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("msisdn")
    private String phoneNumber;
    @SerializedName("isViettel")
    private boolean networkSubscriber;
    @SerializedName("dataPackages")
    private ArrayList<DataPackageInfo> dataPackages;

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isNetworkSubscriber() {
        return networkSubscriber;
    }

    public ArrayList<DataPackageInfo> getDataPackages() {
        return dataPackages;
    }
}
