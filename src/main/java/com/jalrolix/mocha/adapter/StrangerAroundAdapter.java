/*
 * Shows MediaItem entries in a RecyclerView, using one layout and one UserHolder for every row.
 * The OnStrangerListener given to the constructor is passed into each holder as it is created, so
 * row clicks and actions go to the listener through the holder.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.holder.UserHolder;

import java.util.ArrayList;

public class StrangerAroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<MediaItem> strangers;
    private LayoutInflater inflater;
    private OnStrangerListener listener;

    /**
     * Both callbacks receive the MediaItem of the row and reach the listener through the
     * UserHolder it is passed to.
     */
    public interface OnStrangerListener {
        void onStrangerClick(MediaItem stranger);
        void onStrangerAction(MediaItem stranger);
    }

    public StrangerAroundAdapter(Context context, ArrayList<MediaItem> strangers, OnStrangerListener listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeps the caller's list by reference, so later changes to it show after the adapter is
        // notified.
        this.strangers = strangers;
        this.listener = listener;
    }

    /**
     * Swaps the reference only; the RecyclerView must be notified separately before the new rows
     * appear.
     */
    public void setStrangers(ArrayList<MediaItem> strangers) {
        this.strangers = strangers;
    }

    public Object getItem(int position) {
        return strangers.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of throwing.
        return strangers == null ? 0 : strangers.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only creates UserHolder, so this cast always holds.
        UserHolder userHolder = (UserHolder) holder;
        userHolder.bind(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_stranger_around_v5, parent, false);
        return new UserHolder(view, context, listener);
    }
}
