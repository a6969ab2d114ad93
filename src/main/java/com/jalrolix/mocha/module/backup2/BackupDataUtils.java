/*
 * Rebuilds a ThreadModel from one backed-up thread record, and extracts a backup ZIP archive into
 * the application's files directory. populateMessage copies the BackupMessage2 fields onto a
 * thread it is given, turning comma-joined member strings into lists. unzip streams each archive
 * entry to a file under the files directory, using isInsideDir to skip any entry whose canonical
 * path would land outside that directory.
 */
package com.jalrolix.mocha.module.backup2;

import android.text.TextUtils;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.backup.BackupMessage2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BackupDataUtils {
    public static final String TAG = "c";

    /**
     * Mutates the passed thread and returns that same instance; a field whose backup value is
     * empty leaves the thread's members or pending members untouched rather than clearing them.
     */
    public static ThreadModel populateMessage(ThreadModel mThread, BackupMessage2 message) {
        mThread.setThreadName(message.getThreadName());
        mThread.setGroupStatus(message.getGroupStatus());
        // The backup stores thread types offset by 100, so a stored 101 becomes type 1 here.
        mThread.setThreadType(message.getThreadType() - 100);
        mThread.setDraftText(message.getDraftText());
        String members = message.getMembers();
        if (!TextUtils.isEmpty(members)) {
            ArrayList<String> mMembers = new ArrayList<>();
            // String.split drops trailing empty strings, so "a,b," yields two members, while
            // "a,,b" keeps an empty middle member.
            String[] listMember = members.split(",");
            for (String item : listMember) {
                mMembers.add(item);
            }
            mThread.setMembers(mMembers);
        }
        mThread.setUnreadCount(message.getUnreadCount());
        mThread.setDraftMessage(message.getDraftMessage());
        mThread.setSeenTime(message.getSeenTime());
        mThread.setServerId(message.getServerId());
        mThread.setLastTime(message.getLastTime());
        String pendingMembers = message.getPendingMembers();
        if (!TextUtils.isEmpty(pendingMembers)) {
            ArrayList<String> mPendingMembers = new ArrayList<>();
            String[] listPendingMember = pendingMembers.split(",");
            for (String item : listPendingMember) {
                mPendingMembers.add(item);
            }
            mThread.setPendingMembers(mPendingMembers);
        }
        mThread.setDraftContent(message.getDraftContent());
        mThread.setThreadMode(message.getThreadMode());
        return mThread;
    }

    /**
     * Any exception during extraction is swallowed, so a corrupt or partial archive leaves only
     * the entries written so far; callers must check for the expected output file themselves.
     */
    public static void unzip(File archive) {
        ZipInputStream zipStream = null;
        FileInputStream fStream = null;
        try {
            byte b[];
            int n;
            fStream = new FileInputStream(archive);
            zipStream = new ZipInputStream(fStream);
            ZipEntry entry;
            String entryName;
            // Entry names are resolved against the files directory, so an entry named
            // "backup_message.txt" ends up beside the other backup files.
            File baseDir = ApplicationController.getInstance().getFilesDir();
            while ((entry = zipStream.getNextEntry()) != null) {
                entryName = entry.getName();
                if (entry.isDirectory()) {
                    File dir = new File(baseDir, entryName);
                    // Directory entries outside the base are skipped, and existing directories are
                    // not recreated.
                    if (!isInsideDir(baseDir, dir)) {
                        continue;
                    }
                    if (!dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    continue;
                }
                File outFile = new File(baseDir, entryName);
                if (!isInsideDir(baseDir, outFile)) {
                    continue;
                }
                FileOutputStream fout;
                // A fresh 1 KB buffer is allocated per file entry; each entry is copied until read
                // returns -1 at the entry's end.
                b = new byte[1024];
                fout = new FileOutputStream(outFile);
                try {
                    while ((n = zipStream.read(b)) != -1) {
                        fout.write(b, 0, n);
                    }
                    zipStream.closeEntry();
                } finally {
                    // Closing in finally releases the output file even when reading the entry
                    // throws.
                    fout.close();
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (Exception e) {
                    Logger.exception(TAG, "unzipToInternalStorage Exception", e);
                }
            }
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (Exception e) {
                    Logger.exception(TAG, "unzipToInternalStorage Exception", e);
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first; with base
     * "/x/files", "/x/files/a" passes but "/x/files2/a" fails because the check requires base plus
     * a separator.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

}
