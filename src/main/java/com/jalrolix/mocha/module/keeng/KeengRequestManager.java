/*
 * Lazily builds one shared Volley request queue on the application context and lets callers cancel
 * queued requests by tag. getRequestQueue must have run once before cancelRequests does anything,
 * because cancelRequests skips when no queue exists yet.
 */
package com.jalrolix.mocha.module.keeng;

import android.content.Context;

import app.util.Logger;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.jalrolix.mocha.app.ApplicationController;

public class KeengRequestManager {

    private static KeengRequestManager instance;

    private RequestQueue requestQueue;

    /**
     * Double-checked lock, so concurrent first callers end up sharing one instance.
     */
    public static KeengRequestManager getInstance() {
        if (instance == null) {
            synchronized (KeengRequestManager.class) {
                if (instance == null) {
                    instance = new KeengRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels every queued request carrying this tag; it is a no-op while the queue has not been
     * created.
     */
    public void cancelRequests(Object tag) {
        if (requestQueue != null) {
            Logger.info("Keeng App", "cancelPendingRequests: " + tag.toString());
            requestQueue.cancelAll(tag);
        }
    }

    public Context getAppContext() {
        return ApplicationController.getInstance().getApplicationContext();
    }

    /**
     * Creates the queue on first use under a lock on the Volley class, so two first callers cannot
     * build two queues.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            synchronized (Volley.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(ApplicationController.getInstance().getApplicationContext());
                }
                // Volley debug logging is switched off whenever a caller reaches this lock.
                VolleyLog.DEBUG = false;
            }
        }
        return requestQueue;
    }
}
