/*
 * Shows AvnoNumber entries in rows that AvnoNumberHolder builds from holder_avno_number. The item
 * click listener should be set with setListener before rows are created: holders made earlier
 * never receive it, and rows bound without it skip bindListeners. addItems appends to the held
 * list and setItems replaces it, and either way rows change after the adapter is notified.
 */
package com.jalrolix.mocha.adapter.avno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoNumber;
import com.jalrolix.mocha.holder.AvnoNumberHolder;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class NumberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AvnoNumber> items;
    private ApplicationController application;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public NumberListAdapter(ApplicationController application, ArrayList<AvnoNumber> items) {
        this.application = application;
        // The inflater comes from the application's system service once and is reused for every
        // row.
        this.inflater = (LayoutInflater)
                application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void addItems(ArrayList<AvnoNumber> itemsAdd) {
        // Appends to the same list object that getItems returns, so a caller holding that list
        // sees the additions.
        this.items.addAll(itemsAdd);
    }

    public ArrayList<AvnoNumber> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    public void setItems(ArrayList<AvnoNumber> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AvnoNumberHolder holder= (AvnoNumberHolder) viewHolder;
        // bindListeners gets the position and the entry before bind, and only when a listener is
        // set.
        if (listener != null) {
            holder.bindListeners(position, items.get(position));
        }
        holder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_avno_number, parent, false);
        ClickableViewHolder holder = new AvnoNumberHolder(view);
        // The listener is handed to the holder only when the holder is created; a holder built
        // before setListener keeps none.
        if (listener != null) {
            holder.setListener(listener);
        }
        return holder;
    }
}
