/*
 * Shows a horizontal strip of image path strings, each loaded into a thumbnail with ImageLoader.
 * Each thumbnail has a remove button. Tapping it deletes that path from the adapter's own list,
 * redraws every row and then calls the optional OnImagesChangedListener. getImages returns that
 * same list, so the caller sees removals without any copy being made.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "v";
    private LayoutInflater inflater;
    private ApplicationController appController;
    private ArrayList<String> images = new ArrayList<>();
    private OnImagesChangedListener listener;

    public ImageListAdapter(ApplicationController appController, OnImagesChangedListener listener) {
        this.appController = appController;
        this.inflater = (LayoutInflater) appController.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Returns the live list rather than a copy, so paths removed by the row buttons are already
     * gone from it.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        // Replaces the list reference without notifying, so the caller refreshes the adapter.
        this.images = images;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        String path = images.get(pos);
        ((ImageViewHolder) holder).bind(path);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_image_horizontal, parent, false);
        return new ImageViewHolder(itemView);
    }

    class ImageViewHolder extends ClickableViewHolder {
        private ImageView thumbView;
        private ImageView removeView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.img_thumb_onmedia);
            removeView = itemView.findViewById(R.id.img_remove_img);
        }

        @Override
        public void bind(Object object) {
            String path = (String) object;
            Logger.info(TAG, "setElement: " + path);
            ImageLoader.getInstance(appController).displayAvatar(path, thumbView);
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove(Object) deletes the first equal string. If the same path appears
                    // twice, tapping either row removes the first occurrence. The whole list is
                    // redrawn because the holder does not track the item's position.
                    images.remove(path);
                    notifyDataSetChanged();
                    // The listener is optional. When it is present it runs after the list and
                    // views have already changed.
                    if (listener != null)
                        listener.onImagesChanged();
                }
            });
        }
    }

    public interface OnImagesChangedListener {
        void onImagesChanged();
    }
}
