/*
 * Background task that turns a list of feed image entries into bitmaps for a BitmapLoadListener.
 * An entry with a file path is read from that local file; otherwise its image URL is downloaded.
 * onLoadStart fires before the work and onBitmapsLoaded after it, both on the UI thread, so the
 * listener must be set before execute().
 */
package com.jalrolix.mocha.module.share.search;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.ListUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.share.listener.BitmapLoadListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoadBitmapsTask extends AsyncTask<Void, Integer, ArrayList<Bitmap>> {
    private WeakReference<ApplicationController> controllerRef;
    private ArrayList<FeedContent.ImageContent> contents;
    private BitmapLoadListener listener;

    public LoadBitmapsTask(ApplicationController applicationController, ArrayList<FeedContent.ImageContent> contents) {
        this.controllerRef = new WeakReference<>(applicationController);
        this.contents = contents;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... voids) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // A failed check returns null, which is not the same as an empty list: once the loop runs
        // a list is returned, even if every entry fails.
        if (ListUtils.isValid(controllerRef) && ListUtils.isNotEmpty(contents) && controllerRef.get().isDataReady()) {
            for (FeedContent.ImageContent content : this.contents) {
                if (content != null) {
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(content.getFilePath())) {
                        bitmap = ImageBusiness.getBitmapFromFile(content.getFilePath());
                    } else {
                        bitmap = ImageBusiness.downloadBitmap(content.getImgUrl(controllerRef.get()));
                    }
                    // Null entries and failed loads are dropped, so positions need not match the
                    // input: for three entries where one is null and one download fails, the list
                    // holds one bitmap.
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
            }
            return bitmaps;
        }
        return null;
    }

    @Override
    protected void onPostExecute(@Nullable ArrayList<Bitmap> path) {
        if (this.listener != null) {
            listener.onBitmapsLoaded(path);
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
