/*
 * Wraps a single Glide request in one of two modes, chosen by the constructor. loadBitmap decodes
 * a bitmap through the application context and hands it to an ImageLoadCallback. loadImage shows
 * the image in a target view and reports start, success and failure to an ImageLoadListener. Each
 * mode reads only the fields its own constructor sets, so loadImage on a callback-built task
 * returns at once, and loadBitmap on a view-built task loads without reporting. Both request
 * listeners return false, so Glide carries on with its default handling of the result.
 */
package com.jalrolix.mocha.ui.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * One Glide load: either a bitmap handed to a callback, or an image shown in a view with its
 * progress reported to a listener.
 */
public class ImageLoadTask {
    private ImageView target;
    private ImageLoadCallback callback;
    private ImageLoadListener listener;

    /**
     * For loadBitmap; target stays null, so loadImage does nothing on this task.
     */
    public ImageLoadTask(ImageLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * For loadImage; with a null listener the image still loads, just without reports.
     */
    public ImageLoadTask(ImageView target, ImageLoadListener listener) {
        this.target = target;
        this.listener = listener;
    }

    public void loadBitmap(final String url, RequestOptions options) {
        if (callback != null) callback.onLoadStarted();
        // Glide bound to the application context follows the application's lifecycle rather than a
        // screen's.
        Glide.with(ApplicationController.getInstance())
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> t, boolean isFirstResource) {
                        if (callback != null) callback.onLoadFailed(url, e);
                        // Returning false lets Glide pass the failure on to the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> t, DataSource dataSource, boolean isFirstResource) {
                        // Success is reported by the target below, not here; returning false lets
                        // the bitmap reach it.
                        return false;
                    }
                })
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The callback gets the bitmap only on success; failures went through the
                        // request listener above.
                        if (callback != null) callback.onBitmapLoaded(resource);
                    }

                    // Nothing here holds on to the bitmap, so there is nothing to release when
                    // Glide clears the load.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public void loadImage(String url, RequestOptions options) {
        // Without a target view there is nothing to load into.
        if (target == null) return;
        if (listener != null) listener.onLoadStarted();
        // Glide.with(view) ties the request to the view's lifecycle, and loading into the same
        // view replaces any earlier request on it.
        Glide.with(target)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> t, boolean isFirstResource) {
                        if (listener != null) listener.onLoadFailed(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {
                        // Runs before Glide sets the drawable on the view; returning false lets
                        // that still happen.
                        if (listener != null) listener.onLoadSuccess();
                        return false;
                    }
                })
                .into(target);
    }

    public interface ImageLoadCallback {
        void onLoadStarted();

        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed(String url, GlideException e);
    }

    public interface ImageLoadListener {
        void onLoadStarted();

        void onLoadSuccess();

        void onLoadFailed(GlideException e);
    }
}
