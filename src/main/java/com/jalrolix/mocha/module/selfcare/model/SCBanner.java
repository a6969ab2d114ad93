package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A self-care home banner: its name, image and the deep link it opens.
 */
public class SCBanner implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("deepLink")
    private String deepLink;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
