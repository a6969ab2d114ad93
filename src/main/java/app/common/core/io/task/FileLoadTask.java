package app.common.core.io.task;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import app.listener.DualStringListener;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.FileProviderHelper;

/**
 * Copies a picked file that only a cloud provider holds into a local file, off the main thread.
 * The listener gets (mime type, local path), or onFlagChanged(false) when the copy fails.
 */
public class FileLoadTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = FileLoadTask.class.getSimpleName();
    private final ApplicationController app;
    private final Uri uri;
    private final DualStringListener listener;
    private String mimeType;

    public FileLoadTask(ApplicationController app, Activity activity, Uri uri, DualStringListener listener) {
        this.app = app;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            mimeType = app.getContentResolver().getType(uri);
            return FileProviderHelper.getPathFromUri(app, uri);
        } catch (Exception e) {
            Logger.error(TAG, "doInBackground", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (listener == null) return;
        if (path == null) {
            listener.onFlagChanged(false);
        } else {
            listener.onValuesChanged(mimeType, path);
        }
    }
}
