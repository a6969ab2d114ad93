/*
 * The notification list response, built like the feed list one: a result code, the server clock
 * and the NotificationModel items. data stays null when its key is absent.
 */
package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The notification list response.
 */
public class RestAllNotifyModel implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("currentTimeServer")
    private long currentTimeServer;
    @SerializedName("data")
    private ArrayList<NotificationModel> data;

    public int getCode() {
        return code;
    }

    public long getCurrentTimeServer() {
        return currentTimeServer;
    }

    public ArrayList<NotificationModel> getData() {
        return data;
    }
}
