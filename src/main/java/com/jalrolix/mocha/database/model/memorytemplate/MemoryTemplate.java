/*
 * A memory made of pages and an optional song, read from JSON along with its id, category, name,
 * preview, public flag, owner, status and received count. getCategory and getPages never return
 * null, because on first read they store an empty value. Those getters therefore change the object
 * they read.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MemoryTemplate implements Serializable {

    @SerializedName("id_memory")
    private String id;

    @SerializedName("lop")
    private String category;
    @SerializedName("lst_page")
    private ArrayList<Page> pages;
    @SerializedName("name")
    private String name;
    @SerializedName("preview")
    private String preview;
    @SerializedName("is_public")
    private int isPublic;
    @SerializedName("owner")
    private String owner;
    @SerializedName("status")
    private int status;
    @SerializedName("song")
    private Song song;
    @SerializedName("received")
    private int received;

    public MemoryTemplate() {
        //NO CODE HERE
    }

    /**
     * A missing category becomes "" and is stored, so later reads and any serialization see ""
     * rather than null.
     */
    public String getCategory() {
        if (category == null) {
            category = "";
        }
        return category;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Creates and keeps an empty list when none was parsed. The returned list belongs to the
     * template, so adding pages to it adds them to the template.
     */
    public ArrayList<Page> getPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        return pages;
    }

    public String getPreview() {
        return preview;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public Song getSong() {
        return song;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True only when both id and owner are null or empty; a template with either of the two set is
     * not blank.
     */
    public boolean isBlank() {
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(owner);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public void setSong(Song song) {
        this.song = song;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public void setPosition(int position) {
        // Intentionally does nothing.
    }
}
