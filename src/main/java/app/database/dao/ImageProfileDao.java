/*
 * Stores and reads ImageProfile rows in the image_profile table through one lazily created shared
 * instance. Writes go through toValues and reads through query, which selects all columns and maps
 * each row with fromCursor. getCurrentProfile picks out type 1 rows and getAll leaves them out.
 * Every method catches and logs its exceptions, so callers get an empty list, null or an unchanged
 * table instead of an error.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;

import java.util.ArrayList;

/**
 * Profile images in the image_profile table. Type 1 rows are covers; the newest one is the current
 * profile, the other rows make the album.
 */
public class ImageProfileDao {
    private static final String TAG = ImageProfileDao.class.getSimpleName();
    /**
     * Created on the first getInstance call; later calls ignore their argument.
     */
    private static ImageProfileDao instance;
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    /**
     * getDatabase runs first and its result is discarded; both handles are then taken once from
     * DatabaseHelper and kept for the life of the instance.
     */
    private ImageProfileDao(ApplicationController application) {
        application.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
        writableDb = DatabaseHelper.getWritableDb();
    }

    public static synchronized ImageProfileDao getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new ImageProfileDao(application);
        }
        return instance;
    }

    /**
     * The id column is not written here: insert lets the database assign it, and update uses it
     * only in the WHERE clause.
     */
    private ContentValues toValues(ImageProfile item) {
        ContentValues values = new ContentValues();
        values.put("id_server", item.getIdServerString());
        values.put("type", item.getType());
        values.put("path_local", item.getImagePathLocal());
        values.put("image_url", item.getImageUrl());
        values.put("alt_text", item.getAltText());
        values.put("is_uploaded", item.isUploaded() ? 1 : 0);
        values.put("time", item.getTime());
        return values;
    }

    /**
     * Columns are read by position, so this works only with SELECT * on a table whose columns are
     * in the order id, id_server, type, path_local, image_url, alt_text, is_uploaded, time; any
     * nonzero is_uploaded maps to true.
     */
    private ImageProfile fromCursor(Cursor cursor) {
        ImageProfile item = new ImageProfile();
        item.setId(cursor.getLong(0));
        item.setIdServerString(cursor.getString(1));
        item.setType(cursor.getInt(2));
        item.setImagePathLocal(cursor.getString(3));
        item.setImageUrl(cursor.getString(4));
        item.setAltText(cursor.getString(5));
        item.setUploaded(cursor.getInt(6) != 0);
        item.setTime(cursor.getLong(7));
        return item;
    }

    /**
     * Never returns null: a failed query logs the error and returns the rows read so far, possibly
     * none, and the cursor is closed on every path.
     */
    private ArrayList<ImageProfile> query(String sql, String[] args) {
        ArrayList<ImageProfile> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            Logger.error(TAG, "query", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The album, newest first.
     */
    public ArrayList<ImageProfile> getAll() {
        return query("SELECT * FROM image_profile WHERE type != ? ORDER BY id DESC", new String[]{"1"});
    }

    public ImageProfile getCurrentProfile() {
        // Highest id among type 1 rows wins, so with cover rows of ids 3 and 7 the row with id 7
        // is returned.
        ArrayList<ImageProfile> list = query("SELECT * FROM image_profile WHERE type = ? ORDER BY id DESC LIMIT 1", new String[]{"1"});
        return list.isEmpty() ? null : list.get(0);
    }

    public void insert(ImageProfile item) {
        try {
            // The new row id is written back into item so a later update or delete can find the
            // row; an insert that fails sets it to -1.
            item.setId(writableDb.insert("image_profile", null, toValues(item)));
        } catch (Exception e) {
            Logger.error(TAG, "insert", e);
        }
    }

    public void insertList(ArrayList<ImageProfile> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        try {
            // One transaction covers the whole list; the success mark is set only after the loop,
            // so an exception from any insert leaves it unset and endTransaction rolls back.
            writableDb.beginTransaction();
            try {
                for (ImageProfile item : items) {
                    item.setId(writableDb.insert("image_profile", null, toValues(item)));
                }
                writableDb.setTransactionSuccessful();
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.error(TAG, "insertList", e);
        }
    }

    public void update(ImageProfile item) {
        try {
            writableDb.update("image_profile", toValues(item), "id = ?", new String[]{String.valueOf(item.getId())});
        } catch (Exception e) {
            Logger.error(TAG, "update", e);
        }
    }

    public void delete(ImageProfile item) {
        try {
            writableDb.delete("image_profile", "id = ?", new String[]{String.valueOf(item.getId())});
        } catch (Exception e) {
            Logger.error(TAG, "delete", e);
        }
    }

    public void deleteAll() {
        try {
            writableDb.delete("image_profile", null, null);
        } catch (Exception e) {
            Logger.error(TAG, "deleteAll", e);
        }
    }
}
