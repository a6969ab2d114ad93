/*
 * Search result group of NewsItem services, built either empty or around a given list; count
 * returns 1 for a non-empty list and 0 otherwise, not the number of items.
 */
package com.jalrolix.mocha.module.search.model;

import app.util.ListUtils;

import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

import java.util.ArrayList;

public class ServiceResultList extends BaseSearchResult {
    private ArrayList<NewsItem> services;

    @Override
    public int count() {
        return ListUtils.isNotEmpty(services) ? 1 : 0;
    }

    public ServiceResultList() {
    }

    public ServiceResultList(ArrayList<NewsItem> items) {
        this.services = items;
    }

    public ArrayList<NewsItem> getServices() {
        return services;
    }
}
