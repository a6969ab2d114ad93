/*
 * Shows a grid of films for one status category, picking a plain, liked or watched cell layout
 * from the category given to setStatus, and binds each position's item into its holder. The
 * callback and display mode are handed to holders only at creation, so each setter affects only
 * holders created after it runs.
 */
package com.jalrolix.mocha.module.category.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.home.model.film.WatchedFilm;
import app.home.model.film.Category2;
import app.home.model.film.Film;
import app.listener.HeaderFooterBinder;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.holder.content.MovieDetailHolder;

public class MovieStatusAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    private HeaderFooterBinder callback;
    private int displayMode;
    private Category2 status;

    public MovieStatusAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        if (data instanceof Film) {
            // Ids "-7" and "-8" use the liked layout (2), and "-4" uses the watched layout (3). A
            // null status or any other id uses the plain grid (1). WatchedFilm always uses 3.
            if (status != null) {
                if ("-7".equals(status.getId())) {
                    return 2;
                } else if ("-8".equals(status.getId())) {
                    return 2;
                } else if ("-4".equals(status.getId())) {
                    return 3;
                }
            }
            return 1;
        } else if (data instanceof WatchedFilm) {
            return 3;
        }
        // Items that are neither Film nor WatchedFilm, including null, get -1 and fall through to
        // an empty holder.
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
        if (viewType == 1) {
            MovieDetailHolder viewHolder = new MovieDetailHolder(inflater.inflate(R.layout.holder_grid_movie, parent, false), activity, callback, displayMode);
            // Only the plain grid asks for rounded covers; the liked and watched cells keep
            // whatever the holder does by default.
            viewHolder.setRoundCover(true);
            return viewHolder;
        } else if (viewType == 2) {
            MovieDetailHolder viewHolder = new MovieDetailHolder(inflater.inflate(R.layout.holder_grid_movie_liked, parent, false), activity, callback, displayMode);
            // The liked cell is told the status id, so a holder made under id "-7" is set up
            // differently from one made under "-8"; if status is null at this point it receives
            // null.
            viewHolder.setCategory(status != null ? status.getId() : null);
            return viewHolder;
        } else if (viewType == 3) {
            // The watched layout is reached both by a Film under status "-4" and by any
            // WatchedFilm, so one holder type must cope with both item classes.
            return new MovieDetailHolder(inflater.inflate(R.layout.holder_grid_movie_watched, parent, false), activity, callback, displayMode);
        }
        return new EmptyViewHolder(inflater, parent);
    }

    public void setCallback(HeaderFooterBinder callback) {
        this.callback = callback;
    }

    public void setStatus(Category2 status) {
        this.status = status;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
