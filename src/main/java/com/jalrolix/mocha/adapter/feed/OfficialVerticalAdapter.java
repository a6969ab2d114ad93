/*
 * Shows every item with the same holder_official_vertical layout and a SuggestHolder, so there is
 * a single view type and each item goes straight to SuggestHolder.bind.
 */
package com.jalrolix.mocha.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemEventListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.holder.contact.SuggestHolder;

import java.util.ArrayList;

public class OfficialVerticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Object> items;
    private Context context;
    private ItemEventListener listener;

    public OfficialVerticalAdapter(Context context, ArrayList<Object> items, ItemEventListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must call a
     * notify method; passing null makes getItemCount return 0.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    /**
     * Unlike getItemCount, this has no null or range check, so positions are expected to come from
     * within getItemCount.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int viewType) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = getItem(position);
        if (object == null)
            return;

        ((SuggestHolder) holder).bind(object);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_official_vertical, parent, false);
        return new SuggestHolder(view, context, listener,false);
    }
}
