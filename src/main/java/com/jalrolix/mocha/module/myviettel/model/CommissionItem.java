/*
 * Gson model for one data-challenge row. It adds invitation and commission fields to the package
 * fields inherited from DataPackage, and all of them are read only through getters.
 */
package com.jalrolix.mocha.module.myviettel.model;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.datachallenge.model.DataPackage;

/**
 * One data-challenge row: an invitation with its commission (the "invitations" list), or a data
 * package suggested for a friend (the "dataPackages" list).
 */
public class CommissionItem extends DataPackage {
    /**
     * Every field, the price and commission included, is kept as the string the JSON gives. A key
     * missing from the response leaves its field null, so each getter here can return null, and
     * any arithmetic needs the string parsed first.
     */
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("timeInvited")
    private String timeInvited;
    @SerializedName("dataPackage")
    private String dataPackage;
    @SerializedName("price")
    private String price;
    @SerializedName("commission")
    private String commission;
    @SerializedName("state")
    private String state;
    @SerializedName("failureCause")
    private String failureCause;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTimeInvited() {
        return timeInvited;
    }

    public String getDataPackage() {
        return dataPackage;
    }

    public String getPrice() {
        return price;
    }

    public String getCommission() {
        return commission;
    }

    public String getState() {
        return state;
    }

    public String getFailureCause() {
        return failureCause;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
