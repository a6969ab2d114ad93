/*
 * Loads a URL into an ImageView through the inherited ImageBusiness helpers, using the 16:9 home
 * drawable for video thumbnails and wide cards and the plain home drawable otherwise.
 */
package com.jalrolix.mocha.module.home;

import android.widget.ImageView;

import app.util.ListUtils;

import com.lumitel.superapp.R;

import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeImageLoader extends ImageBusiness {

    public static void loadVideoThumbnail(String url, ImageView imageView) {
        ImageBusiness.loadImageWithTransform(
                imageView,
                url,
                R.drawable.df_image_home_16_9,
                R.drawable.df_image_home_16_9);
    }
    /**
     * The radius is given in dp and converted to pixels before the transformation is built, with a
     * corner margin of 0; the same drawable is passed for both default slots.
     */
    public static void displayImageRounded(String url, ImageView imageView, int radius) {
        ImageBusiness.loadImageWithOptions(
                imageView,
                url,
                R.drawable.df_image_home,
                R.drawable.df_image_home,
                new RoundedCornersTransformation(ListUtils.dpToPx(radius), 0));
    }
    public static void displayImageRounded169(String url, ImageView imageView, int radius) {
        ImageBusiness.loadImageWithOptions(
                imageView,
                url,
                R.drawable.df_image_home_16_9,
                R.drawable.df_image_home_16_9,
                new RoundedCornersTransformation(ListUtils.dpToPx(radius), 0));
    }


}
