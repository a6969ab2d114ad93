/*
 * Serializable row model for the movie tab: a view type that picks the holder, an optional
 * category, arbitrary content, a title and a lazily created list of sub-items.
 */
package com.jalrolix.mocha.module.category.wrapper;

import app.home.model.film.Category2;

import java.io.Serializable;
import java.util.ArrayList;

public class MovieTabItem implements Serializable {
    private int viewType;
    private Category2 info;
    private Object content;

    private String title;
    private ArrayList<Object> subItems;

    public MovieTabItem() {
        System.currentTimeMillis();
    }

    public ArrayList<Object> getSubItems() {
        // Created on first access, so callers never get null and can add to the returned list
        // directly; later calls return that same list.
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        return subItems;
    }

    public Object getContent() {
        return content;
    }

    public Category2 getInfo() {
        return info;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return viewType;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setInfo(Category2 info) {
        this.info = info;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
