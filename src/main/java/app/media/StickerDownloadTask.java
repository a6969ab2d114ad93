/*
 * Downloads one sticker collection archive over HTTP on a background thread, saves it to the
 * collection's download path and unzips it into the collection folder. StickerHelper supplies the
 * URL, file path and target folder. onPreExecute reports the start, doInBackground streams the
 * bytes and publishes percentages, and onPostExecute updates the collection's flags. On success it
 * persists them through the sticker collection manager, and in every case it notifies the listener
 * and clears the downloading flag.
 */
package app.media;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.Logger;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.sticker.StickerHelper;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StickerDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = StickerDownloadTask.class.getSimpleName();
    private StickerCollection collection;
    /**
     * When true, a successful download leaves the sticky timestamp and the sticky marking
     * untouched.
     */
    private boolean keepSticky = false;
    private boolean cancelled = false;
    private Listener listener;
    private ApplicationController app;

    public StickerDownloadTask(ApplicationController application
            , StickerCollection stickerCollection
            , boolean keepSticky
            , Listener listener) {
        this.listener = listener;
        this.app = application;
        this.collection = stickerCollection;
        this.keepSticky = keepSticky;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (collection == null)
            return false;
        // Set before the URL checks, so it stays true through an early failure return until
        // onPostExecute clears it.
        collection.setIsDownloading(true);
        String url = StickerHelper.getDownloadUrl(collection, app);
        String filePath = StickerHelper.getDownloadFilePath(collection);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        Logger.debug(TAG, "url: " + url + " filePath: " + filePath);
        InputStream inputStream = null;
        OutputStream output = null;
        boolean isSuccess = true;
        HttpURLConnection httpConn = null;
        try {
            URL urlToDownload = new URL(url);
            httpConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlToDownload
                    .openConnection());
            // Connect timeout of 30 seconds, given in milliseconds.
            httpConn.setConnectTimeout(30 * 1000);
            httpConn.connect();
            // HttpURLConnection returns -1 here when the server sends no content length.
            int sizeOfFile = httpConn.getContentLength();

            inputStream = httpConn.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(inputStream, 32768);

            output = new FileOutputStream(filePath);

            // Read bytes into the buffer until there is nothing more to read (-1).
            byte[] data = new byte[32768];
            int sizeDownloaded = 0;
            int count;
            int total = 0;
            // An unknown length publishes -1 so the listener can show indeterminate progress. A
            // known length starts from 0.
            if (sizeOfFile <= 0) {
                publishProgress(-1);
            } else {
                publishProgress(0);
            }
            // The cancelled flag is checked after each read, so a set flag ends the loop once the
            // current chunk has been read.
            while ((count = bis.read(data)) != -1 && !cancelled) {
                sizeDownloaded += count;
                output.write(data, 0, count);
                // The value is widened to long before multiplying by 100 so the product cannot
                // overflow int on large files. For example, 40,000 of 1,000,000 bytes gives 4.
                int currentProgress = (int) ((long) sizeDownloaded * 100 / sizeOfFile);
                // Publishes only in steps of at least 3 points. After 4 is published, the next
                // update waits until progress reaches 7 or more.
                if (currentProgress >= total + 3) {
                    total = currentProgress;
                    publishProgress(currentProgress);
                }
            }
            // The final 100 is sent even if the last step was below the threshold, but only when
            // the length is known.
            if (sizeOfFile > 0) {
                publishProgress(100);
            }
            output.flush();
            // Streams are closed before unzipping so the archive is fully written. Closing them
            // again in finally has no further effect.
            output.close();
            bis.close();
            // Zero bytes received counts as failure. An exception from unzipping is caught below
            // and also yields false.
            if (sizeDownloaded > 0) {
                Logger.info(TAG, "sizeOfFile: " + sizeOfFile + " sizeDownloaded: " + sizeDownloaded);
                StickerHelper.unzipCollection(app, collection.getServerId(), filePath, StickerHelper.getCollectionFolder(collection).getPath());
            } else {
                isSuccess = false;
            }
        } catch (MalformedURLException e) {
            Logger.error(TAG, "MalformedURLException", e);
            isSuccess = false;
        } catch (IOException e) {
            Logger.error(TAG, "IOException", e);
            isSuccess = false;
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            isSuccess = false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            // Disconnecting in finally releases the connection on every path that opened it.
            if (httpConn != null) {
                Logger.info(TAG, " httpConn disconnected");
                httpConn.disconnect();
            }
        }
        return isSuccess;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Logger.debug(TAG, "onProgressUpdate: " + values[0]);
        listener.onProgress(values[0]);
        super.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPreExecute() {
        listener.onDownloadStart(collection);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            collection.setDownloaded(true);
            // The collection becomes sticky only when keepSticky is false and it is not already
            // sticky. A default collection gets the timestamp but is not marked through the
            // manager.
            if (!keepSticky && collection.isSticky() != 1) {
                collection.setLastSticky(TimeUtils.getCurrentTime());
                if (collection.isDefault() != 1) {
                    app.getStickerCollectionManager().markStickyCollection(collection.getServerId());
                }
            }
            collection.setCollectionState(0);
            // Sets the local stamp one past the server stamp, so a server update of 500 gives a
            // local value of 501.
            collection.setLastLocalUpdate(collection.getLastServerUpdate() + 1);
            collection.setIsNew(false);
            app.getStickerCollectionManager().updateStickerCollection(collection);
        } else {
            // On failure the collection is flagged not downloaded and new, and nothing is
            // persisted.
            collection.setDownloaded(false);
            collection.setIsNew(true);
        }
        // The listener runs before isDownloading is cleared, so inside the callback the collection
        // still reports downloading.
        listener.onDownloadComplete(result, collection);
        collection.setIsDownloading(false);
        super.onPostExecute(result);
    }

    public interface Listener {
        void onDownloadStart(StickerCollection collection);

        void onDownloadComplete(Boolean result, StickerCollection collection);

        void onProgress(int percent);
    }
}
