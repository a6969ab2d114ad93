package com.jalrolix.mocha.ui.glide.callback;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.GlideException;
import com.jalrolix.mocha.ui.loader.ImageLoadTask;

/**
 * The bitmap-load callback of ImageLoadTask (what ImageLoader.loadGuestBookImage and
 * loadGuestBookFile take) under the names the guest-book editor uses: onLoadingStarted,
 * onLoadingComplete and onLoadingFailed.
 */
public abstract class ImageLoadCallback implements ImageLoadTask.ImageLoadCallback {

    public abstract void onLoadingStarted();

    public abstract void onLoadingComplete(Bitmap bitmap);

    public abstract void onLoadingFailed(String imageUri, GlideException e);

    @Override
    public final void onLoadStarted() {
        onLoadingStarted();
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        onLoadingComplete(bitmap);
    }

    @Override
    public final void onLoadFailed(String url, GlideException e) {
        onLoadingFailed(url, e);
    }
}
