/*
 * Static logging facade in which the convenience methods forward to logDebug, logInfo or
 * logException, whose bodies are empty. Callers still pay for building their arguments, such as
 * the string concatenation in logErrorResponse.
 */
package com.jalrolix.mocha.module.keeng.utils;

import com.android.volley.VolleyError;

// Logging output is disabled; the methods below intentionally do nothing.
public class KeengLogger {
    private static final String TAG_PREFIX = "Keeng -> ";

    public static void logKeeng(String message) {
        // Uses the fixed prefix as the tag, so logKeeng callers supply only the message.
        logDebug(TAG_PREFIX, message);
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logException(String tag, Throwable t) {
    }

    public static void logErrorResponse(String tag, VolleyError error) {
        // A null error is skipped, so getMessage is never called on null.
        if (error != null) logDebug(tag, TAG_PREFIX + "onErrorResponse: " + error.getMessage());
    }

    public static void logWarning(String tag, String message) {
    }

    public static void logMessage(String tag, String message) {
        logInfo(tag, message);
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void e(String tag, Throwable t) {
        logException(tag, t);
    }
}
