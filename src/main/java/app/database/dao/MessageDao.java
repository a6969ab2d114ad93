/*
 * Removes every row of the message table through a lazily created shared instance; the writable
 * handle is fetched from DatabaseHelper on each call and errors are only logged.
 */
package app.database.dao;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * Rows of the message table as a whole.
 */
public class MessageDao {
    private static final String TAG = MessageDao.class.getSimpleName();
    private static MessageDao instance;

    /**
     * getDatabase is called and its result discarded; the instance keeps no other state.
     */
    private MessageDao(ApplicationController application) {
        application.getDatabase();
    }

    public static synchronized MessageDao getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new MessageDao(application);
        }
        return instance;
    }

    public void deleteAllMessages() {
        try {
            DatabaseHelper.getWritableDb().delete("message", null, null);
        } catch (Exception e) {
            Logger.error(TAG, "deleteAllMessages", e);
        }
    }
}
