/*
 * Stores chat messages in the SQLite "message" table and reads them back through one shared
 * instance that holds a readable and a writable database handle. Writes turn a ChatMessage2 into
 * column values with buildMessageValues, and every full-row read turns a cursor row into a
 * ChatMessage2 with readMessage, which reads columns by position. Reactions are stored as one
 * comma-separated string via toCommaSeparated and parsed back with parseIdList. Batch writes run
 * in a single transaction, so a failure partway rolls back the whole batch and is only logged. A
 * second pair, buildChatMessageValues and readChatMessage, moves a reduced set of text-message
 * columns to and from BackupMessage objects.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.chat.ChatManager;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.backup.BackupMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDao2 {
    private static String TAG = MessageDao2.class.getSimpleName();
    /**
     * Created lazily by getInstance and reused for every later call, so both handles below are
     * shared by all callers.
     */
    private static MessageDao2 instance = null;
    /**
     * Set once in the constructor and never reassigned; every read method queries through this
     * handle.
     */
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    private MessageDao2(ApplicationController applicationController) {
        applicationController.getDatabase();
        writableDb = DatabaseHelper.getWritableDb();

        applicationController.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; once it exists, the
     * controller passed on later calls is ignored.
     */
    public static synchronized MessageDao2 getInstance(ApplicationController applicationController) {
        if (instance == null) {
            instance = new MessageDao2(applicationController);
        }
        return instance;
    }

    /**
     * Null-tolerant so the finally blocks can call it even when rawQuery threw before a cursor was
     * assigned.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Inverse of parseIdList, used to store reactions in one text column: [3, 7, 12] gives
     * "3,7,12". A null or empty list gives "", which parseIdList reads back as an empty list.
     */
    public static String toCommaSeparated(ArrayList<Integer> ids) {
        if (ids != null && ids.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Integer id : ids) {
                stringBuilder.append(id.intValue()).append(",");
            }

            // Drops the trailing comma left by the loop; safe because the list is non-empty here,
            // so at least one comma was appended.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString();
        }

        return "";
    }

    /**
     * Empty segments are skipped, so "3,,7," gives [3, 7]; null or "" gives an empty list. A
     * non-numeric segment makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static ArrayList<Integer> parseIdList(String value) {
        ArrayList<Integer> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String part : value.split(",")) {
                if (part.length() > 0) {
                    ids.add(Integer.parseInt(part));
                }
            }
        }

        return ids;
    }


    /**
     * Reads by column index, so it expects the cursor's columns in the table's own order (id at 0,
     * content at 1, through MY_REACTION at 30). Every query feeding it selects all columns, and a
     * reordered select list would map values to the wrong fields.
     */
    private ChatMessage2 readMessage(Cursor cursor) {
        ChatMessage2 message = new ChatMessage2();
        message.setId(cursor.getInt(0));
        message.setContent(cursor.getString(1));
        int readState = cursor.getInt(2);
        // An is_read value of 0 marks the message as new; any other value counts as read, and the
        // raw value is kept as the read state too.
        message.setNewMessage(readState == 0);
        message.setReadState(readState);
        message.setSender(cursor.getString(3));
        message.setReceiver(cursor.getString(4));
        message.setTime(cursor.getLong(5));
        message.setThreadId(cursor.getInt(6));
        // is_send is stored as an integer, so any nonzero value is read back as sent.
        message.setSent(cursor.getInt(7) != 0);
        message.setFileType(cursor.getString(8));
        message.setPacketId(cursor.getString(9));
        message.setStatus(cursor.getInt(10));
        message.setDuration(cursor.getInt(11));
        message.setFilePath(cursor.getString(12));
        // Type and direction are stored as text by buildMessageValues and turned back into enums
        // here by parseType and fromName.
        MessageConstants.MessageType messageType = MessageConstants.MessageType.parseType(cursor.getString(13));
        message.setMessageType(messageType);
        message.setServerFileId(cursor.getInt(14));
        message.setChatMode(cursor.getInt(15));
        message.setFileName(cursor.getString(16));
        message.setFileSize(cursor.getInt(17));
        message.setDeliveredMembers(cursor.getString(18));
        MessageConstants.MessageDirection direction = MessageConstants.MessageDirection.fromName(cursor.getString(19));
        message.setDirection(direction);
        message.setMusicState(cursor.getInt(20));
        message.setImageUrl(cursor.getString(21));
        message.setDirectLinkMedia(cursor.getString(22));
        message.setRoomInfo(cursor.getString(23));
        message.setFileIdNew(cursor.getString(24));
        message.setReplyDetail(cursor.getString(25));
        message.setExpired(cursor.getLong(26));
        message.setTagContent(cursor.getString(27));
        // The REACTION column holds the comma-separated ids written by toCommaSeparated.
        message.setReactions(parseIdList(cursor.getString(28)));
        message.setTargetIdE2E(cursor.getString(29));
        message.setMyReaction(cursor.getInt(30));
        return message;
    }

    /**
     * Fills every column except id, so an insert lets SQLite assign the id and an update rewrites
     * the whole row apart from its key. The column keys match the fields readMessage restores.
     */
    private ContentValues buildMessageValues(com.jalrolix.mocha.database.model.ChatMessage2 message) {
        ContentValues values = new ContentValues();
        values.put("content", message.getContent());
        values.put("receiver", message.getReceiver());
        values.put("sender", message.getSender());
        values.put("is_read", message.getReadState());
        values.put("thread_id", message.getThreadId());
        values.put("time", message.getTime());
        values.put("is_send", message.isSent());
        values.put("file_type", message.getFileType());
        values.put("packet_id", message.getPacketId());
        values.put("status", message.getStatus());
        values.put("duration", message.getDuration());
        values.put("file_path", message.getFilePath());
        // Calls toString on the type and direction enums, so a message needs both set before it is
        // written.
        values.put("type", message.getMessageType().toString());
        values.put("server_file_id", message.getServerFileId());
        values.put("chat_mode", message.getChatMode());
        values.put("file_name", message.getFileName());
        values.put("file_size", message.getFileSize());
        values.put("delivered_members", message.getDeliveredMembers());
        values.put("MESSAGE_DIRECTION", message.getDirection().toString());
        values.put("MESSAGE_MUSIC_STATE", message.getMusicState());
        values.put("IMAGE_URL", message.getImageUrl());
        values.put("DIRECT_LINK_MEDIA", message.getDirectLinkMedia());
        values.put("ROOM_INFO", message.getRoomInfo());
        values.put("MESSAGE_FILE_ID_NEW", message.getFileIdNew());
        values.put("MESSAGE_REPLY_DETAIL", message.getReplyDetail());
        values.put("MESSAGE_EXPIRED", message.getExpired());
        values.put("TAG_CONTENT", message.getTagContent());
        values.put("REACTION", toCommaSeparated(message.getReactions()));
        values.put("MESSAGE_TARGET_ID_E2E", message.getTargetIdE2E());
        values.put("MY_REACTION", message.getMyReaction());
        return values;
    }

    /**
     * Each entity receives the row id returned by insert; SQLite returns -1 for a row it could not
     * insert, and that value is stored as the id.
     */
    public void insertMessages(List<ChatMessage2> chatMessages) {
        if (chatMessages == null || chatMessages.isEmpty()) {
            return;
        }
        try {
            // All inserts share one transaction. setTransactionSuccessful is reached only if the
            // loop finishes, so an exception makes endTransaction roll back every row of the
            // batch. Ids already assigned to earlier entities are not reset.
            writableDb.beginTransaction();
            try {
                for (ChatMessage2 entity : chatMessages) {
                    ContentValues values = buildMessageValues(entity);
                    long rowInsert = writableDb.insert("message", null, values);
                    entity.setId( (int) rowInsert);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, "Exception", e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }

    /**
     * Sets the same read state on every message in the thread, whatever its current state.
     */
    public void markThreadRead(int threadId, int isRead) {
        ContentValues values = new ContentValues();
        values.put("is_read", isRead);
        String whereClause = "thread_id = " + threadId;
        writableDb.update("message", values, whereClause, null);
    }

    /**
     * Updates only the count newest messages by id: with threadId 5 and count 3, the subquery
     * picks the three highest ids in thread 5 and only those rows change.
     */
    public void markLatestMessagesRead(int threadId, int isRead, int count) {
        ContentValues values = new ContentValues();
        values.put("is_read", isRead);
        String whereClause = "id IN (SELECT id FROM message WHERE thread_id = " + threadId
                + " ORDER BY id DESC LIMIT " + count + ")";
        Logger.log(TAG, "markReadMessage whereClause: " + whereClause);
        writableDb.update("message", values, whereClause, null);
    }


    /**
     * The key is passed as a bound argument wrapped in wildcards, so "hi" matches any text message
     * whose content contains "hi". SQLite's LIKE ignores case for ASCII letters.
     */
    public CopyOnWriteArrayList<ChatMessage2> searchTextMessages(int threadId, String key) {
        CopyOnWriteArrayList<ChatMessage2> entities = new CopyOnWriteArrayList<>();
        String query = String.format("SELECT * FROM message WHERE thread_id = %1$d AND type LIKE 'text' AND content LIKE ? ORDER BY %2$s ASC",
                threadId, "id");
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, new String[]{"%" + key + "%"});
            // The query sorts by ascending id and the cursor is walked from its end, so the list
            // comes back newest first.
            if (cursor.moveToLast()) {
                do {
                    entities.add(readMessage(cursor));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            Logger.d(TAG, "getLimitMessagesOfThread", e);
        } finally {
            closeCursor(cursor);
        }
        return entities;
    }

    /**
     * Same all-or-nothing transaction as insertMessages; each row is found by the entity's current
     * id, and an id with no row updates nothing without raising an error.
     */
    public void updateMessages(List<ChatMessage2> chatMessages) {
        if (chatMessages == null || chatMessages.isEmpty()) {
            return;
        }
        try {
            writableDb.beginTransaction();
            try {
                for (ChatMessage2 entity : chatMessages) {
                    ContentValues values = buildMessageValues(entity);
                    String whereClause = "id = " + entity.getId();
                    writableDb.update("message", values, whereClause, null);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, "Exception updateListMessage", e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }
    /**
     * Returns the number of rows changed, or -1 if the update threw. The old sender is bound as an
     * argument, while the thread id is written into the clause.
     */
    public int replaceSenderInThread(int threadId, String oldSender, String newSender) {
        int rowsUpdated = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("sender", newSender);
            String whereClause = "thread_id=" + threadId + " AND sender=?";
            rowsUpdated = writableDb.update("message", values, whereClause, new String[]{String.valueOf(oldSender)});
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
        return rowsUpdated;
    }
    /**
     * Runs outside any transaction or try block, so database exceptions reach the caller, unlike
     * the batch form above.
     */
    public void updateMessage(ChatMessage2 entity) {
        ContentValues values = buildMessageValues(entity);
        String whereClause = "id = " + entity.getId();
        writableDb.update("message", values, whereClause, null);
    }


    /**
     * Returns the new row id, -1 if SQLite rejected the row, or 0 if building the values or the
     * insert threw. The id is not stored back into the entity here.
     */
    public long insertMessage(ChatMessage2 entity) {
        long messageId = 0;
        try {
            ContentValues values = buildMessageValues(entity);
            messageId = writableDb.insert("message", null, values);
            Logger.log(TAG, "create new message id = " + messageId);
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
        return messageId;
    }
    /**
     * Deletes by id only; no thread check is made, and exceptions reach the caller.
     */
    public void deleteMessage(int messageId) {
        String whereClause = "id = " + messageId;
        writableDb.delete("message", whereClause, null);
    }

    /**
     * Two separate statements without a transaction: message rows are removed first, and if the
     * thread delete then fails, the messages stay deleted.
     */
    public void clearAll() {
        try {
            writableDb.execSQL("delete from message");
            writableDb.execSQL("delete from thread");
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }

    public void clearMessages() {
        try {
            writableDb.execSQL("DELETE FROM message");
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }

    /**
     * Removes every message of one thread; thread rows are left in place.
     */
    public void deleteThreadMessages(int threadId) {
        String whereClause = "thread_id = " + threadId;
        writableDb.delete("message", whereClause, null);
    }

    /**
     * One delete per thread inside a single transaction, so either all listed threads lose their
     * messages or, on any exception, none do.
     */
    public void deleteMessagesOfThreads(ArrayList<ThreadModel> threadModels) {
        try {
            writableDb.beginTransaction();
            try {
                for (ThreadModel threadModel : threadModels) {
                    String whereClause = "thread_id = " + threadModel.getThreadId();
                    writableDb.delete("message", whereClause, null);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, "Exception", e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }


    /**
     * The id is wrapped in wildcards, so this matches any packet_id that contains it. The loop
     * overwrites the result on each row, leaving the last matching row in cursor order, or null
     * when nothing matches.
     */
    public ChatMessage2 findByPacketId(String id) {
        ChatMessage2 chatMessage = null;
        String query = "SELECT * FROM message WHERE packet_id LIKE ?";
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, new String[]{"%" + id + "%"});
            if (cursor.moveToFirst()) {
                do {
                    chatMessage = readMessage(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        } finally {
            closeCursor(cursor);
        }
        return chatMessage;
    }


    /**
     * Gets the message ids of thread.
     *
     * @param threadId the thread id
     * @return the message ids
     */

    public ArrayList<Integer> getMessageIdsOfThread(int threadId) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Ids are sorted descending and the cursor is read from its end, so the list comes back in
        // ascending id order.
        String query = String.format("SELECT id FROM message WHERE thread_id = %1$d ORDER BY %2$s DESC", threadId, "id");
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor.moveToLast()) {
                do {
                    ids.add(cursor.getInt(0));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            Logger.d(TAG, "getLimitMessagesOfThread", e);
        } finally {
            closeCursor(cursor);
        }
        return ids;
    }

    /**
     * The thread id is a string placed directly into the SQL text. Only image messages with a
     * stored file path are returned, in the order chosen by newestFirst.
     */
    public ArrayList<ChatMessage2> getImageMessages(String threadId, boolean newestFirst) {
        ArrayList<ChatMessage2> entities = new ArrayList<>();
        String query = "";
        if (newestFirst) {
            query = String.format("SELECT * FROM message WHERE thread_id = %s AND file_path IS NOT NULL AND type like 'image' ORDER BY id DESC", threadId);
        } else {
            query = String.format("SELECT * FROM message WHERE thread_id = %s AND file_path IS NOT NULL AND type like 'image' ORDER BY id ASC", threadId);
        }
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    entities.add(readMessage(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        } finally {
            closeCursor(cursor);
        }
        return entities;
    }

    /**
     * The newest message is taken as the one with the highest id; null when the thread has no
     * messages or the query throws.
     */
    public ChatMessage2 getLastMessageOfThread(int threadId) {
        ChatMessage2 chatMessage = null;
        String query = String.format("SELECT * FROM message WHERE thread_id = %1$d ORDER BY %2$s DESC LIMIT %3$d", threadId, "id", 1);
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                chatMessage = readMessage(cursor);
            }
        } catch (Exception e) {
            Logger.d(TAG, "getLastMessageByThreadId", e);
        } finally {
            closeCursor(cursor);
        }
        return chatMessage;
    }
 //get message theo id
    public CopyOnWriteArrayList<ChatMessage2> getMessageById(int messageId, ChatManager chatManager) {
        CopyOnWriteArrayList<ChatMessage2> entities = new CopyOnWriteArrayList<>();

        Cursor cursor = null;
        try {
            cursor = readableDb.query("message", null,
                    "id = " + messageId, null, null, null, null, null);
            if (cursor.moveToLast()) {
                do {
                    ChatMessage2 chatMessage = readMessage(cursor);
                    entities.add(chatMessage);
                    chatManager.checkMessageWhenLoadFromDB(chatMessage);
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            Logger.d(TAG, "getLimitMessagesOfThread", e);
        } finally {
            closeCursor(cursor);
        }

        return entities;
    }

    public CopyOnWriteArrayList<ChatMessage2> getMessagesOfThread(int threadId, int limit, ChatManager chatManager, int messIdImg) {
        CopyOnWriteArrayList<ChatMessage2> entities = new CopyOnWriteArrayList<>();
        String query = "";
        // A messIdImg of -1 loads the newest limit messages of the thread. Any other value pages
        // backwards: with limit 20 and messIdImg 150, it loads the 20 highest ids below 150.
        if (messIdImg == -1) {
            query = String.format("SELECT * FROM message WHERE thread_id = %1$d ORDER BY %2$s DESC LIMIT %3$d", threadId, "id", limit);
        } else {
            query = String.format("SELECT * FROM message WHERE thread_id = %1$d AND id < %2$d ORDER BY %3$s DESC LIMIT %4$d",
                    threadId, messIdImg, "id", limit);
        }
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor.moveToLast()) {// read the descending result backwards, oldest first
                do {
                    ChatMessage2 chatMessage = readMessage(cursor);
                    entities.add(chatMessage);
                    // Called for each message in the order it is added, oldest first.
                    chatManager.checkMessageWhenLoadFromDB(chatMessage);
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            Logger.d(TAG, "getLimitMessagesOfThread", e);
        } finally {
            closeCursor(cursor);
        }

        return entities;
    }

    /**
     * The query text comes from MessageConstants; because rows go through readMessage, its columns
     * must follow the table's column order.
     */
    public ArrayList<ChatMessage2> getAllMessages() {
        ArrayList<ChatMessage2> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(MessageConstants.QUERY_UPDATE_APP_MESSAGES, null);
            if (cursor.moveToFirst()) {
                do {
                    entities.add(readMessage(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        } finally {
            closeCursor(cursor);
        }
        return entities;
    }

    /**
     * Counts rows in the whole table, across all threads; returns 0 if counting throws.
     */
    public long getMessageCount() {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(readableDb, "message");
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * BETWEEN includes both ends, so 10 and 20 covers ids 10 through 20. If startId is greater
     * than endId, nothing matches. The descending result is read backwards, giving ascending
     * order.
     */
    public CopyOnWriteArrayList<ChatMessage2> getMessagesInIdRange(int threadId, int startId, int endId) {
        CopyOnWriteArrayList<ChatMessage2> entities = new CopyOnWriteArrayList<>();
        String query = String.format("SELECT * FROM message WHERE thread_id = %1$d AND (id BETWEEN %2$d AND %3$d) ORDER BY %4$s DESC",
                threadId, startId, endId, "id");
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor.moveToLast()) {
                do {
                    entities.add(readMessage(cursor));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            Logger.d(TAG, "getLimitMessagesOfThread", e);
        } finally {
            closeCursor(cursor);
        }
        return entities;
    }

    /**
     * The thread id is substituted into a query from MessageConstants with String.format, and the
     * first column of each row is collected as a string.
     */
    public ArrayList<String> queryStringsByThread(int threadId) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = String.format(MessageConstants.QUERY_RECEIVED_PACKET_IDS, threadId);
            cursor = readableDb.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * The select list order is what readChatMessage reads by index (packet_id at 0 through
     * MESSAGE_DIRECTION at 10); changing one requires changing the other.
     */
    public CopyOnWriteArrayList<BackupMessage> getTextMessagesInRange(ThreadModel threadModel, int startId, int endId) {
        CopyOnWriteArrayList<BackupMessage> entities = new CopyOnWriteArrayList<>();
        String query = String.format("SELECT %1$s FROM message WHERE thread_id = %2$d AND type LIKE 'text' AND (id BETWEEN %3$d AND %4$d) ORDER BY %5$s DESC",
                "packet_id,sender,receiver,chat_mode,content,MESSAGE_REPLY_DETAIL,time,TAG_CONTENT,status,is_read,MESSAGE_DIRECTION",
                threadModel.getThreadId(), startId, endId, "id");
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor.moveToLast()) {
                do {
                    entities.add(readChatMessage(cursor, threadModel));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            Logger.d(TAG, "getLimitMessagesOfThread", e);
        } finally {
            closeCursor(cursor);
        }
        return entities;
    }

    /**
     * Returns the id of the last row inserted, or -1 for a null or empty list. All rows are
     * written in one transaction that rolls back entirely on an exception.
     */
    public long insertChatMessages(List<BackupMessage> messages, int threadId) {
        long lastInsertId = -1;
        if (messages == null || messages.isEmpty()) {
            return lastInsertId;
        }
        try {
            writableDb.beginTransaction();
            try {
                for (BackupMessage backupMessage : messages) {
                    ContentValues values = buildChatMessageValues(backupMessage, threadId);
                    lastInsertId = writableDb.insert("message", null, values);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, "Exception", e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
        return lastInsertId;
    }

    /**
     * Fills only the columns a backup carries; thread_id comes from the argument, and type is
     * always written as "text".
     */
    private ContentValues buildChatMessageValues(BackupMessage entity, int threadId) {
        ContentValues values = new ContentValues();
        values.put("content", entity.getContent());
        values.put("receiver", entity.getReceiver());
        values.put("sender", entity.getSender());
        values.put("is_read", entity.getReadState());
        values.put("thread_id", threadId);
        values.put("time", entity.getTime());
        values.put("packet_id", entity.getPacketId());
        values.put("status", entity.getStatus());
        values.put("type", "text");
        values.put("chat_mode", entity.getChatMode());
        // The direction is derived rather than read from the backup: "send" when the sender equals
        // the current account number, "received" otherwise.
        values.put("MESSAGE_DIRECTION", (entity.getSender().equals(ApplicationController.getInstance().getAccountBusinessSafe().getCurrentNumber())
                ? MessageConstants.MessageDirection.send : MessageConstants.MessageDirection.received).toString());
        values.put("MESSAGE_REPLY_DETAIL",entity.getReplyDetail());
        values.put("TAG_CONTENT",entity.getTagContent());
        return values;
    }

    /**
     * Indices follow the select list in getTextMessagesInRange, not the table layout used by
     * readMessage.
     */
    private BackupMessage readChatMessage(Cursor cursor, ThreadModel threadModel) {
        BackupMessage chatMessage = new BackupMessage();
        chatMessage.setPacketId(cursor.getString(0));
        chatMessage.setSender(cursor.getString(1));
        chatMessage.setReceiver(cursor.getString(2));
        chatMessage.setChatMode(cursor.getInt(3));
        chatMessage.setContent(cursor.getString(4));
        chatMessage.setReplyDetail(cursor.getString(5));
        chatMessage.setTime(cursor.getLong(6));
        chatMessage.setTagContent(cursor.getString(7));
        chatMessage.setStatus(cursor.getInt(8));
        chatMessage.setReadState(cursor.getInt(9));

        // thread types 1 and 4 take the thread's value; type 0 takes the other party of the message
        String direction = cursor.getString(10);
        if (threadModel.getThreadType() == 1
                || threadModel.getThreadType() == 4) {
            chatMessage.setPartner(threadModel.getDraftText());
        } else if (threadModel.getThreadType() == 0) {
            // Direction is compared with the stored text values; any other value, or a thread type
            // other than 0, 1 or 4, leaves the partner unset.
            if (direction.equals("send")) {
                chatMessage.setPartner(chatMessage.getReceiver());
            } else if (direction.equals("received")) {
                chatMessage.setPartner(chatMessage.getSender());
            }
        }
        return chatMessage;
    }
}
