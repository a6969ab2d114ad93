/*
 * Loads a text file from the app's bundled "data/" asset folder as UTF-8, and gives an empty JSON
 * object when it cannot be read, so callers can parse the result without a null check.
 */
package com.jalrolix.mocha.helper.cache;

import com.jalrolix.mocha.app.ApplicationController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.Logger;

/**
 * Reads the url map files that ship with the app ("data/" in its assets).
 */
public class UrlCache {
    private static final String TAG = UrlCache.class.getSimpleName();
    private static UrlCache instance;

    public static synchronized UrlCache getInstance() {
        if (instance == null) instance = new UrlCache();
        return instance;
    }

    public String readFile(String fileName) {
        // try-with-resources closes the asset stream on every path, a failed read included.
        try (InputStream in = ApplicationController.getInstance().getAssets().open("data/" + fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.error(TAG, "readFile " + fileName, e);
            // A missing or unreadable file looks to callers like an empty map.
            return "{}";
        }
    }
}
