/*
 * Process-wide handle that empties the block_number table. getInstance creates it once under a
 * lock, and clear deletes every row through DatabaseHelper's shared writable database.
 */
package app.database.dao;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * The block_number table as a whole.
 */
public class BlockNumberTable {
    private static final String TAG = BlockNumberTable.class.getSimpleName();
    private static BlockNumberTable instance;

    private BlockNumberTable(ApplicationController application) {
        application.getDatabase();
    }

    public static synchronized BlockNumberTable getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new BlockNumberTable(application);
        }
        return instance;
    }

    public void clear() {
        try {
            // The null where clause deletes all rows; failures are logged and not rethrown.
            DatabaseHelper.getWritableDb().delete("block_number", null, null);
        } catch (Exception e) {
            Logger.error(TAG, "clear", e);
        }
    }
}
