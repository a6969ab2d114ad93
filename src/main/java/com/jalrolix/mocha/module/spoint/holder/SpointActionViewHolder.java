/*
 * Binds one accumulate-point action row: a cover image, a title, a point description and an action
 * button whose label comes from the item. A click on the button passes the bound item to the
 * SpointItemListener given at construction.
 */
package com.jalrolix.mocha.module.spoint.holder;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.spoint.SpointItemListener;
import com.jalrolix.mocha.ui.image.ImageLoader2;

public class SpointActionViewHolder extends DetailViewHolder {
    private SpointItemListener listener;
    private Activity activity;
    private AppCompatImageView coverImage;
    private AppCompatTextView titleText;
    private AppCompatTextView descText;
    private Button actionButton;

    public SpointActionViewHolder(View view, Activity activity, SpointItemListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;

        coverImage = view.findViewById(R.id.iv_cover);
        titleText = view.findViewById(R.id.tv_title);
        descText = view.findViewById(R.id.tv_desc);
        actionButton = view.findViewById(R.id.btn_action);
    }

    /**
     * A null item returns early and leaves the previous item's texts, image and click handler in
     * place.
     */
    public void bind(AccumulatePointItem item) {
        if (item == null) return;

        titleText.setText(item.getTitle());
        descText.setText(item.getPointDesc());
        actionButton.setText(item.getLabel());

        ImageLoader2.loadImage(activity, item.getIcon(), coverImage);

        // This handler is set again on every bind, so a recycled holder reports the item it
        // currently shows and not an earlier one.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and then the click does nothing.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }
}
