/*
 * Wraps android.util.Log behind many alias names that all lead to a few core methods. Verbose,
 * debug and info output is written only while the shared static flag is on. Notice, warning and
 * error output, and messages marked important, are always written. Object messages go through one
 * formatter that expands a Throwable into its stack trace.
 */
package app.util;

import android.content.Context;
import android.util.Log;

public class Logger {
    /**
     * Starts true, so anything logged before init is written at every level.
     */
    private static boolean debugEnabled = true;

    public static void init(boolean debug, Context context) {
        // Stays on if the caller asks for it or the app is built debuggable, even when debug is
        // false; context must not be null or getApplicationInfo throws.
        debugEnabled = debug || (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String text(Object msg) {
        // A Throwable becomes its full stack trace; anything else goes through String.valueOf, so
        // a null message prints as "null".
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void verbose(String tag, Object msg) {
        if (debugEnabled) Log.v(tag, text(msg));
    }

    public static void v(String tag, Object msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        if (debugEnabled) Log.d(tag, text(msg));
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (debugEnabled) Log.d(tag, msg, t);
    }

    public static void logDebug(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void log(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, boolean important) {
        // An important message goes to logImportant with true, which calls Log.i directly and
        // skips the flag.
        if (important) logImportant(tag, msg, true);
        else debug(tag, msg);
    }

    public static void logImportant(String tag, String msg, boolean important) {
        // With important false this falls back to info, so the message is dropped while the flag
        // is off.
        if (important) Log.i(tag, msg);
        else info(tag, msg);
    }

    public static void info(String tag, Object msg) {
        if (debugEnabled) Log.i(tag, text(msg));
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        if (debugEnabled) Log.i(tag, msg, t);
    }

    public static void logInfo(String tag, Object msg) {
        info(tag, msg);
    }

    public static void notice(String tag, Object msg) {
        // Unlike info, not gated by the flag.
        Log.i(tag, text(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void w(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void warning(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, Object msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void printError(String tag, Object error) {
        error(tag, error);
    }

    public static void printStackTrace(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logError(String tag, Object msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void errorWithCause(String tag, String msg, Throwable t) {
        // Appends the cause if there is one, else the throwable itself, through its toString; e.g.
        // "save failed: " with cause IOException("disk full") reads "save failed:
        // java.io.IOException: disk full". t must not be null.
        error(tag, msg + (t.getCause() != null ? t.getCause() : t), t);
    }

    public static void logException(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        error(tag, t);
    }
}
