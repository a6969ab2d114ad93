/*
 * Holds one FileDownloadQueue built from the application and forwards download requests to it.
 */
package com.jalrolix.mocha.network.file;

import com.jalrolix.mocha.app.ApplicationController;

public class DownloadManager {
    private FileDownloadQueue fileDownloader;
    private ApplicationController application;

    public DownloadManager(ApplicationController application) {
        this.application = application;
        // Created once per manager, so every enqueue on it goes to the same queue.
        fileDownloader = new FileDownloadQueue(this.application);
    }

    public void enqueue(FileDownloadRequest downloadRequest) throws IllegalArgumentException {
        if (downloadRequest != null) {
            fileDownloader.enqueue(downloadRequest);
        } else {
            // Null requests are rejected here, before they reach the queue.
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }
    }
}
