/*
 * Static entry point to the backup module: forwards cancel, status and download requests to the
 * BackupManager singleton, lists backups through FileServiceImpl, and holds a process-wide active
 * flag.
 */
package com.jalrolix.mocha.module.backup2;

import api.callback.FileServiceImpl;
import app.game.iq.http.HttpCallback;

public class BackupHelper {

    /**
     * Changed only through setActive; nothing in this class reads it except isActive.
     */
    private static boolean active = false;

    public static void cancel() {
        BackupManager.getInstance().cancelTasks();
    }

    /**
     * Requests the backup list from the file service; the result goes only to the given callback.
     */
    public static void logEvent(HttpCallback httpCallback) {
        FileServiceImpl fileService = new FileServiceImpl();
        fileService.listBackups(httpCallback);
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isDownloading() {
        return BackupManager.getInstance().isRunning();
    }

    public static void startDownload(BackupManager.RestoreListener listener,String path) {
        BackupManager.getInstance().startDownload(listener, path);
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
