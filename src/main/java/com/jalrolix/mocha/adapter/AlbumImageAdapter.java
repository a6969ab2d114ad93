/*
 * Shows album images in a RecyclerView, each row an AspectImageView inflated from
 * item_album_image_profile. Items are plain Objects: either path strings, loaded through
 * ImageLoader, or ImageProfile records, drawn through the call business helper as circles or not.
 * Which kind bind expects is fixed by the constructor used, so the list passed in must match that
 * mode. The click listener must be set before holders are created, because each holder receives it
 * only when it is created.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class AlbumImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as Object so one list can hold path strings or ImageProfile records; bind casts each
     * element according to isStringMode, so an element of the other kind fails the cast.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ApplicationController app;
    /**
     * isStringMode is set only by the first constructor, to true; the second constructor leaves it
     * at its default false, and neither setter changes it.
     */
    private boolean isCircle, isStringMode;
    private ItemClickListener listener;

    public AlbumImageAdapter(ApplicationController app, boolean isCircle) {
        this.app = app;
        this.isCircle = isCircle;
        this.inflater = (LayoutInflater) this.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isStringMode = true;
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    public void setImages(ArrayList<ImageProfile> list) {
        // Builds a fresh list and copies into it, so later edits to the caller's list do not show
        // here; nothing is notified, and a null argument throws inside addAll.
        this.items = new ArrayList();
        this.items.addAll(list);
    }

    public void setPaths(ArrayList<String> list) {
        this.items = new ArrayList();
        this.items.addAll(list);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((AlbumImageViewHolder) viewHolder).bind(items.get(position));
        // The cast holds because onCreateViewHolder only ever builds AlbumImageViewHolder, a
        // ClickableViewHolder subclass.
        ClickableViewHolder holder = (ClickableViewHolder) viewHolder;
        holder.bindListeners(position, items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.inflater.inflate(R.layout.item_album_image_profile, viewGroup, false);
        ClickableViewHolder holder = new AlbumImageViewHolder(view);
        // Holders created before setListener is called keep no listener, since this is the only
        // place it is handed over.
        if (this.listener != null) holder.setListener(this.listener);
        return holder;
    }

    public AlbumImageAdapter(ArrayList<ImageProfile> items, ApplicationController app, boolean isCircle) {
        this.items = new ArrayList();
        this.items.addAll(items);
        this.app = app;
        this.isCircle = isCircle;
        this.inflater = (LayoutInflater) this.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class AlbumImageViewHolder extends ClickableViewHolder {
        private AspectImageView imageView;

        public AlbumImageViewHolder(View itemView) {
            super(itemView);
            imageView = (AspectImageView) itemView.findViewById(R.id.item);
        }

        @Override
        public void bind(Object object) {
            if (isStringMode) {
                String path = (String) object;
                ImageLoader.getInstance(app).displayImageWithOptions(path, imageView, false, false);
            }
            else {
                ImageProfile imageProfile = (ImageProfile) object;
                // The circle flag chosen at construction is passed as the last argument of the
                // display call.
                if (isCircle) {
                    app.getCallBusiness().displayImageProfile(imageView, imageProfile, true);
                }
                else {
                    app.getCallBusiness().displayImageProfile(imageView, imageProfile, false);
                }
            }
        }
    }

}
