/*
 * Stores chat thread records in the thread table, one row per ThreadModel, and writes back
 * selected fields of them. joinIds flattens member id lists to comma-separated text on the way in,
 * and splitIds rebuilds them on the way out. readThread maps columns by position, while
 * threadToValues maps them by name. Each batch update or delete runs in one transaction, so a
 * failure leaves the table as it was. Thread ids come from the row id that insertThread receives,
 * and every update or delete selects its row by that id.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadDao {
    private static String TAG = "u";
    private static ThreadDao instance;
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    private ThreadDao(ApplicationController mApplication) {
        mApplication.getDatabase();
        writableDb = DatabaseHelper.getWritableDb();
        mApplication.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Example: [a, b, c] becomes "a,b,c", with deleteCharAt removing the trailing comma the loop
     * leaves. A null or empty list gives an empty string, which splitIds turns back into an empty
     * list.
     */
    private String joinIds(ArrayList<String> members) {
        if (members != null && members.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String item : members) {
                builder.append(item).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Empty pieces are dropped, so "a,,b," yields [a, b]. Null or empty text yields an empty list,
     * never null.
     */
    private ArrayList<String> splitIds(String memberText) {
        ArrayList<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(memberText)) {
            for (String item : memberText.split(",")) {
                if (item.length() > 0) result.add(item);
            }
        }
        return result;
    }

    /**
     * Synchronized so that concurrent first calls share one instance; the argument is used only on
     * the first call.
     */
    public static synchronized ThreadDao getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new ThreadDao(application);
        }
        return instance;
    }

    /**
     * Reads columns 0 to 19 by position, so the thread table's column order must match these
     * indexes. If a read throws partway, the exception is logged and the partly filled model is
     * still returned, with the later fields left at their defaults.
     */
    private ThreadModel readThread(Cursor cursor) {
        ThreadModel item = new ThreadModel();
        try {
            item.setThreadId(cursor.getInt(0));
            item.setThreadName(cursor.getString(1));
            item.setThreadType(cursor.getInt(2));

            String members = cursor.getString(3);
            item.setDraftText(cursor.getString(4));
            item.setMembers(splitIds(members));

            item.setIsAvailable(cursor.getInt(5) != 0);
            item.setUnreadCount(cursor.getInt(6));
            item.setLastTime(cursor.getLong(7));
            item.setDraftMessage(cursor.getString(8));
            item.setBackground(cursor.getString(9));
            item.setDhVtt(cursor.getLong(10));

            item.setSeenTime(cursor.getLong(11));
            item.setGroupStatus(cursor.getInt(12));
            item.setServerId(cursor.getString(13));
            item.setState(cursor.getInt(14));

            String addedMembers = cursor.getString(15);
            item.setPendingMembers(splitIds(addedMembers));

            item.setThreadMode(cursor.getInt(16));
            item.setDraftContent(cursor.getString(17));
            item.setLastReadTime(cursor.getLong(18));
            item.setRequestState(cursor.getInt(19));
        } catch (Exception e) {
            Logger.logException(TAG, "getThreadFromCursor", e);
        }
        return item;
    }

    /**
     * No id is put here. On insert the database assigns one, and on update the existing id is
     * kept.
     */
    private ContentValues threadToValues(ThreadModel thread) {
        ContentValues values = new ContentValues();
        values.put("name", thread.getThreadName());
        values.put("THREAD_IS_GROUP", thread.getThreadType());
        String ids = joinIds(thread.getMembers());
        values.put("numbers", ids);
        values.put("thread_chat_room_id", thread.getDraftText());
        values.put("thread_is_joined", thread.isEnabled());
        values.put("num_unread_msg", thread.getUnreadCount());
        values.put("time_last_change", thread.getLastTime());
        values.put("draft_msg", thread.getDraftMessage());
        values.put("background", thread.getBackground());
        values.put("last_time_share_music", thread.getDhVtt());
        values.put("last_time_save_draft", thread.getSeenTime());
        values.put("thread_state", thread.getGroupStatus());
        values.put("time_last_show_invite", thread.getServerId());
        values.put("last_message_id", thread.getState());
        values.put("admin_numbers", joinIds(thread.getAddedMembers()));
        values.put("group_class", thread.getThreadMode());
        // A null draft is stored as an empty string rather than SQL NULL; otherwise its JSON text
        // is stored.
        values.put("pin_message", thread.getDraft() == null ? "" : thread.getDraft().toJson());
        values.put("last_time_pin", thread.getLastReadTime());
        values.put("thread_hidden", thread.getRequestState());
        return values;
    }

    /**
     * One DELETE statement removes every thread row. The statement is atomic, so a logged failure
     * leaves the rows in place.
     */
    public void deleteAllThreads() {
        try {
            writableDb.execSQL("DELETE FROM thread");
        } catch (Exception e) {
            Logger.logException(TAG, "deleteAllTable", e);
        }
    }

    /**
     * All deletes share one transaction. Any exception, including one from a null list or a null
     * element, skips setTransactionSuccessful, so none of the deletes are kept. An id that matches
     * no row deletes nothing and is not an error.
     */
    public void deleteThreads(ArrayList<ThreadModel> list) {
        try {
            writableDb.beginTransaction();
            try {
                for (ThreadModel thread : list) {
                    String selection = "id = " + thread.getThreadId();
                    writableDb.delete("thread", selection, null);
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

    /**
     * This method has no try block, so any exception from delete reaches the caller.
     */
    public void deleteThread(int threadId) {
        String selection = "id = " + threadId;
        writableDb.delete("thread", selection, null);
    }

    /**
     * Returns an empty list, never null, when there are no rows or the query fails. A missing
     * readable handle makes rawQuery throw, and that is caught the same way. CopyOnWriteArrayList
     * lets callers iterate while other threads change the list.
     */
    public CopyOnWriteArrayList<ThreadModel> getAllThreads() {
        CopyOnWriteArrayList<ThreadModel> list = new CopyOnWriteArrayList<>();
        String sql = "SELECT * FROM thread";
        ThreadModel item;
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    item = readThread(cursor);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * insert returns the new row id as a long. It is cast to int and stored on the model so later
     * updates find the row. A failed insert returns -1, and that value is stored as the id.
     */
    public void insertThread(ThreadModel thread) {
        try {
            ContentValues values = threadToValues(thread);
            int id = (int) writableDb.insert("thread", null, values);
            thread.setThreadId(id);
        } catch (Exception e) {
            Logger.logException(TAG, "createThread", e);
        }
    }

    /**
     * Only the background column changes. One transaction covers the whole list, so one failure
     * rolls back every row.
     */
    public void updateBackgrounds(ArrayList<ThreadModel> threads) {
        if (threads == null || threads.isEmpty()) return;
        try {
            writableDb.beginTransaction();
            try {
                String where;
                ContentValues values;
                for (ThreadModel thread : threads) {
                    where = "id = " + thread.getThreadId();
                    values = new ContentValues();
                    values.put("background", thread.getBackground());
                    writableDb.update("thread", values, where, null);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(TAG, "transaction updateListMessage", e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "updateListMessage", e);
        }
    }

    /**
     * For each thread, writes the state value into last_message_id together with the unread count,
     * all in one transaction.
     */
    public void updateLastMessages(ArrayList<ThreadModel> threads) {
        if (threads == null || threads.isEmpty()) return;
        try {
            writableDb.beginTransaction();
            try {
                String where;
                ContentValues values;
                for (ThreadModel thread : threads) {
                    where = "id = " + thread.getThreadId();
                    values = new ContentValues();
                    values.put("last_message_id", thread.getState());
                    values.put("num_unread_msg", thread.getUnreadCount());
                    writableDb.update("thread", values, where, null);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(TAG, "transaction updateListMessage", e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "updateListMessage", e);
        }
    }

    /**
     * Rewrites every mapped column of the row with the model's current values. If no row has the
     * id, update changes nothing.
     */
    public void updateThread(ThreadModel thread) {
        String where = "id = " + thread.getThreadId();
        try {
            ContentValues values = threadToValues(thread);
            writableDb.update("thread", values, where, null);
        } catch (Exception e) {
            Logger.logException(TAG, "createThread", e);
        }
    }

    /**
     * Writes only the last_message_id column, taking its value from getState.
     */
    public void updateLastMessage(ThreadModel thread) {
        String where = "id = " + thread.getThreadId();
        try {
            ContentValues values = new ContentValues();
            values.put("last_message_id", thread.getState());
            writableDb.update("thread", values, where, null);
        } catch (Exception e) {
            Logger.logException(TAG, "createThread", e);
        }
    }

    /**
     * Example: messages with ids 5, 8, 12 set state to 12, the id of the last list entry rather
     * than the largest id. A null or empty list sets -1. The new value is then persisted through
     * updateLastMessage.
     */
    public void updateLastMessageFromList(ThreadModel thread) {
        CopyOnWriteArrayList<ChatMessage2> messages = thread.getMessages();
        if (messages == null || messages.isEmpty()) {
            thread.setState(-1);
        } else {
            ChatMessage2 message = messages.get(messages.size() - 1);
            thread.setState(message.getId());
        }
        updateLastMessage(thread);
    }
}
