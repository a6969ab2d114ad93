/*
 * Finds an aspect-ratio image and a name label in the item layout, and turns a click anywhere on
 * the item into a media-click callback that carries the holder's current adapter position.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.View;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengItemClickListener;
import com.jalrolix.mocha.ui.imageview.AspectImageView;

public class AspectImageHolder extends BaseViewHolder {
    public AspectImageView image;
    public TextView name;

    public AspectImageHolder(View view, KeengItemClickListener listener) {
        super(view, listener);
        image = view.findViewById(R.id.image);
        name = view.findViewById(R.id.name);
        // The position is read when the click happens, not when the holder is created, so it
        // follows items that have moved; RecyclerView reports -1 if the holder is no longer bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onMediaClick(view, getAdapterPosition());
                }
            }
        });
    }
}
