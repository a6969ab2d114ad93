/*
 * Keeps values by key in a private preferences file as Gson JSON, with an in-memory map in front
 * for values put during this run. put writes to both. Reads return the map's object when it
 * already has the requested class, and otherwise parse the stored JSON.
 */
package app.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.util.Logger;

/**
 * Values kept between runs: each is stored as JSON under its key and read back as the type the
 * caller asks for. A missing text, number or flag reads as "", 0 or false.
 */
public class CacheManager {
    private static final String TAG = CacheManager.class.getSimpleName();
    private static CacheManager instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final Map<String, Object> memory = new HashMap<>();

    private CacheManager(Context context) {
        preferences = context.getSharedPreferences("cache_manager", Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance() {
        // Built on first use from the application context, so every caller gets the same store.
        if (instance == null) instance = new CacheManager(ApplicationController.getInstance());
        return instance;
    }

    public synchronized void put(String key, Object value) {
        if (value == null) {
            // Putting null removes the key, so a later get falls back to the empty or default
            // value.
            remove(key);
            return;
        }
        // The map holds the object itself, so until the process ends, reads can return that same
        // object, while the stored JSON stays as it was at put time.
        memory.put(key, value);
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T read(String key, Type type) {
        Object cached = memory.get(key);
        // The map is used only for plain class types; a generic Type, such as a list TypeToken,
        // always parses the stored JSON.
        if (cached != null && type instanceof Class && ((Class<?>) type).isInstance(cached)) return (T) cached;
        String json = preferences.getString(key, null);
        if (json == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.error(TAG, "read " + key, e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T emptyValue(Class<T> type) {
        if (type == String.class) return (T) "";
        if (type == Boolean.class) return (T) Boolean.FALSE;
        if (type == Integer.class) return (T) Integer.valueOf(0);
        if (type == Long.class) return (T) Long.valueOf(0);
        if (type == Float.class) return (T) Float.valueOf(0);
        if (type == Double.class) return (T) Double.valueOf(0);
        // Any other class has no empty value, so get returns null for it.
        return null;
    }

    public <T> T get(String key, Class<T> type) {
        T value = read(key, type);
        // For example, a missing Integer key gives 0 and a missing String key gives "".
        return value != null ? value : emptyValue(type);
    }

    public <T> T get(String key, Class<T> type, T defaultValue) {
        T value = read(key, type);
        return value != null ? value : defaultValue;
    }

    public <T> T get(String key, Type type) {
        return read(key, type);
    }

    public <T> T getValue(String key, Class<T> type, T defaultValue) {
        return get(key, type, defaultValue);
    }

    public <T> T getObject(String key, Class<T> type) {
        return read(key, type);
    }

    public <T> T getObject(String key, Type type) {
        return read(key, type);
    }

    public synchronized void remove(String key) {
        memory.remove(key);
        preferences.edit().remove(key).apply();
    }

    public synchronized void clear() {
        memory.clear();
        preferences.edit().clear().apply();
    }
}
