package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One block of a hot news body: text, an image or a media file, by type.
 */
public class NewsHotDetailModel implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("content")
    private String content;
    @SerializedName("media")
    private String media;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getMedia() {
        return media;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
