/*
 * Holds one loyalty reply as Gson parses it from the keys named in @SerializedName. The three list
 * getters replace a missing list with an empty one and store it back into the field, so callers
 * can iterate without null checks. customerInfo and title stay null, and type stays 0, when their
 * keys are absent.
 */
package com.jalrolix.mocha.module.selfcare.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCBannerLoyalty;
import com.jalrolix.mocha.module.selfcare.model.SCGiftModel;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class LoyaltyDataResponse implements Serializable {
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("customerInfo")
    private SCLoyaltyInfo customerInfo;
    @Expose
    @SerializedName("telecomPromotion")
    private ArrayList<SCGiftModel> telecomPromotion;
    @Expose
    @SerializedName("lumitelPromotion")
    private ArrayList<SCGiftModel> lumitelPromotion;
    @Expose
    @SerializedName("events")
    private ArrayList<SCBannerLoyalty> events;

    /**
     * The first call on a missing list creates it, so later calls return that same instance, and
     * items a caller adds to it stay there.
     */
    public ArrayList<SCBannerLoyalty> getEvents() {
        if (events == null) {
            events = new ArrayList<>();
        }
        return events;
    }

    public SCLoyaltyInfo getCustomerInfo() {
        return customerInfo;
    }

    public ArrayList<SCGiftModel> getLumitelPromotion() {
        if (lumitelPromotion == null) {
            lumitelPromotion = new ArrayList<>();
        }
        return lumitelPromotion;
    }

    public ArrayList<SCGiftModel> getTelecomPromotion() {
        if (telecomPromotion == null) {
            telecomPromotion = new ArrayList<>();
        }
        return telecomPromotion;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
