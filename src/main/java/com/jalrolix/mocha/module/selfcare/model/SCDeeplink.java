package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A package-list entry that opens a deep link instead of a package.
 */
public class SCDeeplink implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("deepLink")
    private String deepLink;

    public String getName() {
        return name;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
