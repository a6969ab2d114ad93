/*
 * Wraps one row of the home tab as a generic holder: a numeric type, an arbitrary object or list
 * payload, and an id and title.
 */
package com.jalrolix.mocha.module.tabhome.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class TabHomeModel implements Serializable {
    private int type;
    private Object object;
    private ArrayList<Object> list;
    private String id;
    private String title;
    /**
     * Set once when the object is created and only shown in toString.
     */
    private long currentTime = System.currentTimeMillis();

    public String getId() {
        return id;
    }

    /**
     * There is no setter for the list, so callers fill the lazily created list that this returns.
     */
    public ArrayList<Object> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public Object getObject() {
        return object;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return "TabHomeModel{" + "type=" + type + ", object=" + object + ", list=" + list + ", id='" + id + '\'' + ", title='" + title + '\'' + ", currentTime=" + currentTime + '}';
    }
}
