/*
 * Adapter over a mixed list in which VideoRevenue items become rows showing name, views and
 * points. A non-row item at position 0 becomes the header, and any other non-row item becomes a
 * loading footer. setItems replaces the whole list and redraws it.
 */
package com.jalrolix.mocha.ui.tabvideo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.VideoRevenue;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;

import java.util.ArrayList;

/**
 * A channel's revenue per video: the column titles first (any non-row object at position 0), then
 * one row per video, and a loading row for any other marker object.
 */
public class RevenueAdapter extends BaseListAdapter<Object, LinearLayoutManager, RecyclerView.ViewHolder> {
    /**
     * Chosen by getItemViewType from each item's class and position.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_LOADING = 2;

    public RevenueAdapter(Activity activity) {
        super(activity);
    }

    public void setItems(ArrayList<Object> newItems) {
        // A null argument becomes an empty list before it replaces the items.
        replaceItems(newItems != null ? newItems : new ArrayList<>());
        // A full refresh, because every item may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof VideoRevenue) return TYPE_ROW;
        // The position matters too. A list of [marker, revenue, revenue, marker] gives header,
        // row, row, loading, and a VideoRevenue at position 0 is still a row.
        return position == 0 ? TYPE_HEADER : TYPE_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to one holder class, so binding can tell rows apart by holder type
        // alone.
        switch (viewType) {
            case TYPE_ROW:
                return new RevenueHolder(inflater.inflate(R.layout.item_video_revenue, parent, false));
            case TYPE_HEADER:
                return new BaseViewHolder(inflater.inflate(R.layout.item_video_revenue_header, parent, false));
            default:
                return new FooterViewHolder(activity, inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and loading holders need no data. The cast holds because TYPE_ROW is only given
        // to VideoRevenue items.
        if (holder instanceof RevenueHolder) {
            ((RevenueHolder) holder).bind((VideoRevenue) items.get(position));
        }
    }

    /**
     * Looks up its three text views once, when the holder is created, so binding only sets text.
     */
    static class RevenueHolder extends RecyclerView.ViewHolder {
        private final TextView tvVideoName;
        private final TextView tvTotalView;
        private final TextView tvSpoint;

        RevenueHolder(View itemView) {
            super(itemView);
            tvVideoName = itemView.findViewById(R.id.tv_video_name);
            tvTotalView = itemView.findViewById(R.id.tv_total_view);
            tvSpoint = itemView.findViewById(R.id.tv_spoint);
        }

        void bind(VideoRevenue revenue) {
            tvVideoName.setText(revenue.getVideoName());
            // The view count goes through ListUtils.formatNumber; the name and points are shown as
            // returned.
            tvTotalView.setText(ListUtils.formatNumber(revenue.getTotalView()));
            tvSpoint.setText(revenue.getSpoint());
        }
    }
}
