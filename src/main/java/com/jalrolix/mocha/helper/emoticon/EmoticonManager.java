/*
 * Decodes emoticon images from the asset folder that EmoticonReplacer names, keeps up to 64
 * decoded bitmaps, and wraps them as sized drawables for Html image tags. A second cache of up to
 * 500 rendered texts, keyed by raw text, lets a message or status skip rendering again;
 * recordInput seeds it with what the user typed. The single instance keeps the application context
 * rather than an activity.
 */
package com.jalrolix.mocha.helper.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannedString;
import android.text.Spanned;
import android.text.Editable;
import android.util.LruCache;

import java.io.InputStream;

import app.util.Logger;

/**
 * Emoticon pictures from the app's assets, and the rendered (emoticon) text of messages and
 * statuses, cached by their raw text.
 */
public class EmoticonManager {
    private static final String TAG = EmoticonManager.class.getSimpleName();
    private static EmoticonManager instance;
    private final Context context;
    /**
     * Both LruCache limits count entries, not bytes, since sizeOf is not overridden.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(64);
    private final LruCache<String, Spanned> spannedCache = new LruCache<>(500);
    private final int emoticonSize;

    private EmoticonManager(Context context) {
        this.context = context.getApplicationContext();
        // 20 dp in pixels: on a screen with density 3 that is 60 px.
        emoticonSize = (int) (20 * this.context.getResources().getDisplayMetrics().density);
    }

    public static synchronized EmoticonManager getInstance(Context context) {
        if (instance == null) instance = new EmoticonManager(context);
        return instance;
    }

    public Bitmap getBitmap(String fileName) {
        Bitmap bitmap = bitmaps.get(fileName);
        // A hit skips the asset read; only decoded bitmaps are cached, so a missing file is tried
        // again on every call.
        if (bitmap != null) return bitmap;
        try (InputStream in = context.getAssets().open(EmoticonReplacer.ASSET_FOLDER + fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.warn(TAG, "no emoticon " + fileName);
            return null;
        }
        if (bitmap != null) bitmaps.put(fileName, bitmap);
        return bitmap;
    }

    Drawable getDrawable(String fileName, int size) {
        Bitmap bitmap = getBitmap(fileName);
        if (bitmap == null) return null;
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // An ImageSpan draws nothing without bounds; the picture is scaled into a size by size
        // square.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** Loads the emoticons of Html text (img src = file name). */
    public Html.ImageGetter getImageGetter() {
        // Html.fromHtml calls this once per img tag, and every emoticon gets the fixed 20 dp size.
        return source -> getDrawable(source, emoticonSize);
    }

    public void addSpannedToCache(String text, Spanned spanned) {
        if (text != null && spanned != null) spannedCache.put(text, spanned);
    }

    public Spanned getSpannedFromCache(String text) {
        return text == null ? null : spannedCache.get(text);
    }

    /** A sent text is shown just as it was typed, emoticons included. */
    public void recordInput(String text, Editable input) {
        // SpannedString copies the input's text and spans at this moment, so later edits in the
        // input do not change the cached entry.
        if (input != null) addSpannedToCache(text, new SpannedString(input));
    }
}
