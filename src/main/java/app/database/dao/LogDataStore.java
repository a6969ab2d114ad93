/*
 * Queues PipeRecord entries in the log table and hands them back for upload through one lazily
 * created shared instance. insert writes the four record fields, and getAll returns them in
 * ascending id order. A caller that reads getLastId and later calls deleteUpTo with that value
 * leaves rows added after the read in place. Failures are logged, never thrown.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.PipeRecord;

import java.util.ArrayList;

/**
 * Log records waiting for upload, kept in the log table in insertion order.
 */
public class LogDataStore {
    private static final String TAG = LogDataStore.class.getSimpleName();
    private static LogDataStore instance;
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    /**
     * getDatabase is called before the DatabaseHelper handles are taken; the handles are kept for
     * the life of the instance.
     */
    private LogDataStore(ApplicationController application) {
        application.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
        writableDb = DatabaseHelper.getWritableDb();
    }

    public static synchronized LogDataStore getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new LogDataStore(application);
        }
        return instance;
    }

    public void insert(PipeRecord log) {
        try {
            ContentValues values = new ContentValues();
            // log_id holds the record's own id; the table's id column is not set here and is what
            // ordering and deletion use.
            values.put("log_id", log.getId());
            values.put("type", log.getType());
            values.put("value", log.getValue());
            values.put("extra", log.getExtra());
            writableDb.insert("log", null, values);
        } catch (Exception e) {
            Logger.error(TAG, "insert", e);
        }
    }

    public ArrayList<PipeRecord> getAll() {
        ArrayList<PipeRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery("SELECT log_id, type, value, extra FROM log ORDER BY id ASC", null);
            while (cursor.moveToNext()) {
                // Columns 0 to 3 are log_id, type, value and extra; they are passed to the
                // constructor in the order extra, type, value, log_id.
                list.add(new PipeRecord(cursor.getString(3), cursor.getString(1), cursor.getString(2), cursor.getString(0)));
            }
        } catch (Exception e) {
            Logger.error(TAG, "getAll", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The id of the newest record, 0 when there is none.
     */
    public long getLastId() {
        Cursor cursor = null;
        try {
            // An aggregate without GROUP BY returns one row even on an empty table, so the 0 below
            // is reached when an exception is caught.
            cursor = readableDb.rawQuery("SELECT MAX(id) FROM log", null);
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLastId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Deletes the records up to and including lastId; newer ones stay.
     */
    public void deleteUpTo(long lastId) {
        try {
            // Example: with ids 1 to 5 stored and lastId 3, ids 1, 2 and 3 are deleted and 4 and 5
            // remain.
            writableDb.delete("log", "id <= ?", new String[]{String.valueOf(lastId)});
        } catch (Exception e) {
            Logger.error(TAG, "deleteUpTo", e);
        }
    }

    public void deleteAll() {
        try {
            writableDb.delete("log", null, null);
        } catch (Exception e) {
            Logger.error(TAG, "deleteAll", e);
        }
    }
}
