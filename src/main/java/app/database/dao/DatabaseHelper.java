/*
 * Creates and hands out the single SQLite open helper for the reeng.db file, with every table
 * defined in one array that onCreate runs. Callers reach the database through the static getters.
 * These build the helper lazily from the application if no one has called getInstance yet, and the
 * alias methods return the same handles. Raising the version routes an existing file through
 * onUpgrade back into the same create statements.
 */
package app.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * The app's one SQLite database. Column order of each table is the order the DAOs read by
 * position under SELECT *.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "reeng.db";
    /**
     * Stored in the database file; raising it makes SQLiteOpenHelper call onUpgrade the next time
     * an older file is opened.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Set by getInstance and shared by every DAO through the static getters.
     */
    private static DatabaseHelper instance;

    /**
     * Each statement uses IF NOT EXISTS, so running the array again leaves existing tables alone,
     * and it also cannot add columns to them. block_number, allmodel and Channel have no primary
     * key, so they accept duplicate rows, while poll rejects a second row with the same poll_id.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, is_read INTEGER,"
                    + " sender TEXT, receiver TEXT, time INTEGER, thread_id INTEGER, is_send INTEGER, file_type TEXT,"
                    + " packet_id TEXT, status INTEGER, duration INTEGER, file_path TEXT, type TEXT, server_file_id INTEGER,"
                    + " chat_mode INTEGER, file_name TEXT, file_size INTEGER, delivered_members TEXT, MESSAGE_DIRECTION TEXT,"
                    + " MESSAGE_MUSIC_STATE INTEGER, IMAGE_URL TEXT, DIRECT_LINK_MEDIA TEXT, ROOM_INFO TEXT,"
                    + " MESSAGE_FILE_ID_NEW TEXT, MESSAGE_REPLY_DETAIL TEXT, MESSAGE_EXPIRED INTEGER, TAG_CONTENT TEXT,"
                    + " REACTION TEXT, MESSAGE_TARGET_ID_E2E TEXT, MY_REACTION INTEGER)",
            "CREATE TABLE IF NOT EXISTS thread (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, THREAD_IS_GROUP INTEGER,"
                    + " numbers TEXT, thread_chat_room_id TEXT, thread_is_joined INTEGER, num_unread_msg INTEGER,"
                    + " time_last_change INTEGER, draft_msg TEXT, background TEXT, last_time_share_music INTEGER,"
                    + " last_time_save_draft INTEGER, thread_state INTEGER, time_last_show_invite TEXT,"
                    + " last_message_id INTEGER, admin_numbers TEXT, group_class INTEGER, pin_message TEXT,"
                    + " last_time_pin INTEGER, thread_hidden INTEGER)",
            "CREATE TABLE IF NOT EXISTS block_number (number TEXT)",
            "CREATE TABLE IF NOT EXISTS STRANGER_TABLE (STRANGER_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " STRANGER_PHONE_NUMBER TEXT, STRANGER_PHONE_MY_NAME TEXT, STRANGER_PHONE_FRIEND_NAME TEXT,"
                    + " STRANGER_APP_ID TEXT, STRANGER_UNKNOWN_COLUMN_1 TEXT, STRANGER_UNKNOWN_COLUMN_2 TEXT,"
                    + " STRANGER_CREATE_DATE INTEGER)",
            "CREATE TABLE IF NOT EXISTS STICKER_COLLECTION (COLLECTION_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " COLLECTION_SERVER_ID INTEGER, COLLECTION_NUMBER INTEGER, COLLECTION_DOWNLOADED INTEGER,"
                    + " COLLECTION_ICON_PATH TEXT, COLLECTION_NAME TEXT, COLLECTION_TYPE INTEGER,"
                    + " COLLECTION_IMAGE_PREVIEW TEXT, COLLECTION_COLUMN_9 TEXT, COLLECTION_COLUMN_10 INTEGER,"
                    + " IS_NEW INTEGER, COLLECTION_IS_DEFAULT INTEGER, COLLECTION_LAST_LOCAL_UPDATE INTEGER DEFAULT 0,"
                    + " COLLECTION_PREFIX TEXT, COLLECTION_IS_STICKY INTEGER, COLLECTION_LAST_SERVER_UPDATE INTEGER,"
                    + " COLLECTION_LAST_ITEM_UPDATE INTEGER, COLLECTION_ORDER INTEGER)",
            "CREATE TABLE IF NOT EXISTS sticker_table (sticker_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id INTEGER,"
                    + " collection_id INTEGER, type TEXT, image_path TEXT, voice_path TEXT, is_download_image INTEGER,"
                    + " is_download_voice INTEGER)",
            "CREATE TABLE IF NOT EXISTS sticker_recent_table (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " recent_item_id INTEGER, recent_collection_id INTEGER, recent_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS allmodel (id TEXT, name TEXT, singer TEXT, image TEXT, media_url TEXT, url TEXT,"
                    + " type INTEGER, crbt_code TEXT, crbt_price TEXT)",
            "CREATE TABLE IF NOT EXISTS call_history (id INTEGER PRIMARY KEY AUTOINCREMENT, friend_number TEXT,"
                    + " owner_number TEXT, direction INTEGER, state INTEGER, call_out INTEGER, time INTEGER,"
                    + " duration INTEGER, count INTEGER)",
            "CREATE TABLE IF NOT EXISTS call_history_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, history_id INTEGER,"
                    + " friend_number TEXT, owner_number TEXT, direction INTEGER, state INTEGER, call_out INTEGER,"
                    + " time INTEGER, duration INTEGER)",
            "CREATE TABLE IF NOT EXISTS config_user (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT)",
            "CREATE TABLE IF NOT EXISTS VIDEO (id INTEGER PRIMARY KEY AUTOINCREMENT, videoId TEXT, type TEXT, content TEXT)",
            "CREATE TABLE IF NOT EXISTS Channel (channelId TEXT, content TEXT, timeNew TEXT)",
            "CREATE TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)",
            "CREATE TABLE IF NOT EXISTS image_profile (id INTEGER PRIMARY KEY AUTOINCREMENT, id_server TEXT,"
                    + " type INTEGER, path_local TEXT, image_url TEXT, alt_text TEXT, is_uploaded INTEGER, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS log (id INTEGER PRIMARY KEY AUTOINCREMENT, log_id TEXT, type TEXT, value TEXT,"
                    + " extra TEXT)",
            "CREATE TABLE IF NOT EXISTS poll (poll_id TEXT PRIMARY KEY, content TEXT)"
    };

    /**
     * Private, so the only instance comes through getInstance.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two first callers cannot build two helpers. It keeps the application
     * context, so an Activity passed in is not held.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the field without the lock and falls into the synchronized getInstance only while it
     * is still null, so the getters below work before any explicit setup.
     */
    private static DatabaseHelper get() {
        return instance != null ? instance : getInstance(ApplicationController.getInstance());
    }

    /**
     * On the first call this opens the file and may run onCreate or onUpgrade, so it can take disk
     * time.
     */
    public static SQLiteDatabase getWritableDb() {
        return get().getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDb() {
        return get().getReadableDatabase();
    }

    /**
     * Alternate names for the two getters above; they return the same objects.
     */
    public static SQLiteDatabase getWriteDatabase() {
        return getWritableDb();
    }

    public static SQLiteDatabase getReadDatabase() {
        return getReadableDb();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in array order, inside the transaction SQLiteOpenHelper wraps around
        // onCreate.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
        // Re-runs every create statement: tables missing from an older file are added, while
        // existing ones keep their data and columns. Going from version 1 to 2 therefore only adds
        // new tables.
        onCreate(db);
    }
}
