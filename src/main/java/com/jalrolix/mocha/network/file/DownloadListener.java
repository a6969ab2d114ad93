/*
 * Callbacks for one file download, each given the request, reporting completion, failure or byte
 * progress.
 */
package com.jalrolix.mocha.network.file;

public interface DownloadListener {
    void onComplete(FileDownloadRequest downloadRequest);

    void onError(FileDownloadRequest downloadRequest, int errorCode, final String errorMessage);

    void onProgress(FileDownloadRequest downloadRequest, long totalBytes,
                    long downloadedBytes, int progress);
}
