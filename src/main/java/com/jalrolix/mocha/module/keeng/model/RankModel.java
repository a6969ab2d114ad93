/*
 * Holds a chart as Gson reads it; the type tells charts apart, and the songs come from list_song.
 */
package com.jalrolix.mocha.module.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A music chart: its type (which chart), title, image and ranked songs.
 */
public class RankModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("list_song")
    private List<AllModel> listSong;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<AllModel> getListSong() {
        // A missing list becomes an empty one stored in the field, so callers never get null and
        // additions persist.
        if (listSong == null) listSong = new ArrayList<>();
        return listSong;
    }
}
