/*
 * Gson maps the server's JSON keys onto these fields through the SerializedName annotations. A
 * Java field can be renamed freely, but each annotation string must match its server key.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A guest book entered in a vote, read by Gson from "lstVote".
 */
public class GuestBookVote implements Serializable {
    @SerializedName("id_memory")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("preview")
    private String preview;
    /**
     * The JSON key "lop" lands in category, which has a setter but no getter here.
     */
    @SerializedName("lop")
    private String category;
    @SerializedName("owner_name")
    private String authorName;
    @SerializedName("total_vote")
    private int totalVotes;
    /**
     * Carries no annotation, so Gson fills it only from a key named exactly position; otherwise it
     * stays 0 until setPosition runs.
     */
    private int position;

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
