/*
 * Keeps two lists of videos, saved and watch-later, in one VIDEO table. Each row holds the video
 * id, a type string taken from SaveOption, and the whole Video serialized to JSON by Gson. The
 * public methods check membership, list one type newest first, and add or remove a video depending
 * on its flags. Every insert is preceded by trimOldVideos, which keeps each type near fifty rows.
 * Failures are caught and either logged or dropped, and a null database handle makes an operation
 * do nothing or return null.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.media.model.message.SaveOption;
import app.util.Logger;
import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public final class VideoDao {
    private static final String TAG = "w";
    private static VideoDao instance;

    /**
     * This one Gson instance serializes and parses the content column for all reads and writes.
     */
    private Gson gson = new Gson();

    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    private VideoDao(ApplicationController mApplication) {
        mApplication.getDatabase();
        readableDb = DatabaseHelper.getReadableDb();
        mApplication.getDatabase();
        writableDb = DatabaseHelper.getWritableDb();
    }

    private void closeCursor(Cursor cursor) {
        if(cursor != null) {
            cursor.close();
        }
    }

    // Removes rows stored with an empty video id.
    private void deleteVideosWithoutId() {
        try {
            if(writableDb == null) {
                return;
            }
            writableDb.delete(
                    "VIDEO",
                    "videoId = ? ",
                    new String[]{""});
        } catch (Exception ex) {

        }
    }

    private void deleteVideoByOption(Video video, SaveOption option) {
        deleteVideo(video, option.VALUE);
    }
    /**
     * Removes every row with this video id and type, so duplicates from repeated inserts all go in
     * one call. The same video's row of the other type stays.
     */
    private void deleteVideo(Video video, String videoType) {
        try {
            if(writableDb == null) {
                return;
            }
            writableDb.delete(
                    "VIDEO",
                    "videoId = ? AND type = ?",
                    new String[]{video.getId(), videoType});
        } catch (Exception ex) {
            Logger.logError(TAG, ex.getMessage());
        }
    }
    // Drops the oldest row of the given type once that type holds 50 or more rows.
    private void trimOldVideos(String videoType) {
        try {
            if(writableDb == null) {
                return;
            }
            writableDb.execSQL(
                    "DELETE FROM VIDEO WHERE id = (SELECT MIN(id) FROM VIDEO WHERE type = ? ) AND (SELECT COUNT(id) FROM VIDEO WHERE type = ?) >= ? ;",
                    new Object[] {
                            videoType,
                            videoType,
                            50
                    });
        } catch (Exception ex) {

        }
    }

    private void deleteSavedVideo(Video video) {
        deleteVideoByOption(video, SaveOption.SAVED);
    }
    private void deleteLaterVideo(Video video) {
        deleteVideoByOption(video, SaveOption.LATER);
    }

    public static synchronized VideoDao getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new VideoDao(application);
        }
        return instance;
    }

    private Video queryVideoByOption(Video video, SaveOption option) {
        return queryVideo(video, option.VALUE);
    }
    /**
     * ORDER BY ID DESC makes the newest matching row the one parsed. Returns null when the handle
     * is missing, nothing matches, or reading or parsing fails. isSaved and isWatchLater therefore
     * treat any error as absent.
     */
    private Video queryVideo(Video video, String videoType) {
        Cursor cursor = null;
        Video item = null;
        try {
            if(readableDb == null) {
                return null;
            }
            cursor = readableDb.rawQuery(
                    "SELECT * FROM VIDEO WHERE videoId = ? AND type = ? ORDER BY ID DESC",
                    new String[]{ video.getId(), videoType }
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    item = gson.fromJson(content, Video.class);
                }
            }
        } catch (Exception ex) {

        } finally {
            closeCursor(cursor);
        }
        return item;
    }

    private Video getSavedVideo(Video video) {
        return queryVideoByOption(video, SaveOption.SAVED);
    }
    private Video getLaterVideo(Video video) {
        return queryVideoByOption(video, SaveOption.LATER);
    }

    /**
     * Rows come back newest first. A row whose parsed Video has an empty id is deleted instead of
     * returned, and rows that parse to null are skipped. A missing handle gives null, while a
     * failed query gives the list built so far, possibly empty.
     */
    private ArrayList<Video> getVideosByType(String videoType) {
        deleteVideosWithoutId();

        ArrayList<Video> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            if(readableDb == null) {
                return null;
            }
            cursor = readableDb.rawQuery(
                    "SELECT * FROM VIDEO WHERE type = ? ORDER BY ID DESC",
                    new String[]{ videoType }
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        Video item = gson.fromJson(content, Video.class);

                        if(item != null && TextUtils.isEmpty(item.getId())) {
                            deleteVideo(item, videoType);
                        } else if(item != null) {
                            list.add(item);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {

        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    private void insertVideoByOption(Video video, SaveOption option) {
        insertVideo(video, option.VALUE);
    }
    /**
     * The videoId column is filled separately so that lookups and deletes can filter without
     * parsing the JSON.
     */
    private void insertVideo(Video video, String videoType) {
        ContentValues values;
        try {
            if(writableDb == null) {
                return;
            }
            values = new ContentValues();
            values.put("videoId", video.getId());
            values.put("type", videoType);
            values.put("content", gson.toJson(video));

            writableDb.insert("VIDEO", null, values);
        } catch (Exception ex) {
            Logger.logError(TAG, ex.getMessage());
        }
    }
    private void insertSavedVideo(Video video) {
        insertVideoByOption(video, SaveOption.SAVED);
    }
    private void insertLaterVideo(Video video) {
        insertVideoByOption(video, SaveOption.LATER);
    }

    /**
     * When the flag is set, a row is added without checking for an existing one, so repeated calls
     * add more rows; addWatchLaterIfAbsent checks first. When the flag is clear, every watch-later
     * row for the video is removed.
     */
    public void updateWatchLater(Video video) {
        if(video.isWatchLater()) {
            trimOldVideos(SaveOption.LATER.VALUE);
            insertLaterVideo(video);
        } else {
            deleteLaterVideo(video);
        }
    }

    public ArrayList<Video> getVideoList(String videoType) {
        return getVideosByType(videoType);
    }

    public boolean isSaved(Video video) {
        Video _video = getSavedVideo(video);
        return _video != null;
    }

    public boolean isWatchLater(Video video) {
        Video _video = getLaterVideo(video);
        return _video != null;
    }

    /**
     * Follows the same rules as updateWatchLater, applied to the saved type.
     */
    public void updateSaved(Video video) {
        if(video.isSave()) {
            trimOldVideos(SaveOption.SAVED.VALUE);
            insertSavedVideo(video);
        } else {
            deleteSavedVideo(video);
        }
    }

    /**
     * Trims and inserts only when isSaved finds no row, so a video that is already saved leaves
     * the list untouched.
     */
    public void saveIfAbsent(Video video) {
        if(!isSaved(video)) {
            trimOldVideos(SaveOption.SAVED.VALUE);
            insertSavedVideo(video);
        }
    }

    /**
     * Trims and inserts only when no watch-later row exists for the video.
     */
    public void addWatchLaterIfAbsent(Video video) {
        if(!isWatchLater(video)) {
            trimOldVideos(SaveOption.LATER.VALUE);
            insertLaterVideo(video);
        }
    }
}
