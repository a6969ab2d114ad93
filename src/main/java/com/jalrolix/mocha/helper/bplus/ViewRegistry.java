/*
 * Keeps a two-way static map between integer ids and views, plus a main-looper Handler created on
 * demand.
 */
package com.jalrolix.mocha.helper.bplus;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ConcurrentHashMap;

public class ViewRegistry {

    private static ConcurrentHashMap<Integer, View> viewsById = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<View, Integer> idsByView = new ConcurrentHashMap<>();
    private static Handler mainHandler;

    /**
     * Registering a view under a new id leaves the old id pointing at it: after register(1, v) and
     * register(2, v), getView(1) is v but getId(v) is 2. ConcurrentHashMap rejects null, so a null
     * view throws.
     */
    public static void register(int id, View view) {
        viewsById.put(id, view);
        idsByView.put(view, id);
    }

    public static synchronized void clearAll() {
        viewsById.clear();
        idsByView.clear();
        mainHandler = null;
    }


    public static View getView(int id) {
        if (viewsById.containsKey(id))
            return viewsById.get(id);
        else return null;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static int getId(View view) {
        if (idsByView.containsKey(view))
            return idsByView.get(view);
        else return -1;
    }

    public synchronized static void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
