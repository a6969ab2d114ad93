package com.jalrolix.mocha.helper;

import android.text.TextUtils;

import app.core.common.request.stack.AppHttpStack;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * Helper class for managing Volley HTTP requests in the application.
 *
 * This singleton class provides a centralized way to handle network requests
 * using the Volley library. It manages a request queue, configures retry policies,
 * and provides methods to add and cancel requests.
 */
public class VolleyHelper {
    private static final String TAG = "y0";
    private static VolleyHelper instance;

    private RequestQueue requestQueue; // Volley request queue for managing network requests
    private ApplicationController controller; // Application controller instance for accessing app-wide resources
    private RetryPolicy retryPolicy; // Retry policy for handling request failures

    /**
     * Constructor for VolleyHelper.
     *
     * @param app ApplicationController instance
     */
    public VolleyHelper(ApplicationController app) {
        this.controller = app;
        requestQueue = Volley.newRequestQueue(this.controller, new AppHttpStack(this.controller));

        // DefaultRetryPolicy adds timeout × multiplier to its timeout on each retry: 30 s, then 90
        // s, then 270 s, for up to three attempts.
        retryPolicy = new DefaultRetryPolicy(
                30000,  // Timeout in milliseconds
                2,      // Maximum number of retries
                2.0F);  // Backoff multiplier for retries
    }

    /**
     * Get the singleton instance of VolleyHelper.
     *
     * @param controller ApplicationController instance
     * @return VolleyHelper instance
     */
    public static synchronized VolleyHelper getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new VolleyHelper(controller);
            // Set only when the first instance is created.
            VolleyLog.DEBUG = false; // Disable Volley logging
        }
        return instance;
    }

    /**
     * Get the Volley request queue.
     *
     * This method creates a new request queue if one does not already exist.
     *
     * @return Volley request queue
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(controller, new AppHttpStack(controller));
        }
        return requestQueue;
    }

    /**
     * Add a request to the Volley queue.
     *
     * This method configures the request with a tag, retry policy, and cache setting
     * before adding it to the request queue.
     *
     * @param request     The Volley request to be added
     * @param tag         Tag to identify the request (used for cancellation)
     * @param shouldCache Flag indicating whether the request should be cached
     * @param <T>         The type of the request data
     */
    public <T> void addRequest(Request<T> request, String tag, boolean shouldCache) {
        // An empty or null tag falls back to TAG, so cancelPendingRequests(TAG) cancels every
        // untagged request.
        ListUtils.logRequest(request);

        // Set the request tag (use default TAG if none is provided)
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        // Apply retry policy to the request
        request.setRetryPolicy(retryPolicy);

        // Set whether the request should be cached
        request.setShouldCache(shouldCache);

        // Add the request to the queue
        getRequestQueue().add(request);
    }

    public <T> void addRequestToQueue(Request<T> request, String tag, boolean shouldCache) {
        addRequest(request, tag, shouldCache);
    }

    /**
     * Cancel all pending requests with the given tag.
     *
     * @param tag The tag of the requests to be canceled
     */
    public void cancelPendingRequests(Object tag) {
        // Volley matches tags by reference, so pass the same object that was given to addRequest.
        if (requestQueue != null) {
            Logger.info(TAG, "cancelPendingRequests: " + tag.toString());
            requestQueue.cancelAll(tag);
        }
    }
}
