/*
 * Shows MediaItem entries in two layouts. Items of type 2 become user-with-music cards, and every
 * other type becomes a music pair card. Two fonts and one item width are computed once in the
 * constructor and handed to each MusicPairHolder. onBindViewHolder recomputes the view type so
 * each cast matches the holder that onCreateViewHolder built.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemActionListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.holder.MusicPairHolder;
import com.jalrolix.mocha.holder.UserWithMusicHolder;

import java.util.ArrayList;

public class StrangerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MediaItem> items;
    private ItemActionListener listener;
    private Typeface regularFont;
    private Typeface mediumFont;
    private int itemWidth;

    public StrangerAdapter(Context context, ArrayList<MediaItem> items, ItemActionListener listener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.listener = listener;
        regularFont = ResourcesCompat.getFont(context, R.font.sf_ui_text_regular);
        mediumFont = ResourcesCompat.getFont(context, R.font.sf_ui_text_medium);
        computeItemWidth();
    }

    /**
     * The width is two avatar sizes minus one padding, capped at the screen width less three
     * paddings and two margins. For example, with a 1080px screen, padding 24, margin 32 and
     * avatar 300, the available space is 1080 - 72 - 64 = 944 and the width is 600 - 24 = 576, so
     * itemWidth is 576. Only the constructor calls this, so the value is fixed for the adapter's
     * life.
     */
    private void computeItemWidth() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int padding = (int) context.getResources().getDimension(R.dimen.v5_spacing_normal);
        int margin = (int) context.getResources().getDimension(R.dimen.v5_margin_normal);
        int sizeAvailable = screenWidth - 3 * padding - 2 * margin;

        int width = 2 * (int) context.getResources().getDimension(R.dimen.v5_avatar_stranger_music) - padding;

        if (width > sizeAvailable) {
            itemWidth = sizeAvailable;
        } else {
            itemWidth = width;
        }
    }


    public void setItems(ArrayList<MediaItem> items) {
        // Replaces the list without notifying, so the caller refreshes the adapter.
        this.items = items;
    }


    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 2, including unexpected values, maps to the pair layout, view type
        // 1.
        return ((MediaItem) getItem(position)).getType() == 2 ? 2 : 1;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2)
            ((UserWithMusicHolder) holder).bind(getItem(position));
        else
            ((MusicPairHolder) holder).bind(getItem(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.debug("Debug", "viewtype : " + viewType);
        if (viewType == 2) {
            View itemView = inflater.inflate(R.layout.item_stranger_around_v5, parent, false);
            return new UserWithMusicHolder(itemView, context, listener);
        } else {
            View itemView = inflater.inflate(R.layout.item_stranger_music_v5, parent, false);
            return new MusicPairHolder(itemView, context, listener, regularFont, mediumFont, itemWidth);
        }
    }


}
