/*
 * Finds the image, title, singer, position, media layout, option button and cover of a song row
 * and exposes them as public fields. No listeners are registered here, so any click handling on
 * mediaLayout or optionButton is attached elsewhere; ids missing from the layout leave null
 * fields.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;

public class SongRowHolder extends BaseViewHolder {

    public ImageView image;
    public TextView title;
    public TextView singer;
    public TextView position;
    public ImageView optionButton;
    public ImageView cover;
    public View mediaLayout;

    public SongRowHolder(View view) {
        super(view);
        image = view.findViewById(R.id.image);
        title = view.findViewById(R.id.title);
        singer = view.findViewById(R.id.singer);
        position = view.findViewById(R.id.position);
        mediaLayout = view.findViewById(R.id.layout_media);
        optionButton = view.findViewById(R.id.button_option);
        cover = view.findViewById(R.id.cover);
    }
}
