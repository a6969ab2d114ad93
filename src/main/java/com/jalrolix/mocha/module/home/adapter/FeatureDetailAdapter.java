/*
 * Shows home-tab feature entries. Each ItemMoreHome item gets a FeatureDetailHolder with the
 * feature detail layout, and anything else gets an EmptyViewHolder. The TabHomeView listener
 * arrives through the constructor and is handed to each feature holder.
 */
package com.jalrolix.mocha.module.home.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;
import com.jalrolix.mocha.module.tab_home.holder.FeatureDetailHolder;

import app.home.model.banner.ItemMoreHome;

public class FeatureDetailAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    private TabHomeView listener;

    public FeatureDetailAdapter(Activity activity, TabHomeView listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        // Only ItemMoreHome items get type 1. Any other object, or null, gets -1 and therefore an
        // EmptyViewHolder.
        if (object instanceof ItemMoreHome) {
            return 1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof FeatureDetailHolder) {
            holder.bind(getItem(position), position);
        } else {
            holder.bind(getItem(position), position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FeatureDetailHolder(inflater.inflate(R.layout.holder_tab_home_feature_detail, parent, false), listener);
        }
        return new EmptyViewHolder(inflater, parent);
    }
}
