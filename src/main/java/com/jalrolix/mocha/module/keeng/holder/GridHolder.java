/*
 * Finds the views of a grid-style item layout and exposes them as public fields for an adapter to
 * fill. These are four corner images, a cover, title, content, listen count and created labels,
 * and the right-image, option, more and content containers. No listeners are registered here, and
 * any id missing from the inflated layout leaves its field null.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;

public class GridHolder extends BaseViewHolder {
    public ImageView topLeftImage, bottomLeftImage;
    public ImageView topRightImage, bottomRightImage;
    public ImageView coverImage;
    public TextView title;
    public TextView content;
    public TextView listenCount;
    public TextView created;
    public View rightImageLayout;
    public View moreButton;
    public View optionLayout;
    public View contentView;

    public GridHolder(View view) {
        super(view);
        topLeftImage = view.findViewById(R.id.top_left_image);
        bottomLeftImage = view.findViewById(R.id.bottom_left_image);
        topRightImage = view.findViewById(R.id.top_right_image);
        bottomRightImage = view.findViewById(R.id.bottom_right_image);
        coverImage = view.findViewById(R.id.cover);
        title = view.findViewById(R.id.title);
        // The content id comes from a different R class than the other views in this holder.
        content = view.findViewById(com.prisator.R.id.content);
        listenCount = view.findViewById(R.id.listen);
        created = view.findViewById(R.id.created);
        rightImageLayout = view.findViewById(R.id.right_image_layout);
        moreButton = view.findViewById(R.id.btn_more);
        optionLayout = view.findViewById(R.id.layout_option);
        contentView = view.findViewById(R.id.layout_content);
    }
}
