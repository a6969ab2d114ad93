/*
 * Describes a page background as an image path with a width and height stored as floats, read from
 * JSON or set through the setters.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BackgroundInfo implements Serializable {

    @SerializedName("path")
    private String path;

    @SerializedName("width")
    private float width;

    @SerializedName("height")
    private float height;

    public BackgroundInfo() {
        //NO CODE HERE
    }

    public float getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Copies path, width and height from another background. A null source is accepted and gives
     * path null with width and height 0.
     */
    public BackgroundInfo(BackgroundInfo backgroundInfo) {
        if (backgroundInfo != null) {
            this.path = backgroundInfo.getPath();
            this.width = backgroundInfo.getWidth();
            this.height = backgroundInfo.getHeight();
        }
    }
}
