/*
 * Keeps user configuration as key and value text pairs in the config_user table. A single instance
 * holds read and write handles from DatabaseHelper. Rows are turned into KeyValue objects by
 * column position and back into ContentValues by column name. Most methods log and swallow
 * failures, while updateConfigUser lets exceptions reach the caller.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.KeyValue;

import java.util.ArrayList;

public class ConfigUserDao {
    private static String logTag = "d";
    private static ConfigUserDao instance;
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase writeDatabase;

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private ConfigUserDao(ApplicationController app) {
        app.getDatabase();
        this.readDatabase = DatabaseHelper.getReadDatabase();
        app.getDatabase();
        this.writeDatabase = DatabaseHelper.getWriteDatabase();
    }

    /**
     * Built once on the first call; the app passed in later calls is ignored.
     */
    public static synchronized ConfigUserDao getInstance(ApplicationController app) {
        ConfigUserDao configUserDao;
        synchronized (ConfigUserDao.class) {
            if (instance == null) {
                instance = new ConfigUserDao(app);
            }
            configUserDao = instance;
        }
        return configUserDao;
    }

    public void deleteAllConfigUsers() {
        try {
            this.writeDatabase.execSQL("DELETE FROM config_user");
        } catch (Exception ex) {
            Logger.d(logTag, "deleteAllContact", ex);
        }
    }

    /**
     * Does nothing without a write handle. Rows are matched by key rather than by id, so every row
     * with the given key is removed.
     */
    public void deleteByKey(String key) {
        if (this.writeDatabase != null) {
            try {
                // a null key is matched as the text "null"
                this.writeDatabase.delete("config_user", "key = ?", new String[]{String.valueOf(key)});
            } catch (Exception ex) {
                Logger.d(logTag, "Exception", ex);
            }
        }
    }

    /**
     * Returns null rather than an empty list when the handle is missing, the table is empty or the
     * query fails.
     */
    public ArrayList<KeyValue> getAllConfigUsers() {
        String sql = "SELECT * FROM config_user";
        Cursor cursor = null;
        ArrayList<KeyValue> list = null;
        try {
            if (this.readDatabase == null) {
                return null;
            }
            cursor = this.readDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(configUserFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger.d(logTag, "getAllConfigUser", e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public void insertConfigUser(KeyValue item) {
        try {
            if (this.writeDatabase == null) {
                return;
            }
            ContentValues values = configUserToValues(item);
            // The row id from insert becomes the item's id, or -1 when the insert fails. Nothing
            // here checks for an existing key, so this always attempts to add a new row.
            item.setId(this.writeDatabase.insert("config_user", null, values));
        } catch (Exception e) {
            Logger.d(logTag, "insertKeyValueModel", e);
        }
    }


    /**
     * Expects id at position 0, key at 1 and value at 2, matching the table's column order.
     */
    public KeyValue configUserFromCursor(Cursor cursor) {
        KeyValue item = new KeyValue();
        item.setId(cursor.getLong(0));
        item.setKey(cursor.getString(1));
        item.setValue(cursor.getString(2));
        return item;
    }

    public ContentValues configUserToValues(KeyValue item) {
        ContentValues values = new ContentValues();
        values.put("key", item.getKey());
        values.put("value", item.getValue());
        return values;
    }

    /**
     * Rewrites key and value in every row whose key matches. When no row matches, nothing is
     * written and no row is added, so a new key needs insertConfigUser. Exceptions are not caught
     * here.
     */
    public void updateConfigUser(KeyValue item) {
        ContentValues values = new ContentValues();
        values.put("key", item.getKey());
        values.put("value", item.getValue());
        // a null key is matched as the text "null"
        this.writeDatabase.update("config_user", values, "key = ?", new String[]{String.valueOf(item.getKey())});
    }

}
