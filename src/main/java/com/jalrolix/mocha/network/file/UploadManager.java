/*
 * Thin entry point over an UploadQueue it creates itself, so each manager starts its own
 * background upload thread. Requests are rejected only when they are null, and cancellation is
 * forwarded to the queue by sequence id or by chat message.
 */
package com.jalrolix.mocha.network.file;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;

public class UploadManager {

    private UploadQueue uploadQueue;
    private ApplicationController application;

    public UploadManager(ApplicationController app) {
        application = app;
        uploadQueue = new UploadQueue(application);
    }

    /**
     * Add an upload request to the upload queue.
     *
     * @param request The upload request to enqueue
     */
    public void upload(UploadRequest request) throws IllegalArgumentException {
        // A null request throws here, whereas UploadQueue.enqueue would ignore it silently.
        if (request == null) {
            throw new IllegalArgumentException("UploadRequest cannot be null");
        }
        uploadQueue.enqueue(request);
    }

    public void cancelById(int id) {
        uploadQueue.cancelById(id);
    }

    public void cancelByMessage(ChatMessage2 chatMessage) {
        uploadQueue.cancelByMessage(chatMessage);
    }
}
