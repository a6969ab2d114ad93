package com.jalrolix.mocha.ui.imageload;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.GlideException;

import com.jalrolix.mocha.ui.loader.ImageLoadTask;

/**
 * Callbacks of the image loader under the names the guest book holders and the image browser use.
 */
public class ImageLoadHelper {

    public abstract static class ImageLoadCallback implements ImageLoadTask.ImageLoadListener {
        public abstract void onLoadStart();

        @Override
        public void onLoadStarted() {
            onLoadStart();
        }
    }

    public abstract static class BitmapLoadListener implements ImageLoadTask.ImageLoadCallback {
        public abstract void onLoadSuccess(Bitmap bitmap);

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            onLoadSuccess(bitmap);
        }

        @Override
        public abstract void onLoadFailed(String path, GlideException e);
    }
}
