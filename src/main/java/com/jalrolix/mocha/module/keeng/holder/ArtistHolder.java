/*
 * View holder that exposes title, singer, listen count, avatar and icon views as public fields for
 * an adapter to fill, and reports clicks to the inherited item listener with the holder's adapter
 * position.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class ArtistHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView title;
    public TextView singer;
    public TextView listenCount;
    public CircleImageView avatar;
    public ImageView icon;

    @Override
    public void onClick(View view) {
        // When no item listener is set, the click is dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Passes null as the item view to the base constructor, so the public view fields start out
     * unset.
     */
    protected ArtistHolder() {
        super(null);
    }
}
