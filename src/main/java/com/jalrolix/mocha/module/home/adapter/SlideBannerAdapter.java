/*
 * Feeds a slide banner list, choosing between two layouts of SlideBannerDetailHolder by item
 * class. Content items, SCBannerLoyalty items and TabHomeModel items of type 2 use the standard
 * banner layout as type 1. Film items use the movie banner layout as type 2, and everything else
 * gets an EmptyViewHolder. Each holder receives the ReplaceListener given to the constructor, and
 * binding passes the raw item to the holder.
 */
package com.jalrolix.mocha.module.home.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.home.model.film.Film;
import app.listener.ReplaceListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.selfcare.model.SCBannerLoyalty;
import com.jalrolix.mocha.module.tab_home.holder.SlideBannerDetailHolder;

public class SlideBannerAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    private ReplaceListener listener;

    public SlideBannerAdapter(Activity activity, ReplaceListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof Content) {
            return 1;
        } else if (object instanceof TabHomeModel) {
            TabHomeModel homeModel = (TabHomeModel) object;
            // A TabHomeModel of any other type falls through to -1; for example, type 3 ends as an
            // EmptyViewHolder.
            if (homeModel.getType() == 2) {
                return 1;
            }
        } else if (object instanceof Film) {
            return 2;
        } else if (object instanceof SCBannerLoyalty) {
            return 1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new SlideBannerDetailHolder(inflater.inflate(R.layout.holder_tab_home_slide_banner_detail, parent, false), listener);
            // Same holder class as type 1; only the inflated layout differs.
            case 2:
                return new SlideBannerDetailHolder(inflater.inflate(R.layout.holder_slider_banner_movie_detail, parent, false), listener);
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }
}
