package com.jalrolix.mocha.app;

import com.lumitel.superapp.R;

/**
 * Attribute sets the app's own views read from their XML, in the order the views index them.
 */
public final class AppStyleables {
    /** index 0: aspectRatio (float, height / width) */
    public static final int[] AspectRatioView = {R.attr.aspectRatio};
    /** index 0: imageRatio (boolean) */
    public static final int[] customImageView = {R.attr.imageRatio};
    /** indexes 0 to 3: the bottom, end, start and top drawables */
    public static final int[] TextDrawable = {R.attr.drawableBottomCompat, R.attr.drawableEndCompat,
            R.attr.drawableStartCompat, R.attr.drawableTopCompat};

    private AppStyleables() {
    }
}
