/*
 * Lays out the movie home tab as a list of MovieTabItem rows, each reporting its own view type.
 * onCreateViewHolder turns that number into a banner, content box, ad or empty holder, and
 * onBindViewHolder hands the item to whichever holder was made. Holders that contain a nested
 * RecyclerView get one of three shared pools, so inner item views scrolled out of one box can be
 * reused in another box of the same kind. The listener is passed to holders only when they are
 * created, so setListener has to run before the list first lays out.
 */
package com.jalrolix.mocha.module.category.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.ads.TemplateAdViewHolder;
import com.jalrolix.mocha.module.category.listener.TabMovieCallback;
import com.jalrolix.mocha.module.category.wrapper.MovieTabItem;
import com.jalrolix.mocha.module.movie.holder.BoxContentHolder;
import com.jalrolix.mocha.module.tab_home.holder.SlideBannerHolder;

public class MovieHomeAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, MovieTabItem> {
    private TabMovieCallback listener;
    /**
     * Shared by every banner holder's inner list and kept apart from the box pools, so banner item
     * views are not mixed with box item views.
     */
    private RecyclerView.RecycledViewPool bannerPool = new RecyclerView.RecycledViewPool();
    private RecyclerView.RecycledViewPool movieBoxPool = new RecyclerView.RecycledViewPool();
    private RecyclerView.RecycledViewPool otherBoxPool = new RecyclerView.RecycledViewPool();

    public MovieHomeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        MovieTabItem object = getItem(position);
        // A null item yields -1, which matches no branch in onCreateViewHolder and so ends in an
        // empty holder.
        return object != null ? object.getViewType() : -1;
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
        if (viewType == 2) {
            SlideBannerHolder homeBanner = new SlideBannerHolder(inflater.inflate(R.layout.holder_box_banner_tab_home, parent, false), activity, listener, false);
            if (homeBanner.getRecyclerView() != null) {
                homeBanner.getRecyclerView().setRecycledViewPool(bannerPool);
            }
            return homeBanner;
        } else if (viewType == 3 || viewType == 4) {
            BoxContentHolder movieBox = new BoxContentHolder(inflater.inflate(R.layout.holder_box_content_tab_movie, parent, false), activity, listener, viewType);
            if (movieBox.getRecyclerView() != null) {
                movieBox.getRecyclerView().setRecycledViewPool(movieBoxPool);
            }
            return movieBox;
        } else if (viewType == 5) {
            BoxContentHolder movieBox = new BoxContentHolder(inflater.inflate(R.layout.holder_box_content_tab_movie, parent, false), activity, listener, viewType);
            if (movieBox.getRecyclerView() != null) {
                movieBox.getRecyclerView().setRecycledViewPool(otherBoxPool);
            }
            return movieBox;
        } else if (viewType == 10) {
            return new TemplateAdViewHolder(inflater.inflate(R.layout.ad_unified_medium, parent, false));
        }
        Logger.log(tag, "onCreateViewHolder other viewType: " + viewType);
        return new EmptyViewHolder(inflater, parent);
    }

    public void setListener(TabMovieCallback listener) {
        this.listener = listener;
    }
}
