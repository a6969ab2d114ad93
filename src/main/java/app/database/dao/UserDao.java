/*
 * Serializes the account with Gson into the content column and reads back the row with the highest
 * id. insert stores the new row id on the object through setDbId, and getCurrentUser sets it from
 * the row it reads. update falls back to insert while that id is not positive. A lazily created
 * shared instance holds the database handles, and errors are logged, not thrown.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;

/**
 * Keeps the signed-in account in the "user" table as Gson JSON, one row per account.
 */
public class UserDao {
    private static final String TAG = UserDao.class.getSimpleName();
    private static UserDao instance;
    private final Gson gson = new Gson();
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    private UserDao(ApplicationController application) {
        application.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
        writableDb = DatabaseHelper.getWritableDb();
    }

    public static synchronized UserDao getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new UserDao(application);
        }
        return instance;
    }

    /**
     * The most recently inserted account, or null when none is stored.
     */
    public UserInfo2 getCurrentUser() {
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery("SELECT id, content FROM user ORDER BY id DESC LIMIT 1", null);
            if (cursor.moveToFirst()) {
                // Gson returns null for null content, so setDbId is skipped and null is returned.
                UserInfo2 user = gson.fromJson(cursor.getString(1), UserInfo2.class);
                if (user != null) {
                    user.setDbId(cursor.getLong(0));
                }
                return user;
            }
        } catch (Exception e) {
            Logger.error(TAG, "getCurrentUser", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void insert(UserInfo2 user) {
        try {
            ContentValues values = new ContentValues();
            values.put("content", gson.toJson(user));
            // A failed insert stores -1, which update treats as never stored, so the next update
            // tries insert again.
            user.setDbId(writableDb.insert("user", null, values));
        } catch (Exception e) {
            Logger.error(TAG, "insert", e);
        }
    }

    /**
     * A user that was never stored is inserted instead.
     */
    public void update(UserInfo2 user) {
        if (user == null) {
            return;
        }
        // Example: a user with dbId 0 or -1 goes to insert; one with dbId 4 updates the row with
        // id 4, and if no such row exists nothing is written.
        if (user.getDbId() <= 0) {
            insert(user);
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("content", gson.toJson(user));
            writableDb.update("user", values, "id = ?", new String[]{String.valueOf(user.getDbId())});
        } catch (Exception e) {
            Logger.error(TAG, "update", e);
        }
    }
}
