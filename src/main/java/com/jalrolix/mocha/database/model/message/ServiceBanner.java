/*
 * Holds a service banner's title, description, icon and action, read by Gson from the keys title,
 * des, icon and action. getDeepLink and getImageUrl return action and icon again under other
 * names.
 */
package com.jalrolix.mocha.database.model.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceBanner implements Serializable {

    @SerializedName("title")
    private String title = "";
    @SerializedName("des")
    private String description = "";
    @SerializedName("icon")
    private String icon = "";
    @SerializedName("action")
    private String action = "";

    /**
     * The empty-string initializers run first but are overwritten here by the arguments, so
     * passing null stores null.
     */
    public ServiceBanner(String title, String description, String icon, String action) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDeepLink() {
        return action;
    }

    public String getImageUrl() {
        return icon;
    }
}
