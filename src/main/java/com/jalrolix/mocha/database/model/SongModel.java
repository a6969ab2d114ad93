/*
 * Describes a song by name, singer, album, size, id, media URL and a local flag, and keeps a
 * search key derived from the name. The key is the name normalised by TextHelper and lowercased.
 * Both the five-argument constructor and setName recompute it, so it follows the name; the empty
 * constructor leaves it null until setName runs.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import com.jalrolix.mocha.helper.TextHelper;

import java.io.Serializable;

public class SongModel implements Serializable {
    private String name;
    private String searchName;
    private String singer;
    private String album;
    private boolean isLocal = false;
    private long id;
    private long size;
    private String mediaUrl;

    public SongModel() {

    }

    public SongModel(String name, String placeholder, String album,
                     String singer, long size) {
        this.name = name;
        this.searchName = TextHelper.getInstance().normalizeText(name).toLowerCase();
        this.album = album;
        this.singer = singer;
        this.size = size;
    }

    public String getSearchName() {
        return searchName;
    }

    public long getId() {
        return id;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getName() {
        return name;
    }

    public String getAlbum() {
        return album;
    }


    /**
     * A null or empty singer falls back to the fixed label "Various artists", while toString
     * prints the stored value, which may be null.
     */
    public String getSinger() {
        return !TextUtils.isEmpty(singer) ? singer : "Various artists";
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Takes an int that is widened into the long size field, while the constructor accepts a full
     * long.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setName(String name) {
        this.name = name;
        this.searchName = TextHelper.getInstance().normalizeText(name).toLowerCase();
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setPlaceholder(String placeholder) {
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setIsLocal(boolean local) {
        this.isLocal = local;
    }

    /**
     * Album and the local flag are not printed.
     */
    @Override
    public String toString() {
        return "Name: " + this.name + "\n" +
                "Singer: " + this.singer + "\n" +
                "size : " + this.size + "\n" +
                "media_url: " + this.mediaUrl + "\n" +
                "id: " + this.id + "\n";
    }
}
