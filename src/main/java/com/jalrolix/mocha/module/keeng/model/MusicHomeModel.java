/*
 * Describes one section of the music home as Gson reads it from JSON. The type picks which of the
 * typed lists the section fills, and the other lists are normally absent. Every list getter
 * returns an empty list in place of a missing one, so callers can iterate without null checks.
 * isEmpty uses the same getters to decide, from the type alone, whether the section has anything
 * to show.
 */
package com.jalrolix.mocha.module.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One section of the music home. The type says which list the section shows: 1 flash hot, 3
 * videos, 5 youtube videos, 6 playlists, 7 albums, 8 top hits, 9 charts, 10 topics, 11 songs, 12
 * singers; -1 is the ad banner.
 */
public class MusicHomeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("flash_hot")
    private List<AllModel> flashHot;
    @SerializedName("songs")
    private List<AllModel> songs;
    @SerializedName("albums")
    private List<AllModel> albums;
    @SerializedName("videos")
    private List<AllModel> videos;
    @SerializedName("youtubes")
    private List<AllModel> youtubes;
    @SerializedName("playlists")
    private List<PlayListModel> playlists;
    @SerializedName("singers")
    private List<Topic> singers;
    @SerializedName("topics")
    private List<Topic> topics;
    @SerializedName("top_hits")
    private List<Topic> topHits;
    @SerializedName("charts")
    private List<RankModel> charts;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<AllModel> getFlashHot() {
        return nonNull(flashHot);
    }

    public List<AllModel> getSongs() {
        return nonNull(songs);
    }

    public List<AllModel> getAlbums() {
        return nonNull(albums);
    }

    public List<AllModel> getVideos() {
        return nonNull(videos);
    }

    public List<AllModel> getYoutubes() {
        return nonNull(youtubes);
    }

    public List<PlayListModel> getPlaylists() {
        return nonNull(playlists);
    }

    public List<Topic> getSingers() {
        return nonNull(singers);
    }

    public List<Topic> getTopics() {
        return nonNull(topics);
    }

    public List<Topic> getTopHits() {
        return nonNull(topHits);
    }

    public List<RankModel> getCharts() {
        return nonNull(charts);
    }

    /**
     * True when the list the section's type shows is empty, or the type is not one the home shows.
     */
    public boolean isEmpty() {
        // Example: type 7 with an albums key holding no entries gives true, and type 9 checks only
        // charts even if songs were sent. Type 2 or 4 falls to the default and gives true.
        switch (type) {
            // The banner section has no list of its own here, so it counts as non-empty whatever
            // was sent.
            case -1:
                return false;
            case 1:
                return getFlashHot().isEmpty();
            case 3:
                return getVideos().isEmpty();
            case 5:
                return getYoutubes().isEmpty();
            case 6:
                return getPlaylists().isEmpty();
            case 7:
                return getAlbums().isEmpty();
            case 8:
                return getTopHits().isEmpty();
            case 9:
                return getCharts().isEmpty();
            case 10:
                return getTopics().isEmpty();
            case 11:
                return getSongs().isEmpty();
            case 12:
                return getSingers().isEmpty();
            default:
                return true;
        }
    }

    /**
     * The fresh list is not stored, so items added to a list returned for a missing key are lost
     * on the next call.
     */
    private static <E> List<E> nonNull(List<E> list) {
        return list != null ? list : new ArrayList<>();
    }
}
