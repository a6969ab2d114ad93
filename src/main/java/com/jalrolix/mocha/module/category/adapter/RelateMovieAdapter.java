/*
 * Shows related films as rounded grid cells: each Film becomes type 1 and a MovieDetailHolder
 * built with the callback and display mode held here, while any other item gets an empty holder.
 */
package com.jalrolix.mocha.module.category.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.home.model.film.Film;
import app.listener.HeaderFooterBinder;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.holder.content.MovieDetailHolder;

public class RelateMovieAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    private HeaderFooterBinder callback;
    private int displayMode;

    public RelateMovieAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        if (data instanceof Film) {
            return 1;
        }
        // Non-Film items, including null, return -1 so onCreateViewHolder falls back to an empty
        // holder.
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
            // The callback is read only here at creation, so setCallback must come before holders
            // are made for it to reach them.
            MovieDetailHolder viewHolder = new MovieDetailHolder(inflater.inflate(R.layout.holder_grid_relate_movie, parent, false), activity, callback, displayMode);
            viewHolder.setRoundCover(true);
            return viewHolder;
        }
        return new EmptyViewHolder(inflater, parent);
    }

    public void setCallback(HeaderFooterBinder callback) {
        this.callback = callback;
    }
}
