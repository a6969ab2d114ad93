package com.jalrolix.mocha.module.newsdetail.model;

import androidx.fragment.app.Fragment;

/**
 * One page of the news tab pager: its fragment, its title and the category id it shows.
 */
public class TabItem {
    private final Fragment fragment;
    private final String title;
    private final int categoryId;

    public TabItem(Fragment fragment, String title, int categoryId) {
        this.fragment = fragment;
        this.title = title;
        this.categoryId = categoryId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
