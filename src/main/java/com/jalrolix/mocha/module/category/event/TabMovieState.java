/*
 * Pairs one category, fixed at construction, with selected and reselected flags that both start
 * false; only selected has a setter.
 */
package com.jalrolix.mocha.module.category.event;

import app.home.model.film.Category2;

public class TabMovieState {

    Category2 info;
    boolean selected;
    boolean reselected;

    public TabMovieState(Category2 info) {
        this.info = info;
    }

    public Category2 getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isReselected() {
        return reselected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
