package com.jalrolix.mocha.ui.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Bitmap loads for notifications and avatars. Both callback kinds are avatar loader callbacks
 * under the names their callers use.
 */
public class ImageLoader {
    private final com.jalrolix.mocha.ui.imageloader.ImageLoader loader;

    public ImageLoader(ImageLoaderCallback callback) {
        loader = new com.jalrolix.mocha.ui.imageloader.ImageLoader(callback);
    }

    public void load(String url) {
        loader.loadBitmapWithoutOptions(url);
    }

    public abstract static class ImageLoaderCallback implements com.jalrolix.mocha.ui.imageloader.ImageLoader.ImageLoadCallback {
        public abstract void onLoadingStarted();

        public abstract void onLoadingComplete(Bitmap bitmap);

        public abstract void onLoadingFailed(String url, GlideException e);

        @Override
        public void onRequestStarted() {
            onLoadingStarted();
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            onLoadingComplete(bitmap);
        }

        @Override
        public void onBitmapFailed(String url, GlideException e) {
            onLoadingFailed(url, e);
        }
    }

    public abstract static class ImageLoadCallback implements com.jalrolix.mocha.ui.imageloader.ImageLoader.ImageLoadCallback {
        public abstract void onLoadStarted();

        public abstract void onLoadSuccess(Bitmap bitmap);

        public abstract void onLoadFailed(String url, GlideException e);

        @Override
        public void onRequestStarted() {
            onLoadStarted();
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            onLoadSuccess(bitmap);
        }

        @Override
        public void onBitmapFailed(String url, GlideException e) {
            onLoadFailed(url, e);
        }
    }
}
