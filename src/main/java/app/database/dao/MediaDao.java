/*
 * Maps MediaModel objects to and from rows of the allmodel table and serves them through one
 * shared instance. Reads go through readableDb and writes through writableDb. Both handles are
 * fetched from DatabaseHelper once, when getInstance first builds the object. readMedia and
 * toContentValues are the two halves of the row mapping used by the query and insert methods. The
 * public methods catch and log database exceptions instead of throwing them.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;

import java.util.ArrayList;

public class MediaDao {
    private static String TAG = "v";
    private static MediaDao instance;
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    /**
     * The result of each getDatabase call is not kept. Only the static DatabaseHelper handles are
     * stored, and they stay fixed for the life of the instance.
     */
    private MediaDao(ApplicationController application) {
        application.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
        application.getDatabase();
        writableDb = DatabaseHelper.getWritableDb();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls ignore the
     * argument and return the existing object.
     */
    public static synchronized MediaDao getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new MediaDao(application);
        }
        return instance;
    }

    /**
     * Reads by column position, not by name, so the table's columns must be in the order id, name,
     * singer, image, media_url, url, type, crbt_code, crbt_price. A different order would fill the
     * wrong fields.
     */
    private MediaModel readMedia(Cursor cursor) {
        MediaModel item = new MediaModel();
        item.setId(cursor.getString(0));
        item.setName(cursor.getString(1));
        item.setSinger(cursor.getString(2));
        item.setImage(cursor.getString(3));
        item.setMedia_url(cursor.getString(4));
        item.setUrl(cursor.getString(5));
        item.setType(cursor.getInt(6));
        item.setCrbtCode(cursor.getString(7));
        item.setCrbtPrice(cursor.getString(8));
        return item;
    }

    /**
     * Keys by column name, so the order of these puts does not matter, unlike the positional reads
     * in readMedia.
     */
    private ContentValues toContentValues(MediaModel media) {
        ContentValues values = new ContentValues();
        values.put("id", media.getId());
        values.put("name", media.getName());
        values.put("singer", media.getSinger());
        values.put("media_url", media.getMedia_url());
        values.put("url", media.getUrl());
        values.put("image", media.getImage());
        values.put("type", media.getType());
        values.put("crbt_code", media.getCrbtCode());
        values.put("crbt_price", media.getCrbtPrice());
        return values;
    }

    public void deleteAllMedia() {
        try {
            writableDb.execSQL("DELETE FROM allmodel");
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
    }

    /**
     * Returns null, not an empty list, when the handle is missing, the table is empty, or the
     * query fails, so callers must check for null. The finally block closes the cursor in every
     * case.
     */
    public ArrayList<MediaModel> getAllMedia() {
        ArrayList<MediaModel> list = null;
        Cursor cursor = null;
        try {
            if (readableDb == null) return null;
            cursor = readableDb.rawQuery("SELECT * FROM allmodel", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        MediaModel item = readMedia(cursor);
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }


    /**
     * A null id or handle gives null without querying. If several rows share the id, only the
     * first row the cursor returns is mapped.
     */
    public MediaModel findById(String id) {
        if (readableDb == null || id == null) return null;
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery("SELECT * FROM allmodel WHERE id = ?", new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                return readMedia(cursor);
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * All rows go into one transaction. If anything throws inside the loop,
     * setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. A row the
     * database rejects makes insert return -1 rather than throw, so only that row is skipped. A
     * null or empty list returns before any transaction is opened.
     */
    public void insertMedia(ArrayList<MediaModel> list) {
        if (list == null || list.isEmpty()) return;
        try {
            writableDb.beginTransaction();
            try {
                ContentValues values;
                for (MediaModel item : list) {
                    values = toContentValues(item);
                    writableDb.insert("allmodel", null, values);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(TAG, "Exception", e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
    }
}
