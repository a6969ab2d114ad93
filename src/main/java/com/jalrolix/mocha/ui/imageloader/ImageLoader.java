/*
 * Adapts ImageLoadTask to two callback styles. The callback constructor builds a task that reports
 * a decoded bitmap. The view constructor builds a task bound to an ImageView that reports only
 * start, success and failure. Each constructor wraps the caller's listener in an anonymous
 * ImageLoadTask listener that forwards each event under this class's method names. The load
 * methods pass the URL and options to the single task built at construction.
 */
package com.jalrolix.mocha.ui.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;

import com.jalrolix.mocha.ui.loader.ImageLoadTask;

/**
 * Avatar loads: a bitmap for a callback, or an image into a view.
 */
public class ImageLoader {
    /**
     * Created once per loader, so every load call uses the listener chosen at construction.
     */
    private final ImageLoadTask task;

    public ImageLoader(final ImageLoadCallback callback) {
        task = new ImageLoadTask(new ImageLoadTask.ImageLoadCallback() {
            @Override
            public void onLoadStarted() {
                callback.onRequestStarted();
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                callback.onBitmapReady(bitmap);
            }

            @Override
            public void onLoadFailed(String url, GlideException e) {
                callback.onBitmapFailed(url, e);
            }
        });
    }

    public ImageLoader(ImageView target, final ImageLoadListener listener) {
        task = new ImageLoadTask(target, new ImageLoadTask.ImageLoadListener() {
            @Override
            public void onLoadStarted() {
                listener.onLoadStarted();
            }

            @Override
            public void onLoadSuccess() {
                listener.onLoadSucceeded();
            }

            @Override
            public void onLoadFailed(GlideException e) {
                listener.onLoadFailed(e);
            }
        });
    }

    public void load(String url, RequestOptions options) {
        task.loadImage(url, options);
    }

    public void loadBitmap(String url, RequestOptions options) {
        task.loadBitmap(url, options);
    }

    /**
     * An empty RequestOptions adds no placeholder, transform or size, so the request runs with
     * Glide's defaults.
     */
    public void loadBitmapWithoutOptions(String url) {
        task.loadBitmap(url, new RequestOptions());
    }

    /**
     * Bitmap-mode events, where the failure also carries the URL that failed.
     */
    public interface ImageLoadCallback {
        void onRequestStarted();

        void onBitmapReady(Bitmap bitmap);

        void onBitmapFailed(String url, GlideException e);
    }

    /**
     * View-mode events; ImageLoadTask's onLoadSuccess reaches callers as onLoadSucceeded.
     */
    public interface ImageLoadListener {
        void onLoadStarted();

        void onLoadFailed(GlideException e);

        void onLoadSucceeded();
    }
}
