/*
 * Describes one search result with its id, names, image, singer flag, listen count and match text.
 * It offers only getters, so every field keeps its Java default unless deserialization sets it.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class SearchQuery implements Serializable {
    private long id;
    private String identify;
    private String fullName;
    private String fullSinger;
    private String image;
    private int isSinger;
    private String keyCoincide;
    private long listenNo;
    private String searchInfo;

    public long getId() {
        return id;
    }

    public String getIdentify() {
        return identify;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFullSinger() {
        return fullSinger;
    }

    public String getImage() {
        return image;
    }

    /**
     * isSinger is an int flag, not a boolean, and callers compare its value themselves.
     */
    public int getIsSinger() {
        return isSinger;
    }

    public String getKeyCoincide() {
        return keyCoincide;
    }

    public long getListenNo() {
        return listenNo;
    }

    public String getSearchInfo() {
        return searchInfo;
    }
}
