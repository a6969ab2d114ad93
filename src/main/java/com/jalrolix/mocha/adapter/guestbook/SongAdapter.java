/*
 * Lists Song objects in a RecyclerView, one SongHolder per song. An optional ItemClickListener is
 * wired into holders when they are created and bound to each position when rows are bound. The
 * list given to the constructor is used directly and has no setter to replace it; a null list
 * shows as empty.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.memorytemplate.Song;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.guestbook.SongHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private ArrayList<Song> songs;

    private LayoutInflater inflater;

    private ItemClickListener listener;

    public SongAdapter(Context context, ArrayList<Song> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.songs = list;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public int getItemCount() {
        if (songs == null) {
            return 0;
        }
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row layout, so every holder can show any song.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SongHolder.
        SongHolder viewHolder = (SongHolder) holder;
        viewHolder.bind(getItem(position));
        if (listener != null) {
            viewHolder.bindListeners(position, getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ClickableViewHolder holder;
        View view = inflater.inflate(R.layout.holder_song, parent, false);
        holder = new SongHolder(view, context);
        // Holders created before setListener is called are not given the listener here.
        if (listener != null) holder.setListener(listener);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are tied to list order, not to songs.
        return position;
    }
}
