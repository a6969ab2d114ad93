package com.jalrolix.mocha.module.saving.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A promotion shown above the saving card: its text, image and the deep link of its button.
 */
public class Promotion implements Serializable {
    @SerializedName("desc")
    private String desc;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("deeplinkLabel")
    private String deeplinkLabel;
    @SerializedName("deeplinkUrl")
    private String deeplinkUrl;

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDeeplinkLabel() {
        return deeplinkLabel;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }
}
