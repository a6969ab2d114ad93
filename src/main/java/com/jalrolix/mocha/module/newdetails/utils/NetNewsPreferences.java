/*
 * Wraps the private "NetNews_preferences" SharedPreferences file. Every put goes through a single
 * editor created in the constructor and is written to disk at once with a synchronous commit,
 * because autoCommit is set to true and never changed.
 */
package com.jalrolix.mocha.module.newdetails.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class NetNewsPreferences  {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private boolean autoCommit = true;

    public NetNewsPreferences(Context context) {
        this.autoCommit = true;
        this.prefs = context.getSharedPreferences("NetNews_preferences", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public static NetNewsPreferences create(Context context) {
        return new NetNewsPreferences(context);
    }

    /**
     * Uses a fresh editor and asynchronous apply, unlike the puts, so the clear may reach disk
     * after this call returns.
     */
    public void clear2() {
        if (this.prefs != null) {
            this.prefs.edit().clear().apply();
        }
    }

    /**
     * Synchronous commit: blocks the calling thread until the write finishes.
     */
    public void commit() {
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        if (autoCommit) {
            commit();
        }
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        if (autoCommit) {
            commit();
        }
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        if (autoCommit) {
            commit();
        }
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        if (autoCommit) {
            commit();
        }
    }
}
