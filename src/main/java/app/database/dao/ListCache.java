/*
 * Empties the Channel table through a lazily created shared instance; clear fetches the writable
 * handle from DatabaseHelper on each call and logs any failure instead of throwing.
 */
package app.database.dao;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * Channel list cached in the Channel table.
 */
public class ListCache {
    private static final String TAG = ListCache.class.getSimpleName();
    private static ListCache instance;

    private ListCache(ApplicationController application) {
        application.getDatabase();
    }

    public static synchronized ListCache getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new ListCache(application);
        }
        return instance;
    }

    public void clear() {
        try {
            // A null WHERE clause removes every row.
            DatabaseHelper.getWritableDb().delete("Channel", null, null);
        } catch (Exception e) {
            Logger.error(TAG, "clear", e);
        }
    }
}
