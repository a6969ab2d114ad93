/*
 * Process-wide reading state created lazily on first getInstance and shared by every caller. It
 * holds a category, title, flag and position that live only in memory and reset when the process
 * restarts.
 */
package com.jalrolix.mocha.module.newdetails.utils;

import java.util.ArrayList;

public class NewsReadingState {
    public static int initialVersion = 1;
    public static int sourceType;
    private static NewsReadingState instance;
    private String category;
    private String title;
    private boolean flagged;
    private int position;

    private NewsReadingState() {
        // Strings start as "", so getCategory and getTitle never return null unless a caller
        // stores null.
        title = "";
        flagged = false;
        category = "";
        new ArrayList<>();
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * check stops two threads from each creating one.
     */
    public static NewsReadingState getInstance() {
        if (instance == null) {
            synchronized (NewsReadingState.class) {
                if (instance == null) instance = new NewsReadingState();
            }
        }
        return instance;
    }

    public String getCategory() {
        return category;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
