/*
 * Holds one search hit as Gson reads it. The same fields cover music items and films, so which of
 * them are filled depends on the hit. The id arrives as a string, and getIdInt turns it into a
 * number for callers that need one.
 */
package com.jalrolix.mocha.module.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One hit of the media search: a song, video, album, playlist or singer of the music service, or
 * a film of the movie service.
 */
public class SearchModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private int type;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("full_singer")
    private String fullSinger;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    public String image;
    @SerializedName("poster_path")
    private String posterPath;
    @SerializedName("type_film")
    private String typeFilm;
    @SerializedName("description")
    private String description;
    @SerializedName("listen_no")
    public long listenNo;
    @SerializedName("is_singer")
    public int isSinger;
    @SerializedName("score")
    private double score;
    @SerializedName("search_info")
    private String searchInfo;
    @SerializedName("key_coincide")
    private String keyCoincide;

    public String getId() {
        return id;
    }

    /**
     * The id as a number; 0 when it is not one.
     */
    public long getIdInt() {
        // Long.parseLong throws on null, on letters or on values beyond the long range, and each
        // case gives 0. Example: "123" gives 123, "12a" gives 0.
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getType() {
        return type;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFullSinger() {
        return fullSinger;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public String getTypeFilm() {
        return typeFilm;
    }

    public String getDescription() {
        return description;
    }

    public long getListened() {
        // Backed by the public listenNo field, which callers can also read directly.
        return listenNo;
    }

    public double getScore() {
        return score;
    }

    public String getSearchInfo() {
        // A missing search_info becomes an empty string, so callers need no null check.
        return searchInfo == null ? "" : searchInfo;
    }

    public String getKeyCoincide() {
        return keyCoincide;
    }
}
