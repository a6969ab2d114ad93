/*
 * Caches poll JSON in the poll table by poll_id through one lazily created shared instance.
 * getPoll and exists both go through getPollJson, and getPoll hands the text to PollManager for
 * parsing. insertPoll writes or replaces a row, while updatePoll changes only an existing one;
 * both report success as a boolean.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.helper.api.PollManager;

/**
 * Polls stored as their JSON, keyed by poll id.
 */
public class PollDao {
    private static final String TAG = PollDao.class.getSimpleName();
    private static PollDao instance;
    /**
     * Kept only so getPoll can reach PollManager.
     */
    private final ApplicationController application;
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    private PollDao(ApplicationController application) {
        this.application = application;
        application.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
        writableDb = DatabaseHelper.getWritableDb();
    }

    public static synchronized PollDao getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new PollDao(application);
        }
        return instance;
    }

    /**
     * Returns the content of the first matching row, or null when no row matches, the query fails
     * or the stored content is null; exists therefore treats a row with null content as absent.
     */
    private String getPollJson(String pollId) {
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery("SELECT content FROM poll WHERE poll_id = ?", new String[]{pollId});
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getPollJson", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The stored poll, or null when there is none or its JSON does not parse.
     */
    public Poll getPoll(String pollId) {
        String json = getPollJson(pollId);
        return json == null ? null : PollManager.getInstance(application).parsePollJson(json);
    }

    public boolean exists(String pollId) {
        return getPollJson(pollId) != null;
    }

    public boolean insertPoll(String pollId, String pollJson) {
        try {
            ContentValues values = new ContentValues();
            values.put("poll_id", pollId);
            values.put("content", pollJson);
            // CONFLICT_REPLACE deletes a row that clashes on a constraint and inserts the new one;
            // only -1, the failure value, counts as false.
            return writableDb.insertWithOnConflict("poll", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            Logger.error(TAG, "insertPoll", e);
            return false;
        }
    }

    public boolean updatePoll(String pollId, String pollJson) {
        try {
            ContentValues values = new ContentValues();
            values.put("content", pollJson);
            // Zero matched rows returns false and nothing is inserted, so a poll that is not
            // stored yet needs insertPoll.
            return writableDb.update("poll", values, "poll_id = ?", new String[]{pollId}) > 0;
        } catch (Exception e) {
            Logger.error(TAG, "updatePoll", e);
            return false;
        }
    }
}
