/*
 * Holds the song, album and video counts that arrive under a "singer_info" object. Gson fills the
 * three fields by those JSON keys, and a missing key leaves its count at 0.
 */
package com.jalrolix.mocha.module.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The singer's counts that come with a page of the singer's media.
 */
public class SingerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only getters exist, so the counts are set by Gson when the reply is parsed.
     */
    @SerializedName("num_song")
    private int numSong;
    @SerializedName("num_album")
    private int numAlbum;
    @SerializedName("num_video")
    private int numVideo;

    public int getNumSong() {
        return numSong;
    }

    public int getNumAlbum() {
        return numAlbum;
    }

    public int getNumVideo() {
        return numVideo;
    }
}
