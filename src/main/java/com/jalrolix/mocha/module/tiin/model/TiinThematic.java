/*
 * Gson model of a thematic group: its id, its name and the articles in it, read from the data key.
 * getArticles returns the list as stored, so it can be null when data is absent.
 */
package com.jalrolix.mocha.module.tiin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TiinThematic implements Serializable {
    @Expose
    @SerializedName("ThematicId")
    private int thematicId;
    @Expose
    @SerializedName("ThematicName")
    private String thematicName;

    @Expose
    @SerializedName("data")
    private List<TiinArticle> articles;

    public List<TiinArticle> getArticles() {
        return articles;
    }

    public int getThematicId() {
        return thematicId;
    }

    public String getThematicName() {
        return thematicName;
    }
}
