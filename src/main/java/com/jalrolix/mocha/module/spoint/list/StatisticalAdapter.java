/*
 * Adapter that shows a list of StatisticalItemModel entries, each in the same statistics row,
 * built by StatisticalItemViewHolder and filled with the entry at its position.
 */
package com.jalrolix.mocha.module.spoint.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.spoint.holder.StatisticalItemViewHolder;
import com.jalrolix.mocha.module.spoint.network.model.StatisticalItemModel;

import java.util.ArrayList;
import java.util.List;

public class StatisticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, so a null argument leaves the
     * field null and getItemCount reports 0.
     */
    private List<StatisticalItemModel> statisticalItems = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;

    public StatisticalAdapter(Activity activity, List<StatisticalItemModel> items) {
        this.activity = activity;
        this.statisticalItems = items;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type, so viewType is ignored.
        return new StatisticalItemViewHolder(inflater.inflate(R.layout.holder_item_statistical, parent, false), activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatisticalItemViewHolder) {
            ((StatisticalItemViewHolder) holder).bind(statisticalItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list as it was passed in, so items added to it later show only after the
        // adapter is notified.
        return statisticalItems == null ? 0 : statisticalItems.size();
    }

}
