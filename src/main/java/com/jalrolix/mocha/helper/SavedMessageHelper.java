/*
 * Keeps saved messages as one JSON array in a private preferences file. load reads that array once
 * into a cached list, and store rewrites it in full after each change. New saves go to index 0,
 * and reads page through the list 20 at a time. Methods that touch the list synchronize on the
 * singleton. saveFile only copies a file to the gallery and does not touch the list.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.ThreadSummary;

import java.util.ArrayList;
import java.util.List;

import app.chat.AvatarManager;
import app.chat.ContactManager;

/**
 * The user's saved ("note") messages, newest first, kept as JSON in the app's preferences.
 */
public class SavedMessageHelper {
    private static final String PREF_SAVED_MESSAGES = "PREF_SAVED_MESSAGES";
    private static final int PAGE_SIZE = 20;
    private static SavedMessageHelper instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    /**
     * Null until the first load; afterwards it is the working copy, and a change only persists
     * once store runs.
     */
    private List<ThreadSummary> messages;

    public interface SaveCallback {
        void onSaved();
    }

    private SavedMessageHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("saved_messages", Context.MODE_PRIVATE);
    }

    public static synchronized SavedMessageHelper getInstance(Context context) {
        if (instance == null) instance = new SavedMessageHelper(context);
        return instance;
    }

    private synchronized List<ThreadSummary> load() {
        if (messages == null) {
            // The "[]" default makes a first run parse to an empty list; a stored "null" parses to
            // null and is replaced the same way.
            List<ThreadSummary> stored = gson.fromJson(preferences.getString(PREF_SAVED_MESSAGES, "[]"),
                    new TypeToken<ArrayList<ThreadSummary>>() {
                    }.getType());
            messages = stored == null ? new ArrayList<>() : stored;
        }
        return messages;
    }

    private synchronized void store() {
        // apply writes in the background; the cached list already holds the change, so reads right
        // after see it.
        preferences.edit().putString(PREF_SAVED_MESSAGES, gson.toJson(messages)).apply();
    }

    /** Page numbers start at 1. */
    public synchronized ArrayList<ThreadSummary> getSavedMessages(int page) {
        List<ThreadSummary> all = load();
        // Page 1 gives items 0 to 19, and page 3 of 45 gives 40 to 44. Page 0 or below clamps to
        // the first page. The subList is copied so callers cannot change the cache through it.
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    public synchronized void saveMessage(Context context, ChatMessage2 message, ThreadModel thread, ContactManager contacts,
                                         AvatarManager avatars, int threadType, String threadJid, String threadNumber,
                                         SaveCallback callback) {
        ThreadSummary summary = new ThreadSummary();
        summary.setMessageId(message.getId());
        summary.setContent(message.getContent());
        summary.setTimestamp(message.getTime());
        summary.setThreadType(threadType);
        summary.setThreadJid(threadJid);
        summary.setStrangerId(threadNumber);
        if (thread != null) summary.setThreadName(thread.getThreadName());
        List<ThreadSummary> all = load();
        // The loop walks backwards so removals do not skip entries. Saving a message again drops
        // its old copy and moves it to the top instead of duplicating it.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getMessageId() == summary.getMessageId()) all.remove(i);
        }
        all.add(0, summary);
        store();
        if (callback != null) callback.onSaved();
    }

    public synchronized void updateMessage(ThreadSummary message) {
        List<ThreadSummary> all = load();
        for (int i = 0; i < all.size(); i++) {
            // Every entry with the id is replaced in place. An unknown id changes nothing, but
            // storage is still rewritten.
            if (all.get(i).getMessageId() == message.getMessageId()) all.set(i, message);
        }
        store();
    }

    public synchronized void removeMessage(ThreadSummary message) {
        List<ThreadSummary> all = load();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getMessageId() == message.getMessageId()) all.remove(i);
        }
        store();
    }

    /** Saves the file of a message into the app's gallery folder. */
    public void saveFile(Context context, String path, SaveCallback callback) {
        String saved = FileProviderHelper.saveToGallery(context, path);
        // The callback runs only when the gallery copy returns a path; on failure it is not
        // called.
        if (saved != null && callback != null) callback.onSaved();
    }
}
