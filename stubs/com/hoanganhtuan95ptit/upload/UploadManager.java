// Stand-in for the upload widget library (com.hoanganhtuan95ptit:upload, not served): the registry of uploads in progress, one task per file path. The transfer itself runs in the caller's own service,
// which removes the task when it ends.
package com.hoanganhtuan95ptit.upload;

import java.util.HashMap;
import java.util.Map;

public class UploadManager {
    private static UploadManager instance;

    private final Map<String, UploadTask> tasks = new HashMap<>();

    private UploadManager() {
    }

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Records that the file at path is being uploaded. A path that is
     * already in progress keeps its task.
     */
    public synchronized UploadTask upload(String path, String url) {
        UploadTask task = tasks.get(path);
        if (task == null) {
            task = new UploadTask();
            tasks.put(path, task);
        }
        return task;
    }

    public synchronized UploadTask getTask(String path) {
        return tasks.get(path);
    }

    /**
     * Ends the upload of path: its task is marked done and forgotten.
     */
    public synchronized void remove(String path) {
        UploadTask task = tasks.remove(path);
        if (task != null) task.setStatus(UploadTask.Status.DONE);
    }
}
