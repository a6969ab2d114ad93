/*
 * Process-wide handle for the block_number table, the same table BlockNumberTable clears.
 * getInstance builds one instance under a lock and keeps it.
 */
package app.database.dao;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * Blocked numbers kept for the account in the block_number table.
 */
public class BlockedCache {
    private static final String TAG = BlockedCache.class.getSimpleName();
    private static BlockedCache instance;

    private BlockedCache(ApplicationController application) {
        application.getDatabase();
    }

    public static synchronized BlockedCache getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new BlockedCache(application);
        }
        return instance;
    }

    public void clear() {
        try {
            // Deletes every row with a null where clause; a database error is logged and
            // swallowed.
            DatabaseHelper.getWritableDb().delete("block_number", null, null);
        } catch (Exception e) {
            Logger.error(TAG, "clear", e);
        }
    }
}
