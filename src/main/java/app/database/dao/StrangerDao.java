/*
 * Stores and loads stranger contacts as ContactEntity rows in STRANGER_TABLE through one shared
 * instance set up the same way as StickerDao. strangerToValues maps an entity to column values for
 * insertStranger and updateStranger. cursorToStranger rebuilds entities by column position for
 * getAllStrangers. Failures are logged rather than thrown.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.helper.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class StrangerDao {
    private static String TAG = "t";
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    private static StrangerDao instance;

    private StrangerDao(ApplicationController application) {
        application.getDatabase();
        writableDb = DatabaseHelper.getWritableDb();
        application.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
    }

    /**
     * Created lazily under the class lock; only the first call's application is used.
     */
    public static synchronized StrangerDao getInstance(
            ApplicationController application) {
        if (instance == null) {
            instance = new StrangerDao(application);
        }
        return instance;
    }

    public void deleteAllStrangers() {
        try {
            writableDb.execSQL("DELETE FROM STRANGER_TABLE");
        } catch (Exception e) {
            Logger.d(TAG, "deleteAllTable", e);
        }
    }

    /**
     * get all stranger entities
     */
    public List<ContactEntity> getAllStrangers() {
        // Returns a non-null list. It is empty when readableDb is null, the table has no rows or
        // the query throws, and it holds the rows read so far if conversion fails midway.
        List<ContactEntity> list = new ArrayList<>();
        Cursor c = null;
        try {
            if (readableDb == null) {
                return list;
            }
            String selectQuery = "SELECT * FROM " + "STRANGER_TABLE";
            c = readableDb
                    .rawQuery(selectQuery, null);
            if (c != null && c.getCount() > 0) {
                list = new ArrayList<>();
                if (c.moveToFirst()) {
                    do {
                        ContactEntity contactEntity = cursorToStranger(c);
                        list.add(contactEntity);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /**
     * Leaves out STRANGER_ID, so an insert takes the returned row id and an update never changes
     * it.
     */
    private ContentValues strangerToValues(ContactEntity item) {
        ContentValues values = new ContentValues();
        values.put("STRANGER_PHONE_NUMBER", item.getPhoneNumber());
        values.put("STRANGER_PHONE_MY_NAME", item.getMyName());
        values.put("STRANGER_PHONE_FRIEND_NAME", item.getFriendName());
        values.put("STRANGER_APP_ID", item.getAppId());
        values.put("STRANGER_UNKNOWN_COLUMN_1", item.getUnknown1());
        values.put("STRANGER_UNKNOWN_COLUMN_2", item.getUnknown2());
        values.put("STRANGER_CREATE_DATE", item.getCreateDate());
        return values;
    }

    /**
     * Matches STRANGER_ID against the entity's id and rewrites every mapped column, including the
     * create date the entity currently holds.
     */
    public void updateStranger(ContactEntity item) {
        if (item == null) return;
        try {
            ContentValues values = strangerToValues(item);
            String whereClause = "STRANGER_ID" + " = " + item.getId();
            writableDb.update("STRANGER_TABLE", values, whereClause, null);
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Replaces any create date on the entity with TimeUtils.getCurrentTime() before mapping. It
     * then stores the returned row id on the entity, which is -1 if insert rejects the row.
     */
    public void insertStranger(ContactEntity item) {
        try {
            item.setCreateDate(TimeUtils.getCurrentTime());
            ContentValues values = strangerToValues(item);
            long id = writableDb.insert("STRANGER_TABLE", null, values);
            item.setId(id);
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Reads columns 0 to 7 by position: id, phone number, my name, friend name, app id, the two
     * unknown columns and the create date.
     */
    public ContactEntity cursorToStranger(Cursor cursor) {
        ContactEntity contactEntity = new ContactEntity();
        contactEntity.setId(cursor.getLong(0));
        contactEntity.setPhoneNumber(cursor.getString(1));
        contactEntity.setMyName(cursor.getString(2));
        contactEntity.setFriendName(cursor.getString(3));
        contactEntity.setAppId(cursor.getString(4));
        contactEntity.setUnknown1(cursor.getString(5));
        contactEntity.setUnknown2(cursor.getString(6));
        contactEntity.setCreateDate(cursor.getLong(7));
        return contactEntity;
    }

    private void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }
}
