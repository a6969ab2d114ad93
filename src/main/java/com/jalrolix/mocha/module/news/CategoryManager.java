/*
 * Process-wide singleton that holds the news category list, an enabled flag and a title. Callers
 * read and write these through plain getters and setters, with no further synchronization.
 */
package com.jalrolix.mocha.module.news;

import java.util.ArrayList;

import com.jalrolix.mocha.module.tiin.model.TiinCategory;

public class CategoryManager {
    private static CategoryManager instance;
    public static boolean initialized = false;
    public static int version = 1;
    private ArrayList<TiinCategory> categories = new ArrayList<>();
    private boolean enabled = false;
    private String title;

    public static CategoryManager getInstance() {
        if (instance == null) {
            synchronized (CategoryManager.class) {
                if (instance == null) {
                    instance = new CategoryManager();
                }
            }
        }
        return instance;
    }

    public ArrayList<TiinCategory> getCategories() {
        // A null stored through setCategories is replaced here by a new empty list, so this getter
        // never returns null.
        if (categories == null) categories = new ArrayList<>();
        return categories;
    }

    public String getTitle() {
        // A title that was never set, or was set to null, reads as an empty string.
        if (this.title == null) return "";
        return this.title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCategories(ArrayList<TiinCategory> categories) {
        this.categories = categories;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
