/*
 * RecyclerView adapter that shows content discovery items as a thumbnail and title.
 * onCreateViewHolder inflates one layout and attaches the shared click listener; onBindViewHolder
 * fills the holder from the list and binds its listeners. Thumbnail size depends on the item's
 * adapter position, so items in a repeating block of 9 get one of two sizes.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.ContentDiscovery;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class ContentDiscoveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's list, which is kept by reference; the adapter reads it on each
     * count and bind.
     */
    private ArrayList<ContentDiscovery> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ApplicationController application;
    private ItemClickListener itemClickListener;

    public ContentDiscoveryAdapter(ApplicationController application, ArrayList<ContentDiscovery> items, ItemClickListener itemClickListener) {
        this.application = application;
        this.items = items;
        this.itemClickListener = itemClickListener;
        // Inflater taken from the application context and reused for every holder.
        inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ContentDiscoveryHolder contentDiscoveryHolder = (ContentDiscoveryHolder) holder;
        contentDiscoveryHolder.bind(items.get(i));
        contentDiscoveryHolder.bindListeners(i,holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.holder_content_discovery, viewGroup, false);
        ClickableViewHolder holder = new ContentDiscoveryHolder(view);
        // With a null listener the holder is returned with no listener set.
        if (itemClickListener != null) {
            holder.setListener(itemClickListener);
        }
        return holder;
    }

    private class ContentDiscoveryHolder extends ClickableViewHolder {
        private AspectImageView thumbnailView;
        private TextView titleView;

        public ContentDiscoveryHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.img_thumb_content_discovery);
            titleView = view.findViewById(R.id.tvw_title_content_discovery);
        }

        @Override
        public void bind(Object item) {
            ContentDiscovery contentDiscovery = (ContentDiscovery) item;
            titleView.setText(contentDiscovery.getTitle());

            // Position is read at bind time; while it is NO_POSITION (-1), neither check matches
            // and the quarter width is used.
            int index = getAdapterPosition();
            int width = 0;
            // In every block of 9 items, positions 0 and 7 take half the short screen side
            if (((index - 7) % 9 == 0) || index % 9 == 0) {
                width = (int) (application.getScreenShortSide() * 0.5);
            } else {
                width = (int) (application.getScreenShortSide() * 0.25);
            }
            // Height keeps a 9:16 portrait ratio; with a short side of 1080, index 7 gives width
            // 540 and height 960, and index 3 gives width 270 and height 480.
            int height = width * 16 / 9;
            ImageLoader.getInstance(application).displayBackgroundMedia(thumbnailView, contentDiscovery.getImageUrl(), width, height);
        }
    }
}
