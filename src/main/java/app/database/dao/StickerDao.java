/*
 * Stores and loads sticker collections, sticker items and recently used stickers in three SQLite
 * tables through one shared instance. Writers turn model objects into ContentValues with the
 * private *ToValues helpers and write through writableDb. Readers run SELECT * and rebuild objects
 * with the public cursorTo* methods, which read columns by position. They therefore depend on the
 * tables' column order, not on the keys the writers use. Batch methods wrap their loops in one
 * transaction, single-row methods write directly, and most methods log exceptions rather than
 * throw them.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class StickerDao {
    private static String TAG = "s";
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    private static StickerDao instance;

    private StickerDao(ApplicationController application) {
        application.getDatabase();
        writableDb = DatabaseHelper.getWritableDb();
        application.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
    }

    /**
     * Creates the single instance lazily under the class lock. The application argument is used
     * only on the first call, and later calls return the same object whatever they pass.
     */
    public static synchronized StickerDao getInstance(
            ApplicationController application) {
        if (instance == null) {
            instance = new StickerDao(application);
        }
        return instance;
    }

    /**
     * Clears collections and then stickers as two separate statements with no transaction. If the
     * first statement throws, the second is skipped; if the second throws, the collections stay
     * deleted.
     */
    public void deleteAllStickers() {
        try {
            writableDb.execSQL("DELETE FROM STICKER_COLLECTION");
            writableDb.execSQL("DELETE FROM sticker_table");
        } catch (Exception e) {
            Logger.d(TAG, "deleteAllTable", e);
        }
    }

    public void deleteAllRecents() {
        try {
            writableDb.execSQL("DELETE FROM sticker_recent_table");
        } catch (Exception e) {
            Logger.d(TAG, "deleteAllTable", e);
        }
    }

    /**
     * Inserts one collection in its own transaction and stores the returned row id on the item
     * through setLocalId. SQLiteDatabase.insert reports a rejected row as -1 instead of throwing,
     * so the item can end up with local id -1 while the transaction still commits.
     */
    public void insertCollection(StickerCollection item) {
        if (item == null) return;
        if (writableDb == null) return;
        try {
            writableDb.beginTransaction();
            try {
                ContentValues values = collectionToValues(item);
                long id = writableDb.insert("STICKER_COLLECTION", null, values);
                item.setLocalId(id);
                // Reached only when insert and setLocalId did not throw; without this call
                // endTransaction rolls the insert back.
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, Exception.class.getSimpleName(), e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Inserts every collection in one transaction. If any step throws (for example on a null
     * element), the whole batch is rolled back, but items handled before the failure keep the
     * local ids already set on them. A row that insert rejects only gets id -1 and does not stop
     * the batch.
     */
    public void insertCollections(List<StickerCollection> collections) {
        if (collections == null || collections.isEmpty()) return;
        if (writableDb == null) return;
        try {
            writableDb.beginTransaction();
            try {
                for (StickerCollection item : collections) {
                    ContentValues values = collectionToValues(item);
                    long id = writableDb.insert("STICKER_COLLECTION", null, values);
                    item.setLocalId(id);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, Exception.class.getSimpleName(), e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Writes one row with no transaction and no null checks. stickerToValues runs before the try,
     * so a null item throws to the caller. On success the row id becomes the item's id, and
     * updateSticker and deleteStickers later match that id against sticker_id.
     */
    public void insertSticker(StickerItem item) {
        ContentValues values = stickerToValues(item);
        try {
            long id = writableDb.insert("sticker_table", null, values);
            item.setId(id);
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Batch form of insertSticker in one transaction. A throw rolls back every insert, yet earlier
     * items keep the ids already set on them.
     */
    public void insertStickers(List<StickerItem> items) {
        if (items == null || items.isEmpty()) return;
        if (writableDb == null) return;
        try {
            writableDb.beginTransaction();
            try {
                for (StickerItem item : items) {
                    ContentValues values = stickerToValues(item);
                    long id = writableDb.insert("sticker_table", null, values);
                    item.setId(id);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, Exception.class.getSimpleName(), e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Returns the new row id, or -1 when insert rejects the row or throws. Unlike insertSticker it
     * does not store the id on the item, yet updateRecent and deleteRecent match on item.getId().
     */
    public long insertRecent(StickerItem item) {
        long id = -1;
        ContentValues values = recentToValues(item);
        try {
            long rowId = writableDb.insert("sticker_recent_table", null, values);
            id = rowId;
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
        return id;
    }

    /**
     * Matches on the server id, not the local id, so every row sharing that server id is
     * overwritten. For example, server id 42 gives the clause COLLECTION_SERVER_ID = 42. If no row
     * matches, nothing changes and nothing is logged.
     */
    public void updateCollection(StickerCollection item) {
        if (item == null) return;
        try {
            ContentValues values = collectionToValues(item);
            String whereClause = "COLLECTION_SERVER_ID" + " = " + item.getServerId();
            writableDb.update("STICKER_COLLECTION", values, whereClause, null);
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Applies updateCollection's server-id matching to each item in one transaction, and any throw
     * rolls back all updates. There is no writableDb null check here, so a missing handle fails in
     * beginTransaction and lands in the outer catch.
     */
    public void updateCollections(List<StickerCollection> collections) {
        if (collections == null || collections.isEmpty()) return;
        try {
            writableDb.beginTransaction();
            try {
                for (StickerCollection item : collections) {
                    ContentValues values = collectionToValues(item);
                    String whereClause = "COLLECTION_SERVER_ID" + " = " + item.getServerId();
                    writableDb.update("STICKER_COLLECTION", values, whereClause, null);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, Exception.class.getSimpleName(), e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Matches sticker_id against item.getId(), which is the row id that insertSticker or
     * cursorToSticker put on the item.
     */
    public void updateSticker(StickerItem item) {
        if (item == null) return;
        if (writableDb == null) return;
        try {
            ContentValues values = stickerToValues(item);
            String whereClause = "sticker_id" + " = " + item.getId();
            writableDb.update("sticker_table", values, whereClause, null);
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    public void updateStickers(List<StickerItem> items) {
        if (items == null || items.isEmpty()) return;
        if (writableDb == null) return;
        try {
            writableDb.beginTransaction();
            try {
                for (StickerItem item : items) {
                    ContentValues values = stickerToValues(item);
                    String whereClause = "sticker_id" + " = " + item.getId();
                    writableDb.update("sticker_table", values, whereClause, null);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, Exception.class.getSimpleName(), e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Matches the recent table's id column against item.getId(), which cursorToRecent fills from
     * column 0.
     */
    public void updateRecent(StickerItem item) {
        if (item == null) return;
        try {
            ContentValues values = recentToValues(item);
            String whereClause = "id" + " = " + item.getId();
            writableDb.update("sticker_recent_table", values, whereClause, null);
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    public void deleteRecent(StickerItem item) {
        if (item == null) return;
        try {
            String whereClause = "id" + " = " + item.getId();
            writableDb.delete("sticker_recent_table", whereClause, null);
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Deletes each sticker by sticker_id in one transaction and leaves the collection table
     * untouched. An id with no matching row deletes nothing and raises no error.
     */
    public void deleteStickers(List<StickerItem> items) {
        if (items == null || items.isEmpty()) return;
        if (writableDb == null) return;
        try {
            writableDb.beginTransaction();
            try {
                for (StickerItem item : items) {
                    String whereClause = "sticker_id" + " = " + item.getId();
                    writableDb.delete("sticker_table", whereClause, null);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, Exception.class.getSimpleName(), e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    public void deleteRecents(List<StickerItem> items) {
        if (items == null || items.isEmpty()) return;
        if (writableDb == null) return;
        try {
            writableDb.beginTransaction();
            try {
                for (StickerItem item : items) {
                    String whereClause = "id" + " = " + item.getId();
                    writableDb.delete("sticker_recent_table", whereClause, null);
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, Exception.class.getSimpleName(), e);
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.d(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * get all collection
     */
    public List<StickerCollection> getAllCollections() {
        // Never returns null. The list is empty when readableDb is null, the table has no rows or
        // the query throws. If a row fails to convert partway, the rows read before it are still
        // returned, because the list is filled in place.
        List<StickerCollection> list = new ArrayList<>();
        Cursor c = null;
        try {
            if (readableDb == null) {
                return list;
            }
            String selectQuery = "SELECT * FROM " + "STICKER_COLLECTION";
            c = readableDb
                    .rawQuery(selectQuery, null);
            if (c != null && c.getCount() > 0) {
                list = new ArrayList<>();
                if (c.moveToFirst()) {
                    do {
                        StickerCollection collection = cursorToCollection(c);
                        list.add(collection);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "getAllStrangerPhoneNumber ", e);
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /**
     * get all stickers
     */
    public ArrayList<StickerItem> getAllStickers() {
        // Follows getAllCollections: a non-null list that is empty on a missing handle, no rows or
        // a query failure, and partial if conversion throws midway.
        ArrayList<StickerItem> list = new ArrayList<>();
        Cursor c = null;
        try {
            if (readableDb != null) {
                String selectQuery = "SELECT * FROM " + "sticker_table";
                c = readableDb
                        .rawQuery(selectQuery, null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        do {
                            StickerItem item = cursorToSticker(c);
                            list.add(item);
                        } while (c.moveToNext());
                    }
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
     * get all recent stickers
     */
    public ArrayList<StickerItem> getAllRecents() {
        // Each item is built by cursorToRecent, so only its id, item id, collection id and time
        // are filled.
        ArrayList<StickerItem> list = new ArrayList<>();
        Cursor c = null;
        try {
            if (readableDb != null) {
                String selectQuery = "SELECT * FROM " + "sticker_recent_table";
                c = readableDb
                        .rawQuery(selectQuery, null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        do {
                            StickerItem item = cursorToRecent(c);
                            list.add(item);
                        } while (c.moveToNext());
                    }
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
     * Leaves out the row id, so an insert takes its id from the value insert returns and an update
     * never changes it. The two download flags are stored as 1 or 0.
     */
    private ContentValues stickerToValues(StickerItem item) {
        ContentValues values = new ContentValues();
        values.put("item_id", item.getItemId());
        values.put("collection_id", item.getCollectionId());
        values.put("type", item.getType());
        values.put("image_path", item.getImagePath());
        values.put("voice_path", item.getVoicePath());
        if (item.isDownloadImage())
            values.put("is_download_image", 1);
        else
            values.put("is_download_image", 0);

        if (item.isDownloadVoice())
            values.put("is_download_voice", 1);
        else
            values.put("is_download_voice", 0);
        return values;
    }

    /**
     * Leaves out the local id, so updates keep it. lastSticky is stored in COLLECTION_COLUMN_9 as
     * decimal text (for example 1500 becomes "1500"), and cursorToCollection parses it back.
     * COLLECTION_LAST_LOCAL_UPDATE is written only when non-zero, so a zero value leaves the
     * stored column untouched on update.
     */
    private ContentValues collectionToValues(StickerCollection item) {
        ContentValues values = new ContentValues();
        values.put("COLLECTION_SERVER_ID", item.getServerId());
        values.put("COLLECTION_NUMBER", item.getNumberSticker());
        if (item.isDownloaded())
            values.put("COLLECTION_DOWNLOADED", 1);
        else
            values.put("COLLECTION_DOWNLOADED", 0);

        values.put("COLLECTION_ICON_PATH", item.getCollectionIconPath());
        values.put("COLLECTION_TYPE", item.getCollectionType());
        values.put("COLLECTION_NAME", item.getCollectionName());
        values.put("COLLECTION_COLUMN_10", item.getCollectionState());
        values.put("COLLECTION_IMAGE_PREVIEW", item.getCollectionPreviewPath());
        values.put("COLLECTION_COLUMN_9", String.valueOf(item.getLastSticky()));
        if (item.isNew())
            values.put("IS_NEW", 1);
        else
            values.put("IS_NEW", 0);
        values.put("COLLECTION_IS_DEFAULT", item.isDefault());
        if (item.getLastLocalUpdate() != 0)
            values.put("COLLECTION_LAST_LOCAL_UPDATE", item.getLastLocalUpdate());
        values.put("COLLECTION_PREFIX", item.getCollectionPrefix());
        values.put("COLLECTION_IS_STICKY", item.isSticky());
        values.put("COLLECTION_LAST_SERVER_UPDATE", item.getLastServerUpdate());
        values.put("COLLECTION_LAST_ITEM_UPDATE", item.getLastInfoUpdate());
        values.put("COLLECTION_ORDER", item.getOrder());

        return values;
    }

    /**
     * Carries only the item id, collection id and time; the recent row's id is left for insert to
     * assign.
     */
    private ContentValues recentToValues(StickerItem item) {
        ContentValues values = new ContentValues();
        values.put("recent_item_id", item.getItemId());
        values.put("recent_collection_id", item.getCollectionId());
        values.put("recent_time", item.getTime());
        return values;
    }

    /**
     * Reads columns by position 0 to 17, so it relies on the table's physical column order, not on
     * the key order in collectionToValues; for example, it reads the name at 5 and the type at 6.
     * Column 8 is text and goes through TextHelper.toLong with 0 as its second argument. Both flag
     * columns read as true for any non-zero value.
     */
    public StickerCollection cursorToCollection(Cursor cursor) {
        StickerCollection item = new StickerCollection();
        item.setLocalId(cursor.getInt(0));
        item.setServerId(cursor.getInt(1));
        item.setNumberSticker(cursor.getInt(2));
        if (cursor.getInt(3) == 0)
            item.setDownloaded(false);
        else
            item.setDownloaded(true);
        item.setCollectionIconPath(cursor.getString(4));
        item.setCollectionName(cursor.getString(5));
        item.setCollectionType(cursor.getInt(6));
        item.setCollectionPreviewPath(cursor.getString(7));
        item.setLastSticky(TextHelper.toLong(cursor.getString(8),0l));
        item.setCollectionState(cursor.getInt(9));
        if (cursor.getInt(10) == 0)
            item.setIsNew(false);
        else
            item.setIsNew(true);
        item.setIsDefault(cursor.getInt(11));
        item.setLastLocalUpdate(cursor.getLong(12));
        item.setCollectionPrefix(cursor.getString(13));
        item.setIsSticky(cursor.getInt(14));
        item.setLastServerUpdate(cursor.getLong(15));
        item.setLastInfoUpdate(cursor.getLong(16));
        item.setOrder(cursor.getInt(17));

        return item;
    }

    /**
     * Positions 0 to 7 hold the row id, item id, collection id, type, image path, voice path and
     * the two download flags. Any non-zero flag reads as true.
     */
    public StickerItem cursorToSticker(Cursor cursor) {
        StickerItem item = new StickerItem();
        item.setId(cursor.getLong(0));
        item.setItemId(cursor.getInt(1));
        item.setCollectionId(cursor.getInt(2));
        item.setType(cursor.getString(3));
        item.setImagePath(cursor.getString(4));
        item.setVoicePath(cursor.getString(5));
        if (cursor.getInt(6) == 0)
            item.setDownloadImage(false);
        else
            item.setDownloadImage(true);

        if (cursor.getInt(7) == 0)
            item.setDownloadVoice(false);
        else
            item.setDownloadVoice(true);
        return item;
    }

    /**
     * Reads only the first four columns; the paths and download flags stay at whatever a new
     * StickerItem holds.
     */
    public StickerItem cursorToRecent(Cursor cursor) {
        StickerItem item = new StickerItem();
        item.setId(cursor.getLong(0));
        item.setItemId(cursor.getInt(1));
        item.setCollectionId(cursor.getInt(2));
        item.setTime(cursor.getLong(3));
        return item;
    }

    /**
     * Ignores null, so the finally blocks can call it when no query ran.
     */
    private void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }
}
