/*
 * Maps one feed entry from JSON onto fields using Gson's @SerializedName keys. The class has no
 * setters, and its fields have package access. isPinned turns the integer is_pin into a boolean.
 */
package com.jalrolix.mocha.database.model.message;

import com.google.gson.annotations.SerializedName;

public class FeedItem {
    @SerializedName("title")
    String title;
    @SerializedName("title_header")
    String headerTitle;
    @SerializedName("description")
    String description;
    @SerializedName("img_url")
    String imageUrl;
    @SerializedName("time_post")
    long timePost;
    @SerializedName("type")
    String type;
    @SerializedName("title_type")
    String titleType;
    /**
     * An int in the JSON, not a boolean, unlike is_last, is_first and is_new.
     */
    @SerializedName("is_pin")
    int pinned;
    @SerializedName("is_last")
    boolean isLast;
    @SerializedName("is_first")
    boolean isFirst;
    @SerializedName("is_new")
    boolean isNew;

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getTimePost() {
        return timePost;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleHeader() {
        return headerTitle;
    }

    public String getTitleType() {
        return titleType;
    }

    public String getType() {
        return type;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Only exactly 1 counts as pinned; 0, 2 or -1 all return false.
     */
    public boolean isPinned() {
        return pinned == 1;
    }
}
