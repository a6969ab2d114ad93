/*
 * Process-wide handle that can empty the image_profile table. The first getInstance call builds it
 * under a lock, and later calls return the same object.
 */
package app.database.dao;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * Profile images cached in the image_profile table.
 */
public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();
    private static ImageCache instance;

    private ImageCache(ApplicationController application) {
        application.getDatabase();
    }

    public static synchronized ImageCache getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    public void clear() {
        try {
            // The null where clause removes every cached image row; errors are only logged.
            DatabaseHelper.getWritableDb().delete("image_profile", null, null);
        } catch (Exception e) {
            Logger.error(TAG, "clear", e);
        }
    }
}
