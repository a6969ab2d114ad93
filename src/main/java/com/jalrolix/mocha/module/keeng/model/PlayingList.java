/*
 * Carries the songs the player gets and where they come from. The constructors copy the given
 * list, so later changes to the caller's list don't reach it, while setSongList stores the list it
 * is given. Every path turns null into an empty list, so getSongList never returns null.
 */
package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of songs handed to the player, with where it comes from (album, playlist, rank...).
 */
public class PlayingList implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String singer;
    private int typePlaying;
    private int source;
    private List<AllModel> songList;

    public PlayingList() {
        songList = new ArrayList<>();
    }

    /**
     * Copies the list; source stays 0 unless the three-argument form is used.
     */
    public PlayingList(List<AllModel> songList, int typePlaying) {
        this.songList = songList != null ? new ArrayList<>(songList) : new ArrayList<>();
        this.typePlaying = typePlaying;
    }

    public PlayingList(List<AllModel> songList, int typePlaying, int source) {
        this(songList, typePlaying);
        this.source = source;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setTypePlaying(int typePlaying) {
        this.typePlaying = typePlaying;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public List<AllModel> getSongList() {
        return songList;
    }

    public void setSongList(List<AllModel> songList) {
        // No copy here: edits to the passed list show up in the playing list.
        this.songList = songList != null ? songList : new ArrayList<>();
    }
}
