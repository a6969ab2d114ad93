/*
 * Gson model of a news category. The selected, favourite and followed accessors all read and write
 * the one selected flag, and getName and getTitle both return name, so setting through any of them
 * changes what the others return.
 */
package com.jalrolix.mocha.module.newsdetail.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A news category ("id", "name"). selected marks a category the user follows.
 */
public class NewsCategory implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * False when the JSON has no selected field.
     */
    @SerializedName("selected")
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFavourite() {
        return selected;
    }

    public void setFavourite(boolean favourite) {
        this.selected = favourite;
    }

    public boolean isFollowed() {
        return selected;
    }

    public void setFollowed(boolean followed) {
        this.selected = followed;
    }
}
