/*
 * Stores two long values, the accumulated online time and the time a reward was last confirmed. It
 * turns them into and out of a JSON string for storage in shared preferences.
 */
package com.jalrolix.mocha.module.onlinereward;

import app.util.Logger;

import com.jalrolix.mocha.helper.TimeUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineTimeInfo implements Serializable {
    private final static String TAG = OnlineTimeInfo.class.getSimpleName();
    private long timeOnline;
    private long lastTimeSendToServer;

    public void fromString(String data) {
        Logger.info(TAG, "S----------fromString: " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optLong turns a missing key into 0; text that is not valid JSON is logged and leaves
            // both fields as they were.
            timeOnline = jsonObject.optLong("timeOnline");
            setLastTimeSendToServer(jsonObject.optLong("lastTimeSendToServer"));
        } catch (Exception e) {
            Logger.error(TAG, "S----------Exception fromString", e);
        }
    }

    public long getLastTimeSendToServer() {
        return lastTimeSendToServer;
    }

    public long getTimeOnline() {
        return timeOnline;
    }

    /**
     * The check depends only on the last send time, so the initial value 0 does not count as
     * today.
     */
    public boolean isSentToday() {
        return TimeUtils.isToday(lastTimeSendToServer);
    }

    public void setLastTimeSendToServer(long lastTimeSendToServer) {
        this.lastTimeSendToServer = lastTimeSendToServer;
    }

    public void setTimeOnline(long timeOnline) {
        this.timeOnline = timeOnline;
    }

    @Override
    public String toString() {
        // Returns "" if building the JSON fails, which the loader treats as no saved state.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timeOnline", timeOnline);
            jsonObject.put("lastTimeSendToServer", lastTimeSendToServer);
            result = jsonObject.toString();
        } catch (Exception e) {
            Logger.error(TAG, "S----------Exception toString", e);
        }
        Logger.info(TAG, "S----------toString: " + result);
        return result;
    }
}
