/*
 * Gson model for one loyalty banner: an image URL and an ordering key, read from the bannerUrl and
 * orderBy JSON keys.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SCBannerLoyalty implements Serializable {
    @SerializedName("bannerUrl")
    private String bannerUrl;
    /**
     * orderBy is kept as text, not a number.
     */
    @SerializedName("orderBy")
    private String orderBy;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
