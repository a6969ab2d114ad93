/*
 * Gson-mapped quality entry with a no-argument constructor for deserialization and a three-value
 * constructor for building one in code; the JSON "path" key fills videoPath.
 */
package com.jalrolix.mocha.model.tab_video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One quality of a video stream ("list_resolution" entries): key, label and path.
 */
public class Resolution implements Serializable {
    @SerializedName("key")
    private String key;
    @SerializedName("title")
    private String title;
    /**
     * The JSON name differs from the field name, so the field can be renamed freely, but the
     * annotation value must stay "path".
     */
    @SerializedName("path")
    private String videoPath;

    public Resolution() {
    }

    public Resolution(String key, String title, String videoPath) {
        this.key = key;
        this.title = title;
        this.videoPath = videoPath;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
