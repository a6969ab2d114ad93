/*
 * Builds the top-level home-tab list, where each TabHomeModel row carries its own view type.
 * onCreateViewHolder picks a box holder for that type: header, slide banner, feature grid, quick
 * contacts or a shared content box. getItemViewType reads the type straight from the model, and
 * onBindViewHolder logs and passes the model to the holder's bind. Every holder except the header
 * receives the listener set through setListener when it is created, so the listener should be set
 * before the list is first laid out.
 */
package com.jalrolix.mocha.module.home.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;
import com.jalrolix.mocha.module.tab_home.holder.BoxContentHolder;
import com.jalrolix.mocha.module.tab_home.holder.FeatureHolder;
import com.jalrolix.mocha.module.tab_home.holder.HomeHeaderHolder;
import com.jalrolix.mocha.module.tab_home.holder.QuickContactHolder;
import com.jalrolix.mocha.module.tab_home.holder.SlideBannerHolder;

public class HomeAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, TabHomeModel> {

    private TabHomeView listener;

    public HomeAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(TabHomeView listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        TabHomeModel item = getItem(position);
        // A null entry gets -1, which leads to an EmptyViewHolder.
        if (item != null) {
            return item.getType();
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        TabHomeModel item = getItem(position);
        Logger.log(tag, "onBindViewHolder position:" + position + ", item: " + item);
        holder.bind(item, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 31:
                return new HomeHeaderHolder(inflater.inflate(R.layout.include_header_tab_home, parent, false), activity);
            case 2:
                return new SlideBannerHolder(inflater.inflate(R.layout.holder_box_banner_tab_home, parent, false), activity, listener, false);
            case 3:
                return new FeatureHolder(inflater.inflate(R.layout.holder_box_feature_tab_home, parent, false), activity, listener);
            case 4:
                return new QuickContactHolder(inflater.inflate(R.layout.holder_box_contact_tab_home, parent, false), activity, listener);
            // Types 5 through 10 all share BoxContentHolder and one layout; what differs between
            // them reaches the holder only through the model at bind time.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return new BoxContentHolder(inflater.inflate(R.layout.holder_box_content_tab_home, parent, false), activity, listener);
            default:
                // Logs unmatched types so rows that fall back to an EmptyViewHolder can be traced.
                Logger.log(tag, "onCreateViewHolder other viewType: " + viewType);
                return new EmptyViewHolder(inflater, parent);
        }
    }
}
