/*
 * Search result group of TiinArticle items, built either empty or around a given list; count
 * returns 1 for a non-empty list and 0 otherwise.
 */
package com.jalrolix.mocha.module.search.model;

import app.util.ListUtils;

import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import java.util.ArrayList;

public class ItemResultList extends BaseSearchResult {
    private ArrayList<TiinArticle> items;

    public ItemResultList() {
    }

    @Override
    public int count() {
        return ListUtils.isNotEmpty(items) ? 1 : 0;
    }

    public ItemResultList(ArrayList<TiinArticle> items) {
        this.items = items;
    }

    public ArrayList<TiinArticle> getItems() {
        return items;
    }
}
