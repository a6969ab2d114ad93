/*
 * Shows a video suggestion row with a description line and a thumbnail loaded through the cache
 * manager's setOnMediaAvatar. When the row is clicked, the bound MediaModel is reported through
 * onMediaSelected.
 */
package com.jalrolix.mocha.holder.media.typing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.chat.MediaSearchAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.holder.ClickableViewHolder;

/**
 * show thumb image, desc
 */
public class TypingVideoHolder extends ClickableViewHolder {

    private TextView descText;
    private ImageView thumbImage;
    // model
    private MediaModel item;
    // listener
    private MediaSearchAdapter.MediaSelectionListener listener;

    private ApplicationController controller;

    public TypingVideoHolder(ApplicationController controller, View itemView, MediaSearchAdapter.MediaSelectionListener listener) {
        super(itemView);
        this.controller = controller;
        this.listener = listener;

        thumbImage = (ImageView) itemView.findViewById(R.id.holder_typing_video_thumb);
        descText = (TextView) itemView.findViewById(R.id.holder_typing_video_desc);
    }

    @Override
    public void bind(Object item) {
        // The item must be a MediaModel, because the cast throws for any other type. Keeping it in
        // a field lets the click handler always report the most recent bind.
        this.item = (MediaModel) item;
        descText.setText(this.item.getName());
        // thumb
        controller.getCacheManager().setOnMediaAvatar(thumbImage, this.item.getImage());
        // click
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMediaSelected(TypingVideoHolder.this.item);
            }
        });
    }
}
