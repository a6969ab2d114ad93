/*
 * Static helpers that start Glide loads of a URL into an ImageView, and each skips the call when
 * the context or the view is null. The list and GIF loads share one options object that sets a
 * colour placeholder and error image, automatic disk caching and centre crop. The detail and
 * original loads build their own options, which set the placeholder only and no error drawable.
 */
package com.jalrolix.mocha.ui.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;

/**
 * Static image loads for news and article screens.
 */
public class ImageLoader2 {
    /**
     * Built once in the class initialiser and applied by every loadImage and loadGif call.
     */
    private static final RequestOptions DEFAULT_OPTIONS = new RequestOptions()
            .placeholder(R.color.bg_onmedia_content_item)
            .error(R.color.bg_onmedia_content_item)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .centerCrop();

    /**
     * The context is only null-checked here, and the loads take their lifecycle from the view
     * through Glide.with(imageView).
     */
    private static boolean canLoad(Context context, ImageView imageView) {
        return context != null && imageView != null;
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        Glide.with(imageView).load(url).apply(DEFAULT_OPTIONS).into(imageView);
    }

    public static void loadGif(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        Glide.with(imageView).asGif().load(url).apply(DEFAULT_OPTIONS).into(imageView);
    }

    /**
     * Fits the whole image in the view instead of cropping it.
     */
    public static void loadDetailImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        // fitCenter scales the image down or up until it fits inside the view, with no crop,
        // unlike the centreCrop of the shared options.
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(R.color.bg_onmedia_content_item).fitCenter())
                .into(imageView);
    }

    /**
     * The image at its own size, not scaled to the view.
     */
    public static void loadOriginalImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        // SIZE_ORIGINAL tells Glide not to downsample to the view's size, so a large image is
        // decoded at its full pixel size.
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(R.color.bg_onmedia_content_item)
                        .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL))
                .into(imageView);
    }
}
