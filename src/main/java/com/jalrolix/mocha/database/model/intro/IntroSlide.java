/*
 * Describes one intro slide, with a title, a description and a link read from JSON, plus a
 * position that code assigns. It is Serializable, so a slide can be written out with Java object
 * serialization.
 */
package com.jalrolix.mocha.database.model.intro;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IntroSlide implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String description;

    @SerializedName("link")
    private String link;

    /**
     * Carries no SerializedName key and stays 0 until setIndex is called.
     */
    private int index;

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
