/*
 * Holds one topic, top-hit list or singer page as Gson reads it from a reply, together with its
 * totals. Gson fills the annotated fields by their JSON keys, and the setters let code build or
 * adjust a topic by hand. The avatar and cover getters fall back to the shared image field, so a
 * topic that has only "image" still shows both pictures.
 */
package com.jalrolix.mocha.module.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A Keeng topic, top-hit list or singer page, with its counts.
 */
public class Topic implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;
    @SerializedName("singer_id")
    private long singerId;
    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("cover")
    private String cover;
    @SerializedName("image")
    private String image;
    /**
     * This is a plain string here, not the SingerInfo object that RestAllModel reads under the
     * same key.
     */
    @SerializedName("singer_info")
    private String singerInfo;
    @SerializedName("total_song")
    private int totalSongs;
    @SerializedName("total_album")
    private int totalAlbums;
    @SerializedName("total_video")
    private int totalVideos;
    @SerializedName("total_view")
    private long totalViews;
    private int source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSingerId() {
        return singerId;
    }

    public void setSingerId(long singerId) {
        this.singerId = singerId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Falls back to the image when the topic has no avatar of its own.
     */
    public String getAvatar() {
        // Only null triggers the fallback, so an avatar sent as an empty string is returned as it
        // is rather than replaced by the image.
        return avatar != null ? avatar : image;
    }

    /**
     * Works like getAvatar: with cover null and image "a.jpg", it returns "a.jpg". An empty cover
     * string is kept.
     */
    public String getCover() {
        return cover != null ? cover : image;
    }

    /**
     * Because both getters fall back to image, this setter also changes the avatar and cover of a
     * topic that lacks its own.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getSingerInfo() {
        return singerInfo;
    }

    public int getTotalSongs() {
        return totalSongs;
    }

    public void setTotalSongs(int totalSongs) {
        this.totalSongs = totalSongs;
    }

    public int getTotalAlbums() {
        return totalAlbums;
    }

    public void setTotalAlbums(int totalAlbums) {
        this.totalAlbums = totalAlbums;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public void setTotalVideos(int totalVideos) {
        this.totalVideos = totalVideos;
    }

    public long getTotalViews() {
        return totalViews;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
