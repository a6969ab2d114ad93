package com.jalrolix.mocha.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class ImageHelper {

    /** Shows a saved image in the gallery. */
    public static void notifyMediaScan(Context context, File file) {
        if (file != null) FileProviderHelper.scanFile(context, file.getAbsolutePath());
    }

    /** Deletes the local copy of the user's avatar so the new one is loaded. */
    public static boolean removeAvatarFile(Context context, String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }
}
