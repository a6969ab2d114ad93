/*
 * Describes one upload: the target URL, a tag that FileUploader uses as the source file path, form
 * fields, an optional content type, file name and field name, a RetryPolicy, a listener and user
 * data. The queue assigns a sequence that serves as the cancel id, and cancel sets a flag that
 * FileUploader checks. Ordering compares priority first, then sequence.
 */
package com.jalrolix.mocha.network.file;

import android.text.TextUtils;

import app.util.Logger;

import java.util.HashMap;

public class UploadRequest implements Comparable<UploadRequest> {
    private static final String TAG = UploadRequest.class.getSimpleName();
    public static final int STATE_STARTED = 2;
    public static final int STATE_COMPLETE = 16;
    public static final int STATE_FAILED = 32;
    public static final int STATE_RETRY = 128;
    private boolean cancelled = false;
    private String url;
    private Object userData;
    private String tag;
    private int sequence;
    /**
     * Fixed at HIGH; with no setter in this class, comparisons fall through to the sequence.
     */
    private DownloadPriority priority = DownloadPriority.HIGH;
    private HashMap<String, String> headers;
    private HashMap<String, String> formData;
    private String contentType;
    private String fileName;
    private String formFieldName;
    private RetryPolicy retryPolicy;
    private UploadListener listener;

    public UploadRequest(String url)
            throws NullPointerException, IllegalArgumentException {
        // A null or empty URL throws NullPointerException, and any URL that begins with "http"
        // passes the prefix check.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException();
        }
        if (!url.startsWith("http") && !url.startsWith("https")) {
            Logger.error(TAG, "exception");
            throw new IllegalArgumentException("Can only upload HTTP/HTTPS URIs: " + url);
        }
        // The maps and the policy are created here, so the getters and add methods never see null.
        headers = new HashMap<String, String>();
        formData = new HashMap<String, String>();
        retryPolicy = new RetryPolicy();
        this.url = url;
    }

    public UploadRequest addHeader(String tag, String value) {
        headers.put(tag, value);
        return this;
    }

    /**
     * A repeated key overwrites its earlier value, and fields are sent in HashMap order.
     */
    public UploadRequest addFormField(String key, String value) {
        formData.put(key, value);
        return this;
    }


    public void setState(int state) {
    }

    /**
     * Marks this request as cancelled.
     */
    public void cancel() {
        // Only sets a flag. FileUploader checks it before connecting and again before handling the
        // response, so an upload already in progress runs until the server answers.
        cancelled = true;
    }

    /**
     * For example, IMMEDIATE (3) against NORMAL (1) gives 1 - 3 = -2, so IMMEDIATE sorts first.
     * Equal priorities with sequences 7 and 4 give 3, so the later request sorts after.
     */
    @Override
    public int compareTo(UploadRequest other) {
        DownloadPriority left = this.getPriority();
        DownloadPriority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    /**
     * Equality is by identity, so two requests for the same URL are separate entries in
     * activeRequests.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public Object getUserData() {
        return userData;
    }

    public UploadRequest setUserData(Object userData) {
        this.userData = userData;
        return this;
    }


    /**
     * A null or empty value makes FileUploader guess the type from the file extension.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the live map, so changes made by callers alter what FileUploader sends.
     */
    public HashMap<String, String> getFormData() {
        return formData;
    }

    /**
     * A null or empty value falls back to the name of the file being sent.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Also the path of the file to upload; an empty tag makes the upload fail with error 1001.
     */
    public String getTag() {
        return tag;
    }

    public UploadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getFormFieldName() {
        return formFieldName;
    }

    public UploadRequest setFormFieldName(String formFieldName) {
        this.formFieldName = formFieldName;
        return this;
    }

    public DownloadPriority getPriority() {
        return priority;
    }

    /**
     * The constructor always sets the policy, so this returns the same instance on every retry and
     * the count carries across attempts for this request.
     */
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            retryPolicy = new RetryPolicy();
        }
        return retryPolicy;
    }

    /**
     * This is 0 until the request is enqueued, and after that it is unique within its UploadQueue.
     */
    public final int getSequence() {
        return sequence;
    }

    /**
     * Package-private, so only classes in this package, such as UploadQueue, can number requests.
     */
    final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public UploadListener getListener() {
        return listener;
    }

    public UploadRequest setListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
