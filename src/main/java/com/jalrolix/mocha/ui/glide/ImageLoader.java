package com.jalrolix.mocha.ui.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;

import com.jalrolix.mocha.ui.loader.ImageLoadTask;

/**
 * Profile image loads: a bitmap for a callback, or an image into a view with its state reported.
 */
public class ImageLoader {
    private final ImageLoadTask task;

    public ImageLoader(final ImageLoadCallback callback) {
        task = new ImageLoadTask(new ImageLoadTask.ImageLoadCallback() {
            @Override
            public void onLoadStarted() {
                callback.onLoadingStart();
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                callback.onBitmapLoaded(bitmap);
            }

            @Override
            public void onLoadFailed(String url, GlideException e) {
                callback.onLoadFailed(url, e);
            }
        });
    }

    public ImageLoader(ImageView target, final ImageLoadStateCallback callback) {
        task = new ImageLoadTask(target, new ImageLoadTask.ImageLoadListener() {
            @Override
            public void onLoadStarted() {
                callback.onLoadingStart();
            }

            @Override
            public void onLoadSuccess() {
                callback.onLoadSuccess();
            }

            @Override
            public void onLoadFailed(GlideException e) {
                callback.onLoadFailed(e);
            }
        });
    }

    public void load(String url, RequestOptions options) {
        task.loadBitmap(url, options);
    }

    public void loadInto(String url, RequestOptions options) {
        task.loadImage(url, options);
    }

    public interface ImageLoadCallback {
        void onLoadingStart();

        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed(String url, GlideException e);
    }

    public interface ImageLoadStateCallback {
        void onLoadingStart();

        void onLoadFailed(GlideException e);

        void onLoadSuccess();
    }
}
