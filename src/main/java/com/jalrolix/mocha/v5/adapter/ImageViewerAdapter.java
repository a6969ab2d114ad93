/*
 * Shows profile images in a RecyclerView and reports taps by adapter position to an optional
 * listener. Each holder loads its image through ProfileImageManager, either full size or with a
 * thumbnail fallback, depending on the centerCrop flag fixed at construction. updateItems compares
 * the list's current size with a cached count and refreshes the whole list only when that count
 * changed.
 */
package com.jalrolix.mocha.v5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ProfileImageManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.AspectImageView;

import java.util.List;

public class ImageViewerAdapter extends RecyclerView.Adapter<ImageViewerAdapter.ImageViewHolder> {

    private List<ImageProfile> images;

    private ProfileImageManager imageLoader;

    private OnImageClickListener listener;

    private boolean centerCrop;

    /**
     * Size of the images list at the last refresh, compared by updateItems; for example, if it
     * goes from 3 to 4 items, one full refresh follows.
     */
    private int cachedSize;

    public interface OnImageClickListener {

         void onItemClick(int position);
    }

    public ImageViewerAdapter(List<ImageProfile> images, Context context, ProfileImageManager imageLoader, boolean centerCrop) {
        this.images = images;
        this.centerCrop = centerCrop;
        this.imageLoader = imageLoader;
        if (images != null) {
            this.cachedSize = images.size();
        } else {
            this.cachedSize = 0;
        }
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;

    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // The list is non-null here, because getItemCount returns 0 for a null list, so no bind
        // happens.
        holder.bind(images.get(position));
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_image_viewer_simple_v5, parent, false);
        return new ImageViewHolder(view, imageLoader);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void updateItems() {
        // Only a change in size triggers a refresh; replacing items while keeping the same count
        // leaves the shown images as they were.
        if (images != null && cachedSize != images.size()) {
            cachedSize = images.size();
            notifyDataSetChanged();
        }
    }

    /**
     * An inner (non-static) class, so holders can read the adapter's current listener and
     * centerCrop flag.
     */
    public class ImageViewHolder extends ClickableViewHolder {

        private AspectImageView image;

        private ProfileImageManager loader;

        public ImageViewHolder(View itemView, ProfileImageManager loader) {
            super(itemView);
            this.loader = loader;
            image = itemView.findViewById(R.id.img_image);
            // Only the image view is clickable; taps on the rest of the row are not reported.
            image.setOnClickListener(this::onImageClicked);
        }

        private void onImageClicked(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the tap lands while
                // the row is being removed or rebound.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public void bind(Object object) {
            if (object != null && object instanceof ImageProfile) {
                // With centerCrop set, the full profile image is loaded; otherwise the
                // thumbnail-capable path is used.
                if (centerCrop) {
                    loader.displayImageProfile(image, (ImageProfile) object, true);
                } else {
                    loader.displayImageProfileOrThumb(image, (ImageProfile) object, false);
                }
            }
        }
    }
}
