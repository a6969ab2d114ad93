/*
 * Adapter for a point list held in one AccumulatePointItem list, where each item's getPosition
 * value, not its list index, picks its row kind. getItemViewType turns that value into a view
 * type, onCreateViewHolder builds the matching holder, and onBindViewHolder fills title and action
 * rows, while divider and empty rows get no data. The list is kept as passed, not copied.
 */
package com.jalrolix.mocha.module.spoint.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.spoint.SpointItemListener;
import com.jalrolix.mocha.module.spoint.holder.SpointActionViewHolder;
import com.jalrolix.mocha.module.spoint.holder.TitleViewHolder;

import java.util.List;

public class SpointAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private List<AccumulatePointItem> items;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Passed only to SpointActionViewHolder rows.
     */
    private SpointItemListener listener;

    public SpointAdapter(Activity activity, List<AccumulatePointItem> items, SpointItemListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // Divider rows (a plain DetailViewHolder) and EmptyHolder match neither check and are left
        // as inflated.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof SpointActionViewHolder) {
            ((SpointActionViewHolder) holder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new TitleViewHolder(inflater.inflate(R.layout.holder_text_spoint, parent, false), activity);
            case 2:
                return new SpointActionViewHolder(inflater.inflate(R.layout.holder_item_spoint, parent, false), activity, listener);
            case 3:
                return new DetailViewHolder(inflater.inflate(R.layout.item_line, parent, false));
            default:
                return new EmptyHolder(inflater, parent);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // position 1 is a title row, 2 a divider line, anything else a point item
        if (items != null && items.size() > 0) {
            // A getPosition of 2 maps to view type 3, not 2, because type 2 already means an
            // action row. For example, values 1, 5 and 2 give types 1, 2 and 3.
            if (items.get(position).getPosition() == 1) {
                return 1;
            } else if (items.get(position).getPosition() == 2) {
                return 3;
            }
            return 2;
        }
        // An empty or null list returns 0, which onCreateViewHolder would turn into an
        // EmptyHolder; with an item count of 0, no row is ever requested.
        return 0;
    }

    /**
     * Fallback row for any unknown view type; it inflates an empty layout.
     */
    public static class EmptyHolder extends DetailViewHolder {
        public EmptyHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.holder_empty, parent, false));
        }
    }
}
