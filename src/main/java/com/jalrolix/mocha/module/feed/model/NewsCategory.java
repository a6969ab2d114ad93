/*
 * A news feed category: its numeric id and its name, read through getters only.
 */
package com.jalrolix.mocha.module.feed.model;

import java.io.Serializable;

public class NewsCategory implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
