/*
 * Persists call logs in two tables: call_history holds one summary row per entry, and
 * call_history_detail holds individual calls linked to a summary through history_id. A single
 * instance keeps read and write handles from DatabaseHelper. Reads rebuild model objects by column
 * position, and writes convert them to ContentValues. Inserting a summary stores the generated row
 * id back into the object. A detail is linked by setting its call id to that value before
 * insertDetail, and deleteHistory and getDetailsOfHistory match on the same value. Errors are
 * logged and swallowed.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.callhistory.CallHistory;
import com.jalrolix.mocha.database.model.callhistory.CallHistoryDetail;

import java.util.ArrayList;

public class CallHistoryDao {
    private static String logTag = "b";
    private static CallHistoryDao instance;
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase writeDatabase;

    private void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    private CallHistoryDao(ApplicationController app) {
        app.getDatabase();
        writeDatabase = DatabaseHelper.getWriteDatabase();
        app.getDatabase();
        readDatabase = DatabaseHelper.getReadDatabase();
    }


    /**
     * Synchronized lazy singleton. The app passed to the first call builds it, and arguments in
     * later calls are ignored.
     */
    public static synchronized CallHistoryDao getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new CallHistoryDao(app);
        }
        return instance;
    }

    public void deleteAllDetails() {
        try {
            String sql = "DELETE FROM call_history_detail";
            writeDatabase.execSQL(sql);
        } catch (Exception ex) {
            Logger.d(logTag, "Exception", ex);
        }
    }

    public void deleteAllHistory() {
        try {
            String sql = "DELETE FROM call_history";
            writeDatabase.execSQL(sql);
        } catch (Exception ex) {
            Logger.d(logTag, "Exception", ex);
        }
    }

    /**
     * Deletes the summary and all its details in one transaction. If either delete throws, the
     * successful flag is never set and endTransaction rolls back both, so a summary is not removed
     * while its details remain. Without a write handle this does nothing.
     */
    public void deleteHistory(CallHistory callHistory) {
        try {
            if (writeDatabase == null) {
                return;
            }
            writeDatabase.beginTransaction();
            try {
                String whereClause = "id = " + callHistory.getId();
                writeDatabase.delete("call_history", whereClause, null);
                whereClause = "history_id = " + callHistory.getId();
                writeDatabase.delete("call_history_detail", whereClause, null);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(logTag, "Exception", e);
            } finally {
                writeDatabase.endTransaction();
            }
        } catch (Exception e2) {
            Logger.d(logTag, "Exception", e2);
        }
    }

    /**
     * Returns rows newest first by id. Returns an empty list, never null, when the table is empty
     * or the query fails, and rows read before an exception are kept.
     */
    public ArrayList<CallHistory> getAllHistory() {
        String sql = "SELECT * FROM call_history ORDER BY id DESC";
        Cursor cursor = null;
        ArrayList<CallHistory> list = new ArrayList<>();
        try {
            cursor = readDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    CallHistory callHistory = historyFromCursor(cursor);
                    Logger.log(logTag, "getCallHistoryFromCursor: " + callHistory.toString());
                    list.add(callHistory);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.d(logTag, "getLimitMessagesOfThread", e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns the details for one summary, newest first. An id with no matching rows gives an
     * empty list.
     */
    public ArrayList<CallHistoryDetail> getDetailsOfHistory(long historyId) {
        String sql = "SELECT * FROM call_history_detail"
                + " WHERE history_id"
                + " = " + historyId
                + " ORDER BY id DESC";
        ArrayList<CallHistoryDetail> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = readDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(detailFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Logger.d(logTag, "Exception", ex);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * The highest id is taken as the latest entry. Returns null when the table is empty or the
     * query fails.
     */
    public CallHistory getLastHistory() {
        String sql = "SELECT * FROM call_history ORDER BY id DESC LIMIT 1";
        Cursor cursor = null;
        CallHistory callHistory = null;
        try {
            cursor = readDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                callHistory = historyFromCursor(cursor);
            }
        } catch (Exception e) {
            Logger.d(logTag, "getLimitMessagesOfThread", e);
        } finally {
            closeCursor(cursor);
        }
        return callHistory;
    }

    public void insertHistory(CallHistory callHistory) {
        try {
            ContentValues values = historyToValues(callHistory);
            // When the insert fails, insert returns -1, and that value is stored as the id, so
            // callers can detect a failed insert by an id of -1.
            long id = writeDatabase.insert("call_history", null, values);
            callHistory.setId(id);
        } catch (Exception ex) {
            Logger.d(logTag, "Exception", ex);
        }
    }

    public void insertDetail(CallHistoryDetail callHistoryDetail) {
        try {
            ContentValues values = detailToValues(callHistoryDetail);
            long id = writeDatabase.insert("call_history_detail", null, values);
            callHistoryDetail.setId(id);
        } catch (Exception ex) {
            Logger.d(logTag, "Exception", ex);
        }
    }

    public void updateHistory(CallHistory callHistory) {
        // Matches on the stored id. historyToValues leaves id out, so the row keeps its id while
        // every other column is overwritten with the object's current values.
        String selection = "id = " + callHistory.getId();
        try {
            ContentValues values = historyToValues(callHistory);
            writeDatabase.update("call_history", values, selection, null);
        } catch (Exception ex) {
            Logger.d(logTag, "Exception", ex);
        }
    }

    /**
     * Reads by position, so each index must match the table's column order, with id expected at 0
     * and count at 8. Adding or reordering columns shifts these reads.
     */
    private CallHistory historyFromCursor(Cursor cursor) {
        CallHistory item = new CallHistory();
        item.setId(cursor.getLong(0));
        item.setFriend(cursor.getString(1));
        item.setOwner(cursor.getString(2));
        item.setCallDirection(cursor.getInt(3));
        item.setCallState(cursor.getInt(4));
        item.setCallOut(cursor.getInt(5));
        item.setCallTime(cursor.getLong(6));
        item.setDuration(cursor.getInt(7));
        item.setCount(cursor.getInt(8));
        return item;
    }

    /**
     * Same positional reading for details, with the linked summary id at position 1 stored as the
     * call id.
     */
    private CallHistoryDetail detailFromCursor(Cursor cursor) {
        CallHistoryDetail item = new CallHistoryDetail();
        item.setId(cursor.getLong(0));
        item.setCallId(cursor.getLong(1));
        item.setFriend(cursor.getString(2));
        item.setOwner(cursor.getString(3));
        item.setCallDirection(cursor.getInt(4));
        item.setCallState(cursor.getInt(5));
        item.setCallOut(cursor.getInt(6));
        item.setCallTime(cursor.getLong(7));
        item.setDuration(cursor.getInt(8));
        return item;
    }

    /**
     * Leaves id out so that insert lets the database assign it and update never changes it.
     */
    private ContentValues historyToValues(CallHistory item) {
        ContentValues values = new ContentValues();
        values.put("friend_number", item.getFriend());
        values.put("owner_number", item.getOwner());
        values.put("direction", item.getCallDirection());
        values.put("state", item.getCallState());
        values.put("call_out", item.getCallOut());
        values.put("time", item.getCallTime());
        values.put("duration", item.getDuration());
        values.put("count", item.getCount());
        return values;
    }

    private ContentValues detailToValues(CallHistoryDetail item) {
        ContentValues values = new ContentValues();
        values.put("history_id", item.getCallId());
        values.put("friend_number", item.getFriend());
        values.put("owner_number", item.getOwner());
        values.put("direction", item.getCallDirection());
        values.put("state", item.getCallState());
        values.put("call_out", item.getCallOut());
        values.put("time", item.getCallTime());
        values.put("duration", item.getDuration());
        return values;
    }
}
