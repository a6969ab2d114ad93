/*
 * Background task that downloads one bitmap from a path and hands it to a BitmapLoadListener.
 * onPreExecute calls onLoadStart on the UI thread, doInBackground downloads, and onPostExecute
 * delivers the result through onBitmapLoaded. The listener must therefore be set before execute()
 * to receive both calls.
 */
package com.jalrolix.mocha.module.share.search;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import app.util.ListUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.share.listener.BitmapLoadListener;

import java.lang.ref.WeakReference;

public class LoadBitmapTask extends AsyncTask<Void, Integer, Bitmap> {
    private WeakReference<ApplicationController> controllerRef;
    private String path;
    private BitmapLoadListener listener;

    public LoadBitmapTask(ApplicationController applicationController, String contents) {
        this.controllerRef = new WeakReference<>(applicationController);
        this.path = contents;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // When the controller reference, path or app-data checks fail, the download is skipped and
        // the listener receives null.
        if (ListUtils.isValid(controllerRef) && ListUtils.hasText(path) && controllerRef.get().isDataReady()) {
            return ImageBusiness.downloadBitmap(this.path);
        }
        return null;
    }

    @Override
    protected void onPostExecute(@Nullable Bitmap path) {
        if (this.listener != null) {
            listener.onBitmapLoaded(path);
        }
    }

    public void setListener(BitmapLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null) {
            this.listener.onLoadStart();
        }
    }
}
