/*
 * One image of an object collection: a path plus a size read from JSON as floats.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageObject implements Serializable {

    @SerializedName("path")
    private String path;

    @SerializedName("width")
    private float width;

    @SerializedName("height")
    private float height;

    public ImageObject() {
        //NO CODE HERE
    }

    /**
     * The cast truncates toward zero, so a height of 120.9 comes back as 120; getWidth treats
     * width the same way.
     */
    public int getHeight() {
        return (int) height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return (int) width;
    }
}
