/*
 * Callbacks for one upload. UploadNotifier posts each call to the main thread and skips it when no
 * listener is set.
 */
package com.jalrolix.mocha.network.file;

public interface UploadListener {

    void onStart(UploadRequest request);

    void onProgress(UploadRequest request, long uploadedBytes, long totalBytes, int progress, long speed);

    void onError(UploadRequest request, int errorCode, String errorMessage);

    void onSuccess(UploadRequest request, String response);
}
