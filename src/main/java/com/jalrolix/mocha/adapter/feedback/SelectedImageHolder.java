/*
 * Holds one selected image cell and loads the path passed to bind into a rounded image view
 * through Glide, scoped to the row's view. Views are looked up by id once, in the constructor, and
 * reused each time the holder is recycled.
 */
package com.jalrolix.mocha.adapter.feedback;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.hoanganhtuan95ptit.upload.view.CircleProgress;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class SelectedImageHolder extends ClickableViewHolder {
    private RoundedImageView image;
    private AppCompatImageView removeButton;

    public SelectedImageHolder(View view) {
        super(view);
        image = view.findViewById(R.id.img);
        removeButton = view.findViewById(R.id.icRemove);
        CircleProgress progress = view.findViewById(R.id.circleProgress);
    }

    @Override
    public void bind(Object profiles) {
        // bind expects a String path; any other type fails the cast.
        com.bumptech.glide.Glide.with(getRootView()).load((String) profiles).into(image);
    }
}
