/*
 * Shows a list of NewsHotModel items in a RecyclerView, one item_news_hot row per item. Each row
 * is a NewsHolder that gets the context and the click listener when it is created. Binding hands
 * it the item at that position. The list is stored as the caller passes it, and changes to it show
 * only after the caller notifies the adapter.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.onmedia.NewsHotModel;
import com.jalrolix.mocha.holder.NewsHolder;

import java.util.ArrayList;

public class NewsHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private ArrayList<NewsHotModel> items;
    private Context context;
    private LayoutInflater inflater;
    private OnNewsHotClickListener listener;

    public NewsHotAdapter(Context context, ArrayList<NewsHotModel> items, OnNewsHotClickListener listener) {
        this.context = context;
        // The inflater is looked up once here and reused for every row created in
        // onCreateViewHolder.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.listener = listener;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks getItem to bind from a null
        // list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NewsHolder) holder).bind(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_news_hot, parent, false);
        return new NewsHolder(view, context, listener);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    /**
     * Passed to every NewsHolder; the callback gets the clicked NewsHotModel.
     */
    public interface OnNewsHotClickListener {
        void onNewsHotClicked(NewsHotModel item);
    }
}
