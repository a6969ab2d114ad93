/*
 * RecyclerView adapter that lists songs for upload with SongHolder rows. Each row's btn reports
 * the tap to itemClickListener with the row's current position and item, and each holder also gets
 * the media helper passed at construction.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.SongHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import app.listener.ItemViewListener;

import java.util.ArrayList;

public class UploadMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Object> items;
    private Context context;
    private ItemClickListener itemClickListener;
    private ItemViewListener mediaHelper;


    public UploadMusicAdapter(Context context, ArrayList<Object> items, ItemViewListener mediaHelper) {
        this.items = items;
        this.context = context;
        this.mediaHelper = mediaHelper;
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as 0 items.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    /**
     * Ids are positions, so they change when items move.
     */
    public long getItemId(int i) {
        return i;
    }

    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    /**
     * Swaps the list without notifying; callers must refresh the adapter.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    /**
     * The click handler reads this field on each tap, so it can be set after holders exist.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every holder is a SongHolder from onCreateViewHolder, so both casts hold; bindListeners gets
     * the position and item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((SongHolder) viewHolder).bind(items.get(i));
        ((ClickableViewHolder) viewHolder).bindListeners(i, items.get(i));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        final ClickableViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_upload_music_v5, viewGroup, false);
        holder = new SongHolder(view, context, mediaHelper);
        // The item's root view is reported, not the clicked button
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at tap time so moves are followed; taps while it is
                // NO_POSITION, or with no listener, are ignored.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(view, position, items.get(position));
                }
            }
        });

        return holder;
    }
}
