package com.jalrolix.mocha.module.myviettel.model;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.ServicePackage;

/**
 * A package offered on the My Viettel page (getDataByType) with its title, the bonus it gives and
 * its cover image.
 */
public class PackageItem extends ServicePackage {
    @SerializedName("id")
    private String coverId;
    @SerializedName("title")
    private String title;
    @SerializedName("bonus")
    private long bonus;
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getCoverId() {
        return coverId == null ? "" : coverId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return getDescription() == null ? "" : getDescription();
    }

    public String getButtonText() {
        return getActionLabel();
    }

    public long getBonus() {
        return bonus;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
