/*
 * Describes one download: a URL checked at construction, optional user data, tag and listener, a
 * priority that defaults to HIGH, and a sequence number assigned by FileDownloadQueue. Comparison
 * orders requests by priority first, then by sequence.
 */
package com.jalrolix.mocha.network.file;

import android.text.TextUtils;

import app.util.Logger;

import java.util.HashMap;

public class FileDownloadRequest implements Comparable<FileDownloadRequest> {
    private static final String TAG = FileDownloadRequest.class.getSimpleName();
    private boolean cancelled = false;
    private String url;
    private Object userData;
    private int sequence;
    private String tag;
    /**
     * Defaults to true and has no setter in this class.
     */
    private boolean retryEnabled = true;
    /**
     * Fixed at HIGH, because the class has no setter for it.
     */
    private DownloadPriority priority = DownloadPriority.HIGH;
    private DownloadListener listener;

    public FileDownloadRequest(String url)
            throws NullPointerException, IllegalArgumentException {
        // A null or empty URL throws NullPointerException.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException();
        }
        // Any URL that begins with "http" passes this check.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            Logger.error(TAG, "exception");
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + url);
        }
        final HashMap map = new HashMap();

        this.url = url;
    }

    /**
     * For example, HIGH (ordinal 2) against LOW (0) gives 0 - 2 = -2, so HIGH sorts first. Two
     * HIGH requests with sequences 3 and 5 give -2, so the earlier one sorts first.
     */
    @Override
    public int compareTo(FileDownloadRequest other) {
        DownloadPriority left = this.getPriority();
        DownloadPriority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    /**
     * Equality is by identity, so the queue's activeRequests holds each request object once,
     * whatever its URL.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void onProgress(int i) {

    }

    public Object getUserData() {
        return userData;
    }

    public FileDownloadRequest setUserData(Object userData) {
        this.userData = userData;
        return this;
    }

    /**
     * This is 0 until the request is enqueued.
     */
    public final int getSequence() {
        return sequence;
    }

    /**
     * Package-private, so only code in this package, such as the queue, can number requests.
     */
    final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public FileDownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public FileDownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DownloadPriority getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
