/*
 * Search callback reporting the end of a search and a selected Film.
 */
package com.jalrolix.mocha.module.search.listener;

import app.home.model.film.Film;

public interface ChannelSearchListener extends SearchCallback {
    void onSearchEnd();

    void onItemSelected(Film item);
}
