package com.jalrolix.mocha.helper.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.util.Logger;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /** Writes the bitmap to the path (creating its folder); null when it cannot be written. */
    public static File saveBitmapToPath(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) return null;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
            return file;
        } catch (IOException e) {
            Logger.error(TAG, "saveBitmapToPath", e);
            return null;
        }
    }
}
