package com.jalrolix.mocha.module.backup;

import android.content.Context;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * Entry points of the chat backup for the backup screen. The last outcome (0 nothing to back up,
 * 1 failed) is kept with the last backup time.
 */
public final class BackupManager {

    private BackupManager() {
    }

    public static void startBackup(DatabaseBackup.BackupListener listener, int uploadType) {
        DatabaseBackup.getInstance().startBackup(listener, uploadType);
    }

    public static void cancelBackup() {
        DatabaseBackup.getInstance().cancelBackup();
    }

    public static boolean isRunning() {
        return DatabaseBackup.getInstance().isBackingUp();
    }

    public static void setLastBackupStatus(int status) {
        ApplicationController.getApp().getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE)
                .edit().putInt("BackupLastStatus", status).apply();
    }

    /**
     * The user gave up on a failed backup: its leftover files are removed.
     */
    public static void onBackupFailDismissed() {
        DatabaseBackup.clearBackupFiles();
    }
}
