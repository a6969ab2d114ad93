/*
 * Gson model of one Tiin news category: its id, its name and a selected flag. selected defaults to
 * true, so a category counts as selected unless the JSON or setSelected turns it off.
 */
package com.jalrolix.mocha.module.tiin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TiinCategory implements Serializable {
    @Expose
    @SerializedName("id")
    private int categoryId;

    @Expose
    @SerializedName("name")
    private String categoryName;

    @Expose
    @SerializedName("selected")
    private boolean selected = true;

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
