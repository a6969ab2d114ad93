/*
 * Stores a list of phone numbers in the block_number table of the shared application database and
 * reads it back. A single instance is created on the first getInstance call and holds read and
 * write handles taken from DatabaseHelper. Each public method then runs one statement or one
 * transaction against those handles. Failures are logged and swallowed, so callers never see an
 * exception, only a missing result.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;

import java.util.ArrayList;

public class BlockNumberDao {
    private static BlockNumberDao instance;
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase writeDatabase;
    private static String logTag = BlockNumberTable.class.getSimpleName();

    private void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    private BlockNumberDao(ApplicationController app) {
        app.getDatabase();
        writeDatabase = DatabaseHelper.getWriteDatabase();
        app.getDatabase();
        readDatabase = DatabaseHelper.getReadDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The app argument is
     * used only by the first call and is ignored afterwards.
     */
    public static synchronized BlockNumberDao getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new BlockNumberDao(app);
        }
        return instance;
    }

    public void deleteAllNumbers() {
        try {
            writeDatabase.execSQL("DELETE FROM block_number");
        } catch (Exception ex) {
            Logger.d(logTag, "deleteAllTable", ex);
        }
    }

    public void deleteNumber(String number) {
        try {
            if (writeDatabase == null) {
                return;
            }
            String whereClause = "number =? ";
            // The number is bound as an argument, so every row holding that exact text is removed,
            // duplicates included.
            writeDatabase.delete("block_number", whereClause, new String[]{number});
        } catch (Exception e) {
            Logger.d(logTag, "deleteNumber", e);
        }
    }

    /**
     * Returns null, not an empty list, when the read handle is missing, the table is empty or the
     * query throws, so callers must check for null.
     */
    public ArrayList<String> getAllNumbers() {
        String sql = "SELECT * FROM block_number";
        Cursor cursor = null;
        ArrayList<String> list = null;
        try {
            if (readDatabase == null) {
                return null;
            }
            cursor = readDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        // Column 0 is read by position, so this relies on the number being the
                        // first column of the table.
                        list.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger.d(logTag, "getAllContact", e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public void insertNumbers(ArrayList<String> numbers) {
        if (numbers != null && !numbers.isEmpty()) {
            try {
                // All inserts share one transaction. If any step throws, setTransactionSuccessful
                // is skipped and endTransaction rolls back the whole batch, so a list is stored
                // entirely or not at all. A null or empty list does nothing.
                writeDatabase.beginTransaction();
                try {
                    for (String number : numbers) {
                        ContentValues values = new ContentValues();
                        values.put("number", number);
                        writeDatabase.insert("block_number", null, values);
                    }
                    writeDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.d(logTag, "Transaction", e);
                } finally {
                    writeDatabase.endTransaction();
                }
            } catch (Exception e2) {
                Logger.d(logTag, "insertListNumber", e2);
            }
        }
    }

    public void insertNumber(String number) {
        try {
            if (writeDatabase == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("number", number);
            writeDatabase.insert("block_number", null, values);
        } catch (Exception e) {
            Logger.d(logTag, "insertNumber", e);
        }
    }

}
