/*
 * Finds the image, title, singer, listen count, position and option views of a song row and
 * exposes them as public fields for the owning adapter to fill. It extends DetailViewHolder rather
 * than BaseViewHolder and registers no click listeners; an id absent from the layout leaves its
 * field null.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

public class SongItemHolder extends DetailViewHolder {

    public ImageView image;
    public TextView title;
    public TextView singer;
    public TextView listenCount;
    public TextView position;
    public View optionButton;
    private View layout;

    public SongItemHolder(View view) {
        super(view);
        image = view.findViewById(R.id.image);
        title = view.findViewById(R.id.title);
        singer = view.findViewById(R.id.singer);
        listenCount = view.findViewById(R.id.listen_no);
        position = view.findViewById(R.id.position);
        optionButton = view.findViewById(R.id.button_option);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
