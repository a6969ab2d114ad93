/*
 * Callbacks for loading one or several bitmaps: a start signal, then the result.
 */
package com.jalrolix.mocha.module.share.listener;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface BitmapLoadListener {
    void onLoadStart();

    void onBitmapsLoaded(ArrayList<Bitmap> cacheUris);

    void onBitmapLoaded(Bitmap cacheUris);
}
