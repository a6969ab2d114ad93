package com.jalrolix.mocha.module.newsdetail.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One block of an article body. type 1 is text (style 1 a note), 2 an image, 3 a video, 4 the
 * author line; the adapters add their own rows with 100 (ad) and -1 (footer). content is the
 * text or the media URL, and image blocks carry their width and height.
 */
public class ArticleBlock implements Serializable {
    @SerializedName("content")
    private String content;
    @SerializedName("height")
    private int height;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("tag")
    private String tag;
    @SerializedName("type")
    private int type;
    @SerializedName("width")
    private int width;
    @SerializedName("style")
    private int style;
    public transient int position;

    public ArticleBlock(String content, int height, String imageUrl, String tag, int type, int width) {
        this.content = content;
        this.height = height;
        this.imageUrl = imageUrl;
        this.tag = tag;
        this.type = type;
        this.width = width;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getStyle() {
        return style;
    }
}
