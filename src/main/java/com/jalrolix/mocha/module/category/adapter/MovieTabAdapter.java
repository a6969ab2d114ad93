/*
 * Builds the movie tab list from a mixed item list of MovieTabItem section rows plus bare films
 * and watched films. getItemViewType turns each item into a number, onCreateViewHolder maps that
 * number to a horizontal strip, large card, grid cell or watched cell, and onBindViewHolder passes
 * the raw item to the holder. The single listener is captured by each holder at creation, so
 * setListener should run before the first layout.
 */
package com.jalrolix.mocha.module.category.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.home.model.film.WatchedFilm;
import app.home.model.film.Film;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.holder.content.MovieDetailHolder;
import com.jalrolix.mocha.module.category.listener.TabMovieCallback;
import com.jalrolix.mocha.module.category.wrapper.MovieTabItem;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.movie.holder.HorizontalRecyclerHolder;

/**
 * Mixes MovieTabItem rows with raw WatchedFilm and Film items; the view type chosen here decides
 * which holder and layout each item gets.
 */
public class MovieTabAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    private TabMovieCallback listener;

    public MovieTabAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        // A MovieTabItem supplies its own view type. WatchedFilm maps to 9, the watched grid, and
        // Film to 6, the large movie card. Anything else gets -1 and an empty holder.
        if (data instanceof MovieTabItem) {
            return ((MovieTabItem) data).getViewType();
        } else if (data instanceof WatchedFilm) {
            return 9;
        } else if (data instanceof Film) {
            return 6;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        Object object = getItem(position);
        Logger.log(tag, "onBindViewHolder position:" + position + ", item: " + object);
        viewHolder.bind(object, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 7 can only come from a MovieTabItem whose own view type is 7; its holder shows a
        // nested horizontal list.
        if (viewType == 7) {
            return new HorizontalRecyclerHolder(inflater.inflate(R.layout.holder_recycler_view, parent, false), activity, listener);
        } else if (viewType == 6) {
            MovieDetailHolder viewHolder = new MovieDetailHolder(inflater.inflate(R.layout.holder_large_movie, parent, false), activity, listener);
            viewHolder.setRoundCover(false);
            return viewHolder;
        } else if (viewType == 8) {
            // Type 8 likewise comes only from a MovieTabItem; it uses the plain grid layout with
            // rounded covers.
            MovieDetailHolder viewHolder = new MovieDetailHolder(inflater.inflate(R.layout.holder_grid_movie, parent, false), activity, listener);
            viewHolder.setRoundCover(true);
            return viewHolder;
        } else if (viewType == 9) {
            // Unlike the other cells, the watched cell gets the value of
            // HomeMenuUtils.getHalfGridWidth() as an extra constructor argument.
            MovieDetailHolder viewHolder = new MovieDetailHolder(inflater.inflate(R.layout.holder_grid_movie_watched, parent, false), activity, listener, HomeMenuUtils.getHalfGridWidth());
            viewHolder.setRoundCover(false);
            return viewHolder;
        }

        // Any other number, including -1 and any MovieTabItem view type not matched above, ends in
        // an empty holder.
        return new EmptyViewHolder(inflater, parent);
    }

    public void setListener(TabMovieCallback listener) {
        this.listener = listener;
    }
}
