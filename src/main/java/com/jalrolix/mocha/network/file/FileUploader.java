/*
 * Uploads one file as a multipart/form-data POST via OkHttp and reports start, success and error
 * through UploadQueue's notifier. upload resolves the source file from the request tag, and may
 * swap a large chat image for a resized copy; prepareUpload then fills per-upload fields that
 * doUpload reads to build the body. Exceptions thrown during the request go to retryOnTimeout,
 * which pauses, consults the request's RetryPolicy and calls doUpload again until the policy gives
 * up. Those fields hold state for the current upload, so calls must not overlap; UploadQueue runs
 * one upload at a time under this object's monitor.
 */
package com.jalrolix.mocha.network.file;

import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.chat.AppSettings;
import app.util.Logger;
import app.upload.progress.ProgressRequestBody;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;

import app.media.model.message.MessageConstants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploader {

    private static final String TAG = "i";
    /**
     * The queue's notifier; callbacks passed through it run on the main thread.
     */
    private UploadQueue.UploadNotifier listener;
    private ApplicationController application;
    private boolean utf8Encoding = true;
    private HttpURLConnection connection = null;
    /**
     * Set by upload and read by doUpload on every attempt, including retries.
     */
    private File file;
    private String fileName;
    private String formFieldName;
    private String contentType;
    private byte[] boundaryBytes;
    private byte[] closingBytes;
    /**
     * Set at the start of upload, and the timing event measures from here, so retry pauses count
     * in the recorded duration.
     */
    private long startTime;


    public FileUploader(ApplicationController application, UploadQueue.UploadNotifier listener) {
        this.application = application;
        this.listener = listener;
    }

    /**
     * Each call counts one retry against the request's policy. With the default policy of 2
     * retries, an upload gets three attempts, and the third failure makes retry throw, which ends
     * in error 1009. Each retry runs as a nested doUpload call on the same thread, so the stack
     * grows by one attempt per retry.
     */
    private void retryOnTimeout(UploadRequest uploadRequest) {
        Logger.debug(TAG, "attemptRetryOnTimeOutException: " + uploadRequest.getTag());
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }

        updateState(uploadRequest, UploadRequest.STATE_RETRY);
        RetryPolicy retryPolicy = uploadRequest.getRetryPolicy();
        try {
            // Throws RetryException once the count passes the maximum, which skips the pause and
            // the next attempt.
            retryPolicy.retry();
            // The monitor stays held for the 5-second pause and while doUpload runs.
            synchronized (this) {
                Thread.sleep(5000);
                doUpload(uploadRequest);
            }
        } catch (RetryException | InterruptedException e) {
            Logger.error(TAG, "Exception", e);
            // An interrupt during the pause also ends the upload with this error.
            notifyError(uploadRequest, 1009, "Connection time out after maximum retires attempted");
        }
    }

    /**
     * Returns null for an empty tag or for a path that does not exist, and upload reports either
     * case as error 1001. The tag doubles as the source file path.
     */
    private File resolveUploadFile(UploadRequest request) {
        File file = null;
        boolean originalFile = true;

        String filePath = request.getTag();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File checkFile = new File(request.getTag());
        if (checkFile.exists()) {
            file = checkFile;// result sent file is original

            if (request.getUserData() != null && request.getUserData() instanceof ChatMessage2) {
                ChatMessage2 chatMessage = (ChatMessage2) request.getUserData();
                if (chatMessage.getMessageType() == MessageConstants.MessageType.image) {
                    // 307200 bytes is 300 × 1024, so images at or below that size are sent
                    // unchanged.
                    originalFile = file.length() <= 307200L;

                }
            }

            // originalFile can only become false inside the ChatMessage2 image branch, so the cast
            // below always sees a ChatMessage2.
            if (!originalFile) {
                //if originalFile is sent is too large (> 300 KB) -> get file compressed from path
                boolean isOptimizePhoto = AppSettings.getInstance(application).isOptimizePhoto();
                String m = MessageHelper.resizeAndSaveImage(
                        request.getTag(), "/.cpthumbs",
                        ((ChatMessage2) request.getUserData()).getFileId(), isOptimizePhoto);
                // If resizing returns null, the original file is sent despite its size.
                if (m != null) {
                    file = new File(m);
                }
            }
        }
        return file;
    }

    /**
     * For example, "photo.JPG" gives dotPos just past the dot and the extension "JPG", which is
     * looked up as "jpg". A path ending in "." yields an empty extension and falls back to
     * application/octet-stream, as does any extension that MimeTypeMap does not know.
     */
    private String guessMimeType(File file) {
        String filePath = file.getAbsolutePath();
        String sqFileExtension = null;
        int dotPos = filePath.lastIndexOf(".") + 1;
        if (dotPos <= filePath.length()) {
            sqFileExtension = filePath.substring(dotPos);
            if (sqFileExtension == null || sqFileExtension.isEmpty()) {
                return "application/octet-stream";
            }
        } else {
            return "application/octet-stream";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(sqFileExtension.toLowerCase());
        if (type == null)
            return "application/octet-stream";
        else
            return type;
    }

    /**
     * Builds and sends the request synchronously on the calling thread. Plain form fields go
     * first, then the file part under formFieldName, and the whole body is wrapped in
     * ProgressRequestBody together with the request and the notifier. A cancelled request stops
     * with error 1008 and a malformed URL with 1007, and neither is retried. Every later
     * exception, including failures inside processResponse, leads to retryOnTimeout.
     */
    private void doUpload(UploadRequest request) {
        if (abortIfCancelled(request)) return;

        URL url;
        try {
            Logger.info(TAG, "url: " + request.getUrl());
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            Logger.error(TAG, "Exception", e);
            notifyError(request, 1007, "MalformedURLException: URI passed is malformed.");
            return;
        }

        try {
            Logger.debug(TAG, "------------------File...::::" + file + " : " + file.exists());

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            // HashMap iteration order is unspecified, so the order of the form fields in the body
            // is not fixed.
            if (!request.getFormData().isEmpty()) {
                for (Map.Entry<String, String> entry : request.getFormData().entrySet()) {
                    Logger.info(TAG, "entry key: " + entry.getKey() + " value: " + entry.getValue());
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }

            Logger.info(TAG, "formdata: " + formFieldName + " | fileName: " + fileName + " | contentType: " + contentType + " | source: " + file.getAbsolutePath());
            builder.addFormDataPart(formFieldName, fileName, RequestBody.create(MediaType.parse(contentType), file));
            ProgressRequestBody body = new ProgressRequestBody(builder.build(), request, listener);


            Request req = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            final OkHttpClient client = new OkHttpClient();
            final Call call = client.newCall(req);
            // Synchronous: the worker thread waits here for the response.
            final Response response = FirebasePerfOkHttpClient.execute(call);
            try {
                processResponse(request, response);
            } finally {
                // The response is closed even when processResponse throws, which frees the
                // connection before any retry.
                response.close();
            }

            // Reached whenever processResponse returns, whether it reported success, an HTTP error
            // or a cancel.
            Resources res = application.getResources();
            application.trackTimingEvent(res.getString(R.string.ga_category_speed_file),
                    res.getString(R.string.ga_label_speed_up), System.currentTimeMillis() - startTime);
        } catch (SocketTimeoutException ste) {
            Logger.warn(TAG, "SocketTimeoutException", ste);
            retryOnTimeout(request);
        } catch (IOException ioe) {
            Logger.warn(TAG, "IOException", ioe);
            retryOnTimeout(request);
        } catch (Exception ex) {
            Logger.warn(TAG, "Exception", ex);
            retryOnTimeout(request);
        }
    }

    /**
     * Counts the file part as one boundary, its header and the file's bytes. For example, a
     * 30-byte boundary, a 120-byte header and a 10,000-byte file come to 10,150.
     */
    private long calculateFileLength(File file) throws UnsupportedEncodingException {
        long contentLength = 0L;
        contentLength += boundaryBytes.length;
        contentLength += buildFileHeader().length;
        contentLength += file.length();
        return contentLength;
    }

    /**
     * The header ends with a blank line (CRLF CRLF) so that the file bytes follow directly.
     * utf8Encoding starts true and nothing here changes it.
     */
    private byte[] buildFileHeader() throws UnsupportedEncodingException {

        String header = "Content-Disposition: form-data; name=\"" + formFieldName + "\"; filename=\"" + fileName + "\"\r\n" + "Content-Type: " + contentType + "\r\n\r\n";

        return header.getBytes((utf8Encoding) ? "UTF-8" : "US-ASCII");

    }

    private byte[] buildFieldPart(String fieldName, String value) throws UnsupportedEncodingException {
        String field = "Content-Disposition: form-data; name=\"" + fieldName + "\"\r\n\r\n" + value;
        return field.getBytes((utf8Encoding) ? "UTF-8" : "US-ASCII");

    }

    /**
     * Each field adds one boundary plus its disposition header and value; an empty map adds 0.
     */
    private long calculateFieldsLength(UploadRequest request) throws UnsupportedEncodingException {
        long fieldLength = 0L;
        if (!request.getFormData().isEmpty()) {
            for (Map.Entry<String, String> entry : request.getFormData().entrySet()) {
                fieldLength += boundaryBytes.length;
                fieldLength += buildFieldPart(entry.getKey(), entry.getValue()).length;
            }
        }
        return fieldLength;
    }

    /**
     * The total is the fields, plus the file part, plus the closing boundary.
     */
    private long calculateTotalLength(UploadRequest request, File file) throws UnsupportedEncodingException {
        long contentLength = 0L;
        contentLength += calculateFieldsLength(request);
        contentLength += calculateFileLength(file);
        contentLength += closingBytes.length;
        return contentLength;
    }

    /**
     * prepare for upload
     */
    private void prepareUpload(UploadRequest request, File file) {
        // With a 13-digit millisecond clock, the boundary string is 24 characters, so the opening
        // line is 30 bytes and the closing line is 32.
        String boundary = "UploadFile " + System.currentTimeMillis();
        boundaryBytes = ("\r\n--" + boundary + "\r\n").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        closingBytes = ("\r\n--" + boundary + "--\r\n").getBytes(java.nio.charset.StandardCharsets.US_ASCII);

        // if no content-type was passed, try guessing it
        contentType = request.getContentType();
        if (TextUtils.isEmpty(contentType)) {
            contentType = guessMimeType(file);
        }
        // Falls back to the file's own name, which for a resized image is the name of the copy.
        fileName = request.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = file.getName();
        }

        formFieldName = request.getFormFieldName();
        if (TextUtils.isEmpty(formFieldName)) {
            formFieldName = "data";// default form field name
        }

        // A failure in the length calculation is logged and does not stop the upload.
        try {
            calculateTotalLength(request, file);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Reports error 1008 and returns true for a cancelled request. The check runs before
     * connecting and again before the response is read, so a cancel made during the transfer takes
     * effect only after the server answers.
     */
    private boolean abortIfCancelled(UploadRequest request) {
        if (request.isCancelled()) {
            notifyError(request, 1008, "UploadManager cancelled");
            return true;
        }
        return false;
    }

    /**
     * handle the server response of the upload
     */
    private void processResponse(UploadRequest request, Response response) throws Exception {
        if (abortIfCancelled(request)) return;

        int responseCode = response.code();
        Logger.debug(TAG, "responseCode: " + responseCode);
        // Statuses 200 and 206 count as success only with a non-empty body; an empty body is
        // reported as error 500. Statuses 503, 500 and 416 are passed on under their own codes,
        // and any other status goes out as 1002 with the status in the message.
        switch (responseCode) {
            case HttpURLConnection.HTTP_PARTIAL:
            case HttpURLConnection.HTTP_OK:
                String responseString = "";
                if (response.body() != null) {
                    // string() reads the whole body into memory, and an IOException here leads
                    // back into the retry path.
                    responseString = response.body().string();
                }
                Logger.info(TAG, "processResponse response: " + responseString);
                if (TextUtils.isEmpty(responseString)) {
                    notifyError(request, 500, "response empty");
                } else {
                    notifySuccess(request, responseString);
                }
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                notifyError(request, 503, (connection != null ? connection.getResponseMessage() : ""));
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                notifyError(request, 500, (connection != null ? connection.getResponseMessage() : ""));
                break;
            case 416:
                notifyError(request, 416, (connection != null ? connection.getResponseMessage() : ""));
                break;
            default:
                notifyError(request, 1002, "Unhandled HTTP response:"
                        + responseCode + " message:" + (connection != null ? connection.getResponseMessage() : ""));
                break;
        }
    }

    /**
     * The callback is posted to the main thread and runs there asynchronously.
     */
    public void notifySuccess(final UploadRequest request, String response) {
        listener.notifySuccess(request, response);
        request.setState(UploadRequest.STATE_COMPLETE);
    }

    public void notifyError(final UploadRequest request, final int errorCode, final String message) {
        Logger.warn(TAG, "Upload File Error: " + message);
        request.setState(UploadRequest.STATE_FAILED);
        listener.notifyError(request, errorCode, message);
    }

    public void updateState(UploadRequest request, int state) {
        request.setState(state);
    }

    /**
     * Entry point called by UploadQueue's worker. The start is announced before the file is
     * checked, so a listener sees onStart even for a missing file that is then followed by error
     * 1001.
     */
    public void upload(UploadRequest request) {
        // Taken before the file is resolved, so time spent resizing counts in the timing event.
        startTime = System.currentTimeMillis();
        updateState(request, UploadRequest.STATE_STARTED);
        listener.notifyStart(request);
        // resolve source file
        file = resolveUploadFile(request);
        if (file == null || !file.exists()) {
            notifyError(request, 1001, "Could not find file at path: " + request.getTag());
        } else {
            prepareUpload(request, file);
            doUpload(request);
        }
        Logger.debug(TAG, "end upload");
    }
}
