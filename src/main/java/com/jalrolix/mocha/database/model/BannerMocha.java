package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A banner from the server config. It shows as an image when it has one, else as a thread row.
 */
public class BannerMocha implements Serializable {
    private String title;
    private String desc;
    private String icon;
    private String image;
    private String link;
    private String confirm;
    private int type;
    private long expired;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getConfirm() {
        return confirm;
    }

    public int getType() {
        return type;
    }

    public boolean isImage() {
        return !TextUtils.isEmpty(image);
    }

    /**
     * expired is an epoch time in milliseconds; 0 never expires.
     */
    public boolean isExpired() {
        return expired > 0 && expired < System.currentTimeMillis();
    }
}
