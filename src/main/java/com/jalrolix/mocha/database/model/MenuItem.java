/*
 * Describes one menu entry with an id, a title, an icon resource id and an arbitrary tag, all
 * fixed by one of three constructors because no setters exist.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class MenuItem implements Serializable {
    private int id;
    private CharSequence title;
    private int iconRes;
    /**
     * Can be any object, but serializing the item needs the tag, like the title, to be
     * serializable.
     */
    private Object tag;

    public MenuItem() {

    }

    public MenuItem(int id) {
        this.id = id;
    }

    public MenuItem(CharSequence title, int iconRes, Object tag, int id) {
        this.title = title;
        this.iconRes = iconRes;
        this.id = id;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Object getTag() {
        return tag;
    }

    public CharSequence getTitle() {
        return title;
    }
}
