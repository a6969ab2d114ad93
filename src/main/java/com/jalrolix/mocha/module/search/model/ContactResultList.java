/*
 * Search result group holding Film items; count is 1 when ListUtils reports the list non-empty and
 * 0 otherwise, never the number of films.
 */
package com.jalrolix.mocha.module.search.model;

import app.home.model.film.Film;
import app.util.ListUtils;

import java.util.ArrayList;

public class ContactResultList extends BaseSearchResult {
    private ArrayList<Film> contacts;
    
    @Override
    public int count() {
        return ListUtils.isNotEmpty(contacts) ? 1 : 0;
    }

    public ContactResultList() {
    }

    public ContactResultList(ArrayList<Film> itemResults) {
        this.contacts = itemResults;
    }

    public ArrayList<Film> getContacts() {
        return contacts;
    }

}
