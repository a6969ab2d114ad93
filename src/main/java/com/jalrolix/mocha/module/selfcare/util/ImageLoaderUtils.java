/*
 * Loads images into an ImageView with Glide, using the same placeholder color while loading and on
 * error, high priority, and a disk cache of the decoded, transformed resource. loadImage decides
 * by the url: a non-empty one is fetched, while a null or empty one loads the placeholder color
 * itself. That way the view still gets a request and does not keep an image from an earlier one.
 * loadImageDefault skips that check and passes the url to Glide as given.
 */
package com.jalrolix.mocha.module.selfcare.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;

public class ImageLoaderUtils {

    public static void loadImage(Context context, ImageView imageView, String url, int holderId) {
        // TextUtils.isEmpty treats null and "" alike, so both take the placeholder branch.
        if (!TextUtils.isEmpty(url)) {

            RequestOptions options = new RequestOptions()
                    .placeholder(R.color.sc_color_place_holder)
                    .error(R.color.sc_color_place_holder)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            // Same options as the url branch without dontAnimate(), which only the url branch
            // applies.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.color.sc_color_place_holder)
                    .error(R.color.sc_color_place_holder)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Glide.with(context)
                    .load(R.color.sc_color_place_holder)
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void loadImageDefault(Context context, ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.sc_color_place_holder)
                .error(R.color.sc_color_place_holder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

}
