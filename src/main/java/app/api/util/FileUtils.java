package app.api.util;

import android.text.TextUtils;

import app.util.Logger;

import java.io.File;

/**
 * File housekeeping for the api layer (temporary media made for uploads and the like).
 */
public final class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    private FileUtils() {
    }

    /**
     * Deletes the file at the path, or a directory with everything in it. Returns true when nothing
     * is left at the path afterwards.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null) return false;
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        boolean deleted = file.delete();
        if (!deleted) {
            Logger.warn(TAG, "could not delete " + file.getAbsolutePath());
        }
        return deleted;
    }
}
