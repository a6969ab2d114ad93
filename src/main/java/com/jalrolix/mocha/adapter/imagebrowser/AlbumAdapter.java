/*
 * Lists the image albums held by ImageBrowserActivity as tiles showing a cover, a name and an
 * image count. The adapter keeps no list of its own: the count and each bind read
 * activity.getAlbums() at call time, so the RecyclerView must be notified whenever the activity's
 * list changes. Tapping a tile sends the album and its current adapter position to the
 * TabListener.
 */
package com.jalrolix.mocha.adapter.imagebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.TabListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.helper.image.ImageAlbum;
import com.jalrolix.mocha.helper.image.ImageInfo;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ImageBrowserActivity activity;
    private TabListener listener;

    public AlbumAdapter(ImageBrowserActivity imageViewerActivity, TabListener listener) {
        this.activity = imageViewerActivity;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // A null album list counts as empty, so the RecyclerView shows nothing instead of failing.
        if (activity.getAlbums() == null || activity.getAlbums().isEmpty()) {
            return 0;
        } else {
            return activity.getAlbums().size();
        }
    }

    /**
     * Indexes the activity's list directly, so position must lie within getItemCount.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AlbumViewHolder) holder).bind(activity.getAlbums().get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_album_v5, parent, false);
        return new AlbumViewHolder(view);
    }

    private class AlbumViewHolder extends ClickableViewHolder {

        View itemView;
        AppCompatImageView image;
        AppCompatTextView name;
        AppCompatTextView count;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.imgAlbum);
            name = itemView.findViewById(R.id.tvName);
            count = itemView.findViewById(R.id.tvCount);
        }

        @Override
        public void bind(Object object) {
            final ImageAlbum album = (ImageAlbum) object;
            name.setText(album.getName());
            // The count is the size of the album's image list, turned into text by concatenation
            // so setText gets a CharSequence rather than an int that would be taken as a resource
            // id.
            count.setText(album.getImages().size() + "");

            ImageInfo imageInfo = album.getCoverImage();
            if (imageInfo != null) {
                String path = imageInfo.getImagePath();
                // A non-empty video content URI wins over the file path, so a video cover loads
                // through displayVideoSquare; otherwise the path goes to displayAvatar.
                if (imageInfo.getVideoContentUri() != null && !TextUtils.isEmpty(imageInfo.getVideoContentUri())) {
                    ImageLoader.getInstance(activity).displayVideoSquare(imageInfo.getVideoContentUri(), image);
                } else {
                    ImageLoader.getInstance(activity).displayAvatar(path, image);
                }
            }
            // The listener is set again on every bind so it captures this album;
            // getAdapterPosition is read at tap time, so it reflects moves made since binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onTabChanged(album, getAdapterPosition());
                }
            });
        }
    }
}
