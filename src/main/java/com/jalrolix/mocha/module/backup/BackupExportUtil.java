package com.jalrolix.mocha.module.backup;

import android.os.StatFs;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Export steps of the chat backup: the thread line, the zip of the text file, and the free space
 * left for them.
 */
final class BackupExportUtil {

    private BackupExportUtil() {
    }

    /**
     * The inverse of BackupDataUtils.populateMessage, which reads these fields back.
     */
    static void fillBackupThread(ThreadModel thread, BackupMessage2 message) {
        message.setThreadName(thread.getThreadName());
        message.setThreadType(thread.getThreadType() + 100);
        message.setThreadMode(thread.getThreadMode());
        message.setGroupStatus(thread.getGroupStatus());
        message.setServerId(thread.getServerId());
        if (thread.getMembers() != null) {
            message.setMembers(TextUtils.join(",", thread.getMembers()));
        }
        if (thread.getAddedMembers() != null) {
            message.setPendingMembers(TextUtils.join(",", thread.getAddedMembers()));
        }
        message.setUnreadCount(thread.getUnreadCount());
        message.setDraftText(thread.getDraftText());
        message.setDraftMessage(thread.getDraftMessage());
        if (thread.getDraft() != null) {
            message.setDraftContent(thread.getDraft().toJson());
        }
        message.setSeenTime(thread.getSeenTime());
        message.setLastTime(thread.getLastTime());
        message.setStrangerState(thread.isStranger() ? 1 : 0);
    }

    static long getAvailableStorage() {
        StatFs stat = new StatFs(ApplicationController.getApp().getFilesDir().getPath());
        return stat.getAvailableBytes();
    }

    static void zipFile(File source, File zip, String entryName) throws IOException {
        try (FileInputStream in = new FileInputStream(source);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entryName));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
        }
    }
}
