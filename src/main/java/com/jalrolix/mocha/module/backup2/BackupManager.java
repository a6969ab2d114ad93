/*
 * Downloads an encrypted message backup and restores its threads and messages into the local
 * database. startDownload runs a DownloadTask that saves the URL's body as "backup_message" in the
 * files directory; on success its DownloadCallback starts a RestoreTask with the same listener.
 * The restore decrypts that file to "backup_message.zip", unzips it to "backup_message.txt", and
 * reads it line by line, inserting threads and batches of messages. The singleton holds at most
 * one task of each kind, and isRunning blocks new downloads while either is active. Both tasks
 * report to a RestoreListener from their UI-thread callbacks.
 */
package com.jalrolix.mocha.module.backup2;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.Logger;
import core.AppConfig;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.backup.BackupFileUtil;
import com.jalrolix.mocha.module.backup.BackupMessage;
import com.jalrolix.mocha.module.backup.BackupMessage2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class BackupManager {
    public static final String TAG = "a";
    /**
     * Current tasks, set to null when they finish, fail or are cancelled through cancelTasks;
     * isRunning inspects both.
     */
    private RestoreTask restoreTask = null;
    private DownloadTask downloadTask = null;
    /**
     * Created lazily on first getInstance call and then shared by every caller in the process.
     */
    private static BackupManager instance;

    private BackupManager() {
        Logger.info(TAG, "singleton creator!!");
    }

    /**
     * Deletes the three intermediate files of a restore; called before each download and after
     * cancellation, and errors are only logged.
     */
    public static void clearBackupFiles() {
        try {
            File textFile = new File(ApplicationController.getInstance().getFilesDir(),
                    "backup_message.txt");
            File zipFile = new File(ApplicationController.getInstance().getFilesDir(),
                    "backup_message.zip");
            File downloadedFile = new File(ApplicationController.getInstance().getFilesDir(),
                    "backup_message");
            if (textFile.exists()) textFile.delete();
            if (zipFile.exists()) zipFile.delete();
            if (downloadedFile.exists()) downloadedFile.delete();
        } catch (Exception e) {
            Logger.exception(TAG, "clearDataBeforeExportDB: Exception", e);
        }
    }

    protected static BackupManager getInstance() {
        if (instance == null) {
            synchronized (BackupManager.class) {
                if (instance == null)
                    instance = new BackupManager();
            }
        }
        return instance;
    }

    /**
     * Counts every line, blank ones included, to serve as the progress denominator; any read
     * failure yields 0.
     */
    private static int countLines(File f) {
        try {
            BufferedReader l = (new BufferedReader(new FileReader(f)));
            int count = 0;
            while (l.readLine() != null) {
                count++;
            }
            l.close();
            return count;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Only tasks whose running flag is set are cancelled and released; afterwards the intermediate
     * files are deleted, and any exception is ignored.
     */
    public void cancelTasks() {
        try {
            if (downloadTask != null && downloadTask.isRunning()) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
            if (restoreTask != null && restoreTask.isRunning()) {
                restoreTask.cancel(true);
                restoreTask = null;
            }
            clearBackupFiles();
        } catch (Exception e) {}
    }

    /**
     * A task's running flag becomes true only once its doInBackground starts, so a task that has
     * been executed but not yet begun reports false.
     */
    public boolean isRunning() {
        if (restoreTask != null && restoreTask.isRunning()) {
            return true;
        }
        if (downloadTask != null && downloadTask.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * Returns silently while a task runs; otherwise clears old files before downloading so a stale
     * file cannot be restored.
     */
    public void startDownload(final RestoreListener listener, String downloadUrl) {
        if (isRunning()) return;
        clearBackupFiles();
        downloadTask = new DownloadTask(listener, new DownloadCallback() {
            @Override
            public void onSuccess() {
                // The restore task is assigned before the download reference is cleared, so
                // isRunning never sees both slots empty between the two phases.
                restoreTask = new RestoreTask(listener);
                restoreTask.execute();
                downloadTask = null;
            }

            @Override
            public void onFail() {
                downloadTask = null;
            }
        });
        downloadTask.execute(downloadUrl);
    }

    /**
     * Runs the decrypt, unzip and import pipeline in the background; messageCount and threadCount
     * accumulate during import and are handed to onRestoreSuccess.
     */
    private static class RestoreTask extends AsyncTask<Void, Integer, Boolean> {

        RestoreListener listener;
        private boolean running = false;
        /**
         * Counts every non-empty message line read, including lines Gson turns into null, whereas
         * threadCount counts only threads that received stored messages.
         */
        int messageCount = 0;
        int threadCount = 0;

        public RestoreTask(RestoreListener listener) {
            this.listener = listener;
        }

        boolean isRunning() {
            return running;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            running = true;
            try {
                // Each missing-file step logs its own message when AppConfig exists and ends the
                // restore with false.
                if (!fileExists("backup_message")) {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBImporter: Khong co backup file sau khi download");
                    }
                    return result;
                }
                File file = new File(ApplicationController.getInstance().getFilesDir(), "backup_message");
                if (!file.exists()) {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBImporter: Khong co file ma hoa");
                    }
                    return result;
                }
                InputStream inputStream = new FileInputStream(file);
                FileOutputStream stream = null;
                try {
                    // The whole encrypted file is read into memory and decrypted in one call; from
                    // here on, file refers to the ZIP written from the decrypted bytes.
                    byte[] data = BackupFileUtil.readBytes(inputStream);
                    byte[] decryptedData = BackupFileUtil.BackupCipher.getInstance().decrypt(data);
                    file = new File(ApplicationController.getInstance().getFilesDir(), "backup_message.zip");
                    stream = new FileOutputStream(file);
                    stream.write(decryptedData);
                } finally {
                    // Both streams close even when decryption throws; the exception then reaches
                    // the outer catch and the task returns false.
                    inputStream.close();
                    if (stream != null) stream.close();
                }

                if (!file.exists()) {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBImporter: Khong co file sau khi giai ma");
                    }
                    return result;
                }
                // unzip reports no errors, so the existence check below is what detects a failed
                // extraction.
                BackupDataUtils.unzip(file);
                file = new File(ApplicationController.getInstance().getFilesDir(), "backup_message.txt");
                if (!file.exists()) {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBImporter: Khong co file sau khi giai nen");
                    }
                    return result;
                }
                ApplicationController application = ApplicationController.getInstance();
                // Called once before any thread or message is inserted.
                application.getThreadManager().prepareForRestore();
                // The text file is read twice: once to count lines for progress, then again to
                // import.
                int count = countLines(file);
                FileInputStream fstream = new FileInputStream(file);
                InputStreamReader inStream = new InputStreamReader(fstream);
                BufferedReader reader = new BufferedReader(inStream);
                try {
                String oneLine = reader.readLine();
                String json;
                int progress = 0;
                int progressLast = 0;
                Gson gson = new Gson();
                ThreadModel mThread = null;
                ArrayList<BackupMessage> list;
                // readLine returns null at end of file, which isEmpty treats as empty, so the
                // import stops at end of file or at the first blank line, ignoring anything after
                // it.
                while (!TextUtils.isEmpty(oneLine)) {
                    // a line starting with "1" describes a thread, the following lines are its messages
                    if (oneLine.startsWith("1")) {
                        // The line starts with "1", so the first match removed is that leading
                        // marker and the rest is the thread's JSON.
                        json = oneLine.replaceFirst("1", "");
                        BackupMessage2 msgBK2 = gson.fromJson(json, BackupMessage2.class);
                        mThread = new ThreadModel();
                        BackupDataUtils.populateMessage(mThread, msgBK2);
                        ApplicationController app = ApplicationController.getInstance();
                        // A one-to-one thread with stranger state 1 also registers a stranger;
                        // group threads (type 1) get group status -1 whatever the backup held.
                        if (mThread.getThreadType() == 0 && msgBK2.getStrangerState() == 1) {
                            app.getStrangerManager().createStranger(mThread.getDisplayName(), app.getAccountBusinessSafe().getAccountNumber(), mThread.getThreadName(), null, "music_stranger", true);
                            Logger.info(TAG, "create stranger " + mThread.getDisplayName() + " name: " + mThread.getThreadName());
                        } else if (mThread.getThreadType() == 1) {
                            mThread.setGroupStatus(-1);
                        }
                        // The thread is inserted before its messages, whose batch inserts are
                        // keyed by mThread.getThreadId().
                        app.getThreadManager().insertThread(mThread);
                        oneLine = reader.readLine();
                        list = new ArrayList<>();
                        long id = -1L;
                        // Consumes the thread's message lines until a blank line, end of file, or
                        // the next "1" line; that next thread line stays in oneLine for the outer
                        // loop.
                        while (!TextUtils.isEmpty(oneLine) && !oneLine.startsWith("1")) {
                            BackupMessage msgBK = gson.fromJson(oneLine, BackupMessage.class);
                            if (msgBK != null) list.add(msgBK);
                            // Messages are flushed in batches of 1000; with 2500 messages, inserts
                            // happen at 1000 and 2000, and the remaining 500 are written after the
                            // loop.
                            if (list.size() >= 1000) {
                                id = ApplicationController.getInstance().getThreadManager().insertBackupMessages(list, mThread.getThreadId());
                                list.clear();
                            }
                            messageCount++;
                            // The bound also keeps division off when count is 0, since the sum is
                            // at least 1 here; with count 200, 49 messages and 0 threads, progress
                            // is 50 * 100 / 200 = 25.
                            if ((messageCount + threadCount) <= count) {
                                progress = (int) ((1.0f * (messageCount + threadCount + 1)) * 100 / count);
                                // Publishes each percentage at most once and never lets it go
                                // down.
                                if (progress > progressLast) {
                                    publishProgress(progress);
                                    progressLast = progress;
                                }
                            }
                            oneLine = reader.readLine();
                        }
                        if (list.size() > 0) {
                            id = ApplicationController.getInstance().getThreadManager().insertBackupMessages(list, mThread.getThreadId());
                            list.clear();
                        }
                        // id stays -1 when a thread has no stored messages, so that thread's state
                        // is not updated and it is not counted.
                        if (id > -1L) {
                            mThread.setState((int) id);
                            ApplicationController.getInstance().getThreadManager().updateThread(mThread);
                            threadCount++;
                        }
                    } else {
                        // Lines before the first thread line are skipped.
                        oneLine = reader.readLine();
                    }
                }
                } finally {
                    reader.close();
                    inStream.close();
                    fstream.close();
                }

                // delete backup file, zip, backup unziped file
                file = new File(ApplicationController.getInstance().getFilesDir(), "backup_message.txt");
                file.delete();

                file = new File(ApplicationController.getInstance().getFilesDir(), "backup_message.zip");
                file.delete();

                file = new File(ApplicationController.getInstance().getFilesDir(), "backup_message");
                file.delete();

            } catch (Exception e) {
                // Any failure in the pipeline, including JSON parsing and database inserts, makes
                // the result false and is logged.
                Logger.exception(TAG, "Has exception while restoring", e);
                if (AppConfig.getInstance() != null) {
                    AppConfig.getInstance().log("DBImporter: Import loi: " + e.toString());
                }
                return false;
            }
            return true;
        }

        boolean fileExists(String name) {
            try {
                File file = new File(ApplicationController.getInstance().getFilesDir(), name);
                return file.exists();
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            running = false;
            super.onCancelled(aBoolean);
            if (listener != null) {
                listener.onRestoreError("Restore was cancelled!");
                listener = null;
            }
        }

        @Override
        protected void onPostExecute(Boolean restoreState) {
            super.onPostExecute(restoreState);
            running = false;
            if (restoreState) {
                if (listener != null) {
                    listener.onRestoreSuccess(messageCount, threadCount);
                    listener = null;
                }
            } else {
                if (listener != null) {
                    listener.onRestoreError("Restore fail!!!");
                    listener = null;
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (listener != null && values != null && values.length > 0) {
                int progress = values[0];
                listener.onRestoreProgress(progress);
            }
        }

        @Override
        protected void onPreExecute() {
            // Notifies the listener on the UI thread before background work begins.
            if (listener != null) listener.onRestoreStart();
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            running = false;
            super.onCancelled();
            if (listener != null) {
                listener.onRestoreError("Restore was cancelled!");
                listener = null;
            }
        }
    }

    /**
     * Async Task to download file from URL
     */
    private static class DownloadTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Both references are cleared after the result is delivered or the task is cancelled, so
         * each is called at most once.
         */
        RestoreListener listener;
        DownloadCallback callback;
        private boolean running;

        public DownloadTask(RestoreListener listener, DownloadCallback callback) {
            this.listener = listener;
            this.callback = callback;
        }

        boolean isRunning() {
            return running;
        }

        @Override
        protected Boolean doInBackground(String... sUrl) {
            running = true;
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                // The connection is wrapped by Firebase Performance Monitoring instrumentation
                // before connecting.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                    // A non-200 response returns false, so onPostExecute takes the failure path
                    // and the restore never starts.
                    Logger.error(TAG, "downloadBackupFile: Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    connection.disconnect();
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBImporter: Loi ket noi :" + connection.getResponseCode());
                    }
                    return false;
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                try {
                    // Any previous download is replaced by an empty file before writing.
                    File file = new File(ApplicationController.getInstance().getFilesDir(), "backup_message");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    output = new FileOutputStream(file); //write
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // allow canceling
                        if (isCancelled()) {
                            // A cancelled task returns null; AsyncTask then calls onCancelled
                            // instead of onPostExecute, so no restore starts.
                            input.close();
                            return null;
                        }
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0)
                            // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    // The finally block below still runs, closing both streams and disconnecting
                    // before true is returned.
                    return true;
                } catch (Exception e) {
                    // Errors while writing are logged here and execution falls through to the
                    // final false.
                    Logger.error(TAG, "downloadBackupFile: " + e.toString());
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBImporter: dowloadBackupFile :" + e.toString());
                    }
                } finally {
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (Exception ignored) {
                    }
                    if (connection != null)
                        connection.disconnect();
                }
            } catch (Exception e) {
                Logger.error(TAG, "downloadBackupFile: " + e.toString());
                if (AppConfig.getInstance() != null) {
                    AppConfig.getInstance().log("DBImporter: dowloadBackupFile :" + e.toString());
                }
            } finally {
                try {
                    if (connection != null)
                        connection.disconnect();
                } catch (Exception ignored) {
                }
            }
            // Reached only on failure paths that did not return earlier.
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called on the UI thread before the connection is opened.
            if (listener != null) listener.onDownloadStart();
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            // Cancellation drops the listener and callback without notifying either, so the
            // listener gets no download error.
            super.onCancelled(aBoolean);
            running = false;
            if (callback != null) {
                callback = null;
            }
            if (listener != null) {
                listener = null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            running = false;
            if (callback != null) {
                callback = null;
            }
            if (listener != null) {
                listener = null;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloadState) {
            super.onPostExecute(downloadState);
            // On success, the listener hears of the finished download before the callback starts
            // the restore; on failure, the callback releases the manager's reference first.
            if (downloadState) {
                if (listener != null) {
                    listener.onDownloadSuccess();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFail();
                }
                if (listener != null) {
                    listener.onDownloadError("Download false");
                }
            }
            if (callback != null) {
                callback = null;
            }
            if (listener != null) {
                listener = null;
            }
            // Cleared last, after both notifications have been delivered.
            running = false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (listener != null && values != null && values.length > 0) {
                int progress = values[0];
                listener.onDownloadProgress(progress);
            }
        }
    }

    /**
     * All methods are invoked from AsyncTask UI-thread callbacks; onRestoreSuccess receives the
     * message count and the count of threads that received messages.
     */
    public interface RestoreListener {
        void onDownloadStart();

        void onDownloadSuccess();

        void onDownloadProgress(int progress);

        void onDownloadError(String message);

        void onRestoreStart();

        void onRestoreSuccess(int mess, int friends);

        void onRestoreProgress(int progress);

        void onRestoreError(String message);
    }

    /**
     * Internal link from a finished download back to the manager, used by startDownload to chain
     * the restore and release task references.
     */
    interface DownloadCallback {
        void onSuccess();

        void onFail();
    }

}
