/*
 * Empties the VIDEO table through a lazily created shared instance; clear takes the writable
 * handle from DatabaseHelper on each call and logs any failure instead of throwing.
 */
package app.database.dao;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * Videos cached in the VIDEO table.
 */
public class MediaCache {
    private static final String TAG = MediaCache.class.getSimpleName();
    private static MediaCache instance;

    private MediaCache(ApplicationController application) {
        application.getDatabase();
    }

    public static synchronized MediaCache getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new MediaCache(application);
        }
        return instance;
    }

    public void clear() {
        try {
            // A null WHERE clause removes every row.
            DatabaseHelper.getWritableDb().delete("VIDEO", null, null);
        } catch (Exception e) {
            Logger.error(TAG, "clear", e);
        }
    }
}
