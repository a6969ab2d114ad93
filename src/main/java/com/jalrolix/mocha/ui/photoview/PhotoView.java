/*
 * Image view that hands touch and layout handling to a PhotoViewAttacher created in its
 * constructor. It re-fits the picture whenever a new drawable is set.
 */
package com.jalrolix.mocha.ui.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with pinch / double-tap zoom and photo taps (see PhotoViewAttacher).
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher switches the view to matrix scaling and installs its own touch and layout
        // listeners.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This can run from the super constructor, before attacher is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }
}
