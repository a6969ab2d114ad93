/*
 * Gson model for one home page section: its type, header, position, category and display type,
 * plus its list of articles. The int fields default to -1 and the strings to empty when the JSON
 * omits them.
 */
package com.jalrolix.mocha.module.tiin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeTiinModel implements Serializable {
    @Expose
    @SerializedName("Type")
    private String type = "";
    @Expose
    @SerializedName("Header")
    private String header = "";
    @Expose
    @SerializedName("Position")
    private int position = -1;
    @Expose
    @SerializedName("data")
    private List<TiinArticle> data = new ArrayList<>();
    @Expose
    @SerializedName("CategoryID")
    private int categoryId = -1;
    @Expose
    @SerializedName("CategoryName")
    private String categoryName = "";
    @Expose
    @SerializedName("TypeDisplay")
    private int typeDisplay = -1;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Replaces a null list with a new empty one and keeps it, so callers never receive null.
     */
    public List<TiinArticle> getData() {
        if (data == null)
            data = new ArrayList<>();
        return data;
    }

    /**
     * Returns a new list holding every article after the first. With three articles it holds the
     * second and third; with zero or one it is empty. Adding to or removing from the returned list
     * does not alter data.
     */
    public List<TiinArticle> getDataExceptFirst() {
        List<TiinArticle> result = new ArrayList<>();
        if (data == null)
            data = new ArrayList<>();
        if (data.size() > 1) {
            for (int i = 1; i < data.size(); i++) {
                result.add(data.get(i));
            }
        }
        return result;
    }

    public String getHeader() {
        return header;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "HomeTiinModel{" +
                "header='" + header + '\'' +
                ", position=" + position +
                ", data=" + data +
                ", categoryID=" + categoryId +
                ", categoryName=" + categoryName +
                ", typeDisplay=" + typeDisplay +
                '}';
    }
}
