/*
 * Search result group with a mixed-type item list and a separate Contact list.
 */
package com.jalrolix.mocha.module.search.model;

import app.util.ListUtils;

import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;

public class SearchResultList extends BaseSearchResult {
    private ArrayList<Object> items;
    private ArrayList<Contact> threads;

    @Override
    public int count() {
        // Counts the non-empty lists, giving 0 to 2; for example, items filled and threads empty
        // gives 1.
        int c = 0;
        if (ListUtils.isNotEmpty(items)) c++;
        if (ListUtils.isNotEmpty(threads)) c++;
        return c;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }
}
