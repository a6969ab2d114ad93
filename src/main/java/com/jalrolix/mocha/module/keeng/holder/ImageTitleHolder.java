/*
 * Shows an image and a title, and reports a click on the whole item as onItemClick with the
 * current adapter position.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengItemClickListener;

public class ImageTitleHolder extends BaseViewHolder {
    public ImageView image;
    public TextView title;

    public ImageTitleHolder(View view, KeengItemClickListener listener) {
        super(view, listener);
        image = view.findViewById(R.id.image);
        title = view.findViewById(com.lumitel.superapp.R.id.tvTitle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the listener passed to the constructor, which the anonymous class captures,
                // rather than the inherited field.
                if (listener != null) {
                    listener.onItemClick(view, getAdapterPosition());
                }
            }
        });
    }
}
