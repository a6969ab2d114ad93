/*
 * Background task that writes feed images to the app's external cache as JPEG files and returns
 * content URIs for them to a UriLoadListener. Each entry's bitmap comes from its local file path
 * when present, otherwise from a download of its image URL. onLoadStart fires before the work and
 * onUrisLoaded after it, so the listener must be set before execute().
 */
package com.jalrolix.mocha.module.share.search;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.util.ListUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.share.listener.UriLoadListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SaveImageUrisTask extends AsyncTask<Void, Integer, ArrayList<Uri>> {
    private WeakReference<ApplicationController> controllerRef;
    private ArrayList<FeedContent.ImageContent> contents;
    private UriLoadListener listener;

    public SaveImageUrisTask(ApplicationController applicationController, ArrayList<FeedContent.ImageContent> contents) {
        this.controllerRef = new WeakReference<>(applicationController);
        this.contents = contents;
    }

    @Override
    protected ArrayList<Uri> doInBackground(Void... voids) {
        ArrayList<Uri> uris = new ArrayList<>();
        // When a check fails the listener receives null; once the loop runs it receives a list,
        // which may be empty.
        if (ListUtils.isValid(controllerRef) && ListUtils.isNotEmpty(contents) && controllerRef.get().isDataReady()) {
            for (FeedContent.ImageContent feedContent : contents) {
                if (feedContent != null) {
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(feedContent.getFilePath())) {
                        bitmap = ImageBusiness.getBitmapFromFile(feedContent.getFilePath());
                    } else {
                        bitmap = ImageBusiness.downloadBitmap(feedContent.getImgUrl(controllerRef.get()));
                    }
                    if (bitmap != null) {
                        File isSave = ImageManager.saveBitmapToPath(bitmap, controllerRef.get().getExternalCacheDir() + "/cache_img_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
                        // Only entries whose bitmap loads and whose saved file exists yield a URI,
                        // so the list can be shorter than the input: for four entries with one
                        // null and one failed download, two URIs come back.
                        if (isSave != null && isSave.isFile()) {
                            // FileProvider maps the cache file to a content URI under the fixed
                            // authority; getUriForFile throws IllegalArgumentException when the
                            // file lies outside the paths configured for that authority, and that
                            // exception is not caught here.
                            uris.add(FileProvider.getUriForFile(controllerRef.get(), "com.lumitel.superapp.provider",
                                    isSave));
                        }
                    }
                }
            }
            return uris;
        }
        return null;
    }

    @Override
    protected void onPostExecute(@Nullable ArrayList<Uri> path) {
        if (this.listener != null) {
            listener.onUrisLoaded(path);
        }
    }

    public void setListener(UriLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null) {
            this.listener.onLoadStart();
        }
    }
}
