/*
 * Caches serialized video channels in the Channel table, one row per channel id, together with the
 * channel's last publish time. insertOrUpdateChannel reads the stored time through getChannelTime,
 * then replaces the row by deleting it and inserting it again. If no application instance exists
 * when the singleton is built, the handles stay null and every method returns without touching the
 * database.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;

public final class ChannelDao {
    private static ChannelDao instance;
    private Gson gson;
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase writeDatabase;

    public static synchronized ChannelDao getInstance() {
        ChannelDao localInstance;
        synchronized (ChannelDao.class) {
            if (instance == null) {
                instance = new ChannelDao();
            }
            localInstance = instance;
        }
        return localInstance;
    }

    private ChannelDao() {
        if (ApplicationController.getInstance() != null) {
            this.gson = new Gson();
            this.readDatabase = DatabaseHelper.getReadDatabase();
            this.writeDatabase = DatabaseHelper.getWriteDatabase();
        }
    }

    public void insertOrUpdateChannel(Channel channel) {
        try {
            if (channel != null && this.writeDatabase != null) {
                long lastTimenewAdd = getChannelTime(channel.getId());
                // getChannelTime returns 0 for an unknown channel, so a new channel is always
                // stored. A followed channel is always rewritten. An unfollowed one is skipped
                // only when it is older than the stored copy: with 500 stored, an incoming 400
                // returns here, while an incoming 500 or 600 replaces the row.
                if (!channel.isFollow() && channel.getLastPublishVideo() < lastTimenewAdd) {
                    return;
                }
                deleteChannel(channel.getId());
                ContentValues values = new ContentValues();
                values.put("channelId", channel.getId());
                values.put("content", this.gson.toJson(channel));
                // Saved as text, which getChannelTime parses back with Long.valueOf.
                values.put("timeNew", channel.getLastPublishVideo() + "");
                this.writeDatabase.insert("Channel", null, values);
            }
        } catch (Exception e) {
        }
    }

    public long getChannelTime(String channelId) {
        Cursor cursor = null;
        long time = 0;
        try {
            if (this.readDatabase != null) {
                cursor = this.readDatabase.rawQuery("SELECT * FROM Channel WHERE channelId = ?", new String[]{channelId});
                // A missing row, or a value that fails to parse, leaves time at 0. The cursor is
                // closed on every path below.
                if (!(cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    time = Long.valueOf(cursor.getString(cursor.getColumnIndex("timeNew"))).longValue();
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return time;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        return time;
    }

    public void deleteChannel(String channelId) {
        try {
            if (this.writeDatabase != null) {
                this.writeDatabase.delete("Channel", "channelId = ?", new String[]{channelId});
            }
        } catch (Exception e) {
        }
    }
}
