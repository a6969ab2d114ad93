/*
 * Fetches a URL into a local file in a blocking retry loop. download checks the request and builds
 * the URL, then calls transfer once per attempt. transfer's int result picks the notifier call,
 * while an IOException during an attempt leads to a wait and another attempt until RetryPolicy
 * refuses. Cancellation is checked before each attempt and between buffer reads, and progress goes
 * both to the request and to the notifier.
 */
package com.jalrolix.mocha.network.file;

import android.text.TextUtils;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one FileDownloadRequest at a time to the local path held in the request tag. The body
 * is written to "&lt;path&gt;.tmp" and renamed on success, so a half-written file never takes the
 * final name. Failures are retried on the same RetryPolicy timings as uploads; results go through
 * the queue's notifier, which posts them to the main thread.
 * <p>
 * Error codes follow FileUploader: 1001 no or unwritable destination, 1002 unhandled HTTP
 * response, 1007 malformed URL, 1008 cancelled, 1009 retries used up, and the HTTP code for
 * 416/500/503.
 */
public class FileDownloader {
    private static final String TAG = FileDownloader.class.getSimpleName();
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * The pause between attempts is fixed; only the timeouts grow.
     */
    private static final long RETRY_WAIT_MS = 5000;

    private final ApplicationController application;
    private final FileDownloadQueue.DownloadNotifier notifier;

    public FileDownloader(ApplicationController application, FileDownloadQueue.DownloadNotifier notifier) {
        this.application = application;
        this.notifier = notifier;
    }

    /**
     * Runs on the queue worker and blocks until the download and its retries end.
     */
    public void download(FileDownloadRequest request) {
        if (request == null) return;
        // A request cancelled before it starts is reported as 1008 without opening a connection.
        if (abortIfCancelled(request)) return;
        String destination = request.getTag();
        // The tag doubles as the destination path; a null or empty tag ends the download at once
        // with 1001.
        if (TextUtils.isEmpty(destination)) {
            notifier.notifyError(request, 1001, "No destination path for " + request.getUrl());
            return;
        }
        URL url;
        try {
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            Logger.error(TAG, "Exception", e);
            notifier.notifyError(request, 1007, "MalformedURLException: URI passed is malformed.");
            return;
        }
        RetryPolicy policy = new RetryPolicy();
        // This is the connect timeout of the first attempt. It doubles after each failed attempt
        // (7000, 14000, 28000 ms), and the read timeout is three times it (21000, 42000, 84000
        // ms).
        int timeout = 7000;
        while (true) {
            // Checked again before every retry, since the request may be cancelled during the
            // wait.
            if (abortIfCancelled(request)) return;
            try {
                // Any returned code ends the loop. Only an IOException leads to a retry, so HTTP
                // errors such as 503 get no further attempt.
                int code = transfer(request, url, new File(destination), timeout);
                if (code == 0) {
                    notifier.notifyComplete(request);
                } else if (code == -1) {
                    notifier.notifyError(request, 1008, "Download cancelled");
                } else if (code == HttpURLConnection.HTTP_UNAVAILABLE
                        || code == HttpURLConnection.HTTP_INTERNAL_ERROR || code == 416) {
                    notifier.notifyError(request, code, "HTTP " + code);
                } else if (code == 1001) {
                    notifier.notifyError(request, 1001, "Could not write file at path: " + destination);
                } else {
                    notifier.notifyError(request, 1002, "Unhandled HTTP response:" + code);
                }
                return;
            } catch (IOException e) {
                Logger.warn(TAG, "download attempt failed: " + request.getUrl(), e);
                // With retry disabled, the first IOException fails the download with the
                // exception's message.
                if (!request.isRetryEnabled()) {
                    notifier.notifyError(request, 1009, e.getMessage());
                    return;
                }
                try {
                    // retry throws RetryException once the policy's attempts are used up; an
                    // interrupted sleep is reported the same way, as 1009.
                    policy.retry();
                    timeout *= 2;
                    Thread.sleep(RETRY_WAIT_MS);
                } catch (RetryException | InterruptedException re) {
                    notifier.notifyError(request, 1009, "Connection time out after maximum retires attempted");
                    return;
                }
            }
        }
    }

    /**
     * One attempt. Returns 0 on success, -1 when cancelled midway, 1001 when the destination cannot
     * be written, otherwise the HTTP status that was not a success. Network failures throw.
     */
    private int transfer(FileDownloadRequest request, URL url, File target, int timeout) throws IOException {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        // The body goes to a sibling file with .tmp appended, for example /x/a.mp4.tmp, so the
        // final name only appears after a complete write.
        File partial = new File(target.getAbsolutePath() + ".tmp");
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout * 3);
            connection.setInstanceFollowRedirects(true);
            // Asks for an uncompressed body so the bytes read line up with the Content-Length used
            // for progress.
            connection.setRequestProperty("Accept-Encoding", "identity");
            int code = connection.getResponseCode();
            // 200 and 206 both count as success; any other status is returned unread for download
            // to map.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return code;
            }
            File parent = target.getParentFile();
            // Missing parent folders are created first. Failure returns 1001 instead of throwing,
            // so it is not retried.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return 1001;
            }
            // This is -1 when the server sends no length, and then no progress is reported.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            try {
                out = new FileOutputStream(partial);
            } catch (IOException e) {
                Logger.error(TAG, "cannot open " + partial, e);
                return 1001;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            long downloaded = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // A cancel mid-transfer closes and deletes the partial file and returns -1, which
                // download reports as 1008.
                if (request.isCancelled()) {
                    out.close();
                    out = null;
                    partial.delete();
                    return -1;
                }
                out.write(buffer, 0, read);
                downloaded += read;
                if (total > 0) {
                    // The percent comes from the bytes written: for example, 4096 of 10000 gives
                    // 40. Notifications fire only when the whole percent changes, so there are at
                    // most 101 per attempt.
                    int progress = (int) (downloaded * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        request.onProgress(progress);
                        notifier.notifyProgress(request, downloaded, total, progress);
                    }
                }
            }
            out.flush();
            out.close();
            out = null;
            // An existing target is removed first. If that fails, the rename is still tried, and a
            // failed rename gives 1001.
            if (target.exists() && !target.delete()) {
                Logger.warn(TAG, "cannot replace " + target);
            }
            if (!partial.renameTo(target)) {
                return 1001;
            }
            Logger.debug(TAG, "downloaded " + downloaded + " bytes to " + target);
            return 0;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            // out is still set only when an exception leaves the method after the temp file was
            // opened, so the partial file is deleted then. The normal and cancel paths have
            // already set out to null.
            if (out != null) partial.delete();
            if (connection != null) connection.disconnect();
        }
    }

    private boolean abortIfCancelled(FileDownloadRequest request) {
        if (request.isCancelled()) {
            notifier.notifyError(request, 1008, "DownloadManager cancelled");
            return true;
        }
        return false;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
