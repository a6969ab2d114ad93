/*
 * Wraps one named SharedPreferences file with a single Editor that is created at construction and
 * reused by every put. Getters catch lookup failures, such as a key stored with another type, and
 * return the default. String lists are stored as a size entry plus one entry per item. A null
 * context falls back to the app context from KeengRequestManager.
 */
package com.jalrolix.mocha.module.keeng.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalrolix.mocha.module.keeng.KeengRequestManager;

import java.util.ArrayList;

public class KeengPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;
    /**
     * Set to true and never changed in this class, so every put, putStringList and remove commits
     * at once.
     */
    private boolean commitImmediately = true;

    /**
     * The lint warning is suppressed because the editor is opened here but committed only later,
     * in commitEditor.
     */
    @SuppressLint("CommitPrefEdits")
    public KeengPreferences(Context context, String name) {
        if (context != null) this.context = context;
        else this.context = KeengRequestManager.getInstance().getAppContext();

        this.preferences = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    private void commitEditor() {
        // commit writes to disk synchronously on the calling thread, and its boolean result is not
        // used.
        if (editor != null) editor.commit();
    }

    public static KeengPreferences createDefault(Context context) {
        return new KeengPreferences(context, "com.lumitel.superapp");
    }

    public void clearAll() {
        if (preferences != null) {
            // Uses a fresh editor with apply, so the in-memory clear is immediate while the disk
            // write is asynchronous, unlike the committed puts.
            preferences.edit().clear().apply();
        }
    }

    public int getInt(String key, int def) {
        int ret = def;
        try {
            // SharedPreferences throws ClassCastException when the key holds another type; that is
            // caught, and def is returned.
            ret = this.preferences.getInt(key, def);
        } catch (Exception e) {
            KeengLogger.logException("SharedPref", e);
        }
        return ret;
    }

    public ArrayList<String> getStringList(String key) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(key)) {
            // For key "tags" holding ["x","y"], the entries are "List#String#Sizetags"=2,
            // "List#String#Item0tags"="x" and "List#String#Item1tags"="y". A missing item reads as
            // "", and an empty key gives an empty list.
            int len = this.preferences.getInt("List#String#Size" + key, 0);
            for (int i = 0; i < len; i++) {
                arrayList.add(this.preferences.getString(
                        "List#String#Item" + i + key, ""));
            }
        }
        return arrayList;
    }

    public long getLong(String key, long def) {
        long ret = def;
        try {
            ret = this.preferences.getLong(key, def);
        } catch (Exception e) {
            KeengLogger.logException("SharedPref", e);
        }
        return ret;
    }

    public String getString(String key, String def) {
        String ret = def;
        try {
            ret = this.preferences.getString(key, def);
        } catch (Exception e) {
            KeengLogger.logException("SharedPref", e);
        }
        return ret;
    }

    public void putInt(String key, int value) {
        this.editor.putInt(key, value);
        if (commitImmediately) {
            commitEditor();
        }
    }

    public void putStringList(String key, ArrayList<String> arrayList) {
        if (!TextUtils.isEmpty(key)) {
            // Old entries are removed first so a shorter list leaves nothing stale: old size 3 and
            // new size 1 drops Item1 and Item2. A null list only deletes, and everything goes out
            // in one commit.
            int oldSize = this.preferences.getInt("List#String#Size" + key, 0);
            // Xoá dữ liệu cũ
            if (oldSize > 0) {
                editor.remove("List#String#Size" + key);
                for (int j = 0; j < oldSize; j++) {
                    editor.remove("List#String#Item" + j + key);
                }
            }
            if (arrayList != null) {
                // Lưu phần tử mới
                for (int i = 0; i < arrayList.size(); i++) {
                    this.editor.putString("List#String#Item" + i + key, arrayList
                            .get(i));
                }
                this.editor.putInt("List#String#Size" + key, arrayList.size());
            }
            if (commitImmediately) {
                commitEditor();
            }
        }
    }

    public void putLong(String key, long value) {
        this.editor.putLong(key, value);
        if (commitImmediately) {
            commitEditor();
        }
    }

    public void putString(String key, String value) {
        this.editor.putString(key, value);
        if (commitImmediately) {
            commitEditor();
        }
    }

    public void remove(String key) {
        // The null guard makes remove a no-op when the editor is null.
        if (this.editor != null) {
            editor.remove(key);
            if (commitImmediately) {
                commitEditor();
            }
        }
    }
}
