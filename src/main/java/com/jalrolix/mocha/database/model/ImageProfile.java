/*
 * Holds a profile image's numeric and server ids, type, local path, remote URL, alt text, upload
 * flag, time, thumbnail and visibility as plain fields. Each field has a setter and most have a
 * getter, and toString summarises the record for logs.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class ImageProfile implements Serializable {

    /**
     * The server-side id kept as text, separate from the numeric id.
     */
    private String idServerString;
    private long id;
    private int type;
    private String imagePathLocal;
    private String imageUrl;
    /**
     * Starts empty rather than null, so getAltText returns "" until setAltText is called.
     */
    private String altText = "";
    private boolean isUploaded;
    private long time;
    private String imageThumb;
    /**
     * Starts true, so a new profile is visible until setVisible(false) is called.
     */
    private boolean visible = true;

    public long getId() {
        return id;
    }

    public String getIdServerString() {
        return idServerString;
    }

    public String getImagePathLocal() {
        return imagePathLocal;
    }

    public String getAltText() {
        return altText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdServerString(String idServerString) {
        this.idServerString = idServerString;
    }

    public void setImagePathLocal(String imagePathLocal) {
        this.imagePathLocal = imagePathLocal;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public void setSelected(boolean selected) {
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Prints id, server id, type (labelled typeImage), path, URL, upload flag and time, and leaves
     * out altText, imageThumb and visible. Only the path and URL are quoted, and null values print
     * as null.
     */
    @Override
    public String toString() {
        return "ImageProfile{" +
                "id=" + id +
                ", idServerString=" + idServerString +
                ", typeImage=" + type +
                ", imagePathLocal='" + imagePathLocal + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isUploaded=" + isUploaded +
                ", time=" + time +
                '}';
    }
}
