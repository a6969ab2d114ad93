/*
 * Keeps up to 200 rendered quotes in an LruCache keyed by raw text, dropping the least recently
 * used. A null text or span is neither stored nor looked up.
 */
package com.jalrolix.mocha.helper.emoticon;

import android.text.Spanned;
import android.util.LruCache;

/** Rendered quotes (text in quote marks, emoticons shown), by their raw text. */
public class QuoteSpannedCache {
    private static QuoteSpannedCache instance;
    private final LruCache<String, Spanned> cache = new LruCache<>(200);

    public static synchronized QuoteSpannedCache getInstance() {
        if (instance == null) instance = new QuoteSpannedCache();
        return instance;
    }

    public void addSpannedToCache(String text, Spanned spanned) {
        if (text != null && spanned != null) cache.put(text, spanned);
    }

    public Spanned getSpannedFromCache(String text) {
        // A miss returns null, so the caller renders the quote and adds it.
        return text == null ? null : cache.get(text);
    }
}
