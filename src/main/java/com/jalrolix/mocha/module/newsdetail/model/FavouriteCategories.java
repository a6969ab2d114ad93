package com.jalrolix.mocha.module.newsdetail.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the news categories the user follows, in the order they are shown.
 */
public class FavouriteCategories implements Serializable {
    private List<String> ids = new ArrayList<>();

    public List<String> getIds() {
        return ids;
    }

    public List<String> getCategoryIds() {
        return ids;
    }

    public void setCategoryIds(List<String> ids) {
        this.ids = ids == null ? new ArrayList<>() : ids;
    }
}
