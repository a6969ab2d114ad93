/*
 * Search result group holding matched SearchModel items and suggestions as two separate lists.
 */
package com.jalrolix.mocha.module.search.model;

import app.util.ListUtils;

import com.jalrolix.mocha.module.keeng.model.SearchModel;

import java.util.ArrayList;

public class SearchModelResult extends BaseSearchResult {
    private ArrayList<SearchModel> models;
    private ArrayList<SearchModel> suggestions;

    @Override
    public int count() {
        // Returns 1 if either list is non-empty, so filling both lists still gives 1, while both
        // empty gives 0.
        return ListUtils.isNotEmpty(models) || ListUtils.isNotEmpty(suggestions) ? 1 : 0;
    }

    public ArrayList<SearchModel> getModels() {
        return models;
    }

    public ArrayList<SearchModel> getSuggestions() {
        return suggestions;
    }

    public void setModels(ArrayList<SearchModel> models) {
        this.models = models;
    }

    public void setSuggestions(ArrayList<SearchModel> suggestions) {
        this.suggestions = suggestions;
    }
}
