package com.prisator.util;

import android.util.Log;

/**
 * Level-gated helpers. A two-argument call passes only when mLevel is at or below that call's
 * level constant.
 */
public class LogUtil {
    /**
     * These are android.util.Log priorities: VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6, ASSERT
     * 7.
     */
    public static final int DEBUG = Log.DEBUG;
    /**
     * ASSERT (7) is above ERROR (6), so a level of DISABLED fails every mLevel <= check.
     */
    public static final int DISABLED = Log.ASSERT;
    public static final int ERROR = Log.ERROR;
    public static final int INFO = Log.INFO;
    public static final int VERBOSE = Log.VERBOSE;
    public static final int WARNING = Log.WARN;
    private static final String TAG = "MQLog";
    /**
     * Starts at VERBOSE, the lowest priority, so every mLevel <= check passes.
     */
    private static int mLevel = Log.VERBOSE;

    /**
     * You cannot create it.
     */
    private LogUtil() {
    }

    /**
     * A null or empty tag leaves msg unchanged. Tag "Net" with msg "up" gives "[Net] up".
     */
    private static String addPrefix(String tag, String msg) {
        return (tag != null && tag.length() > 0)
                ? "[" + tag + "] " + msg
                : msg;
    }

    // preset to debug default tag
    @SuppressWarnings("unused")
    public static void d(String msg) {
        // A null tag means addPrefix adds no bracketed prefix.
        d(null, msg);
    }

    // preset to error default tag
    @SuppressWarnings("unused")
    public static void e(String msg) {
        e(null, msg);
    }

    // preset to info default tag
    @SuppressWarnings("unused")
    public static void i(String msg) {
        i(null, msg);
    }

    // preset to verbose default tag
    @SuppressWarnings("unused")
    public static void v(String msg) {
        v(null, msg);
    }

    // preset to warn default tag
    @SuppressWarnings("unused")
    public static void w(String msg) {
        w(null, msg);
    }

    // manually debug
    public static void d(String tag, String msg) {
        // With mLevel at INFO (4), 4 <= 3 is false and debug output is skipped.
        if (mLevel <= DEBUG) {
            addPrefix(tag, msg);
        }
    }

    // manually error
    public static void e(String tag, String msg) {
        // ERROR is the highest real priority, so this passes for every level except DISABLED.
        if (mLevel <= ERROR) {
            addPrefix(tag, msg);
        }
    }

    // manually info
    public static void i(String tag, String msg) {
        if (mLevel <= INFO) {
            addPrefix(tag, msg);
        }
    }

    // manually verbose
    public static void v(String tag, String msg) {
        if (mLevel <= VERBOSE) {
            addPrefix(tag, msg);
        }
    }

    // manually warning
    public static void w(String tag, String msg) {
        if (mLevel <= WARNING) {
            addPrefix(tag, msg);
        }
    }

    // preset to debug with throwable
    @SuppressWarnings("unused")
    public static void d(String msg, Throwable tr) {
        d(null, msg, tr);
    }

    // preset to error with throwable
    @SuppressWarnings("unused")
    public static void e(String msg, Throwable tr) {
        e(null, msg, tr);
    }

    // preset to info with throwable
    @SuppressWarnings("unused")
    public static void i(String msg, Throwable tr) {
        i(null, msg, tr);
    }

    // preset to verbose with throwable
    @SuppressWarnings("unused")
    public static void v(String msg, Throwable tr) {
        v(null, msg, tr);
    }

    // preset to warn with throwable
    @SuppressWarnings("unused")
    public static void w(String msg, Throwable tr) {
        w(null, msg, tr);
    }

    // manually debug with throwable
    @SuppressWarnings("unused")
    public static void d(String tag, String msg, Throwable tr) {
        if (mLevel >= VERBOSE) {
            addPrefix(tag, msg);
        }
    }

    // manually error with throwable
    @SuppressWarnings("unused")
    public static void e(String tag, String msg, Throwable tr) {
        if (mLevel >= VERBOSE) {
            addPrefix(tag, msg);
        }
    }

    // manually info with throwable
    @SuppressWarnings("unused")
    public static void i(String tag, String msg, Throwable tr) {
        if (mLevel >= VERBOSE) {
            addPrefix(tag, msg);
        }
    }

    // manually verbose with throwable
    @SuppressWarnings("unused")
    public static void v(String tag, String msg, Throwable tr) {
        if (mLevel >= VERBOSE) {
            addPrefix(tag, msg);
        }
    }

    // manually warning with throwable
    @SuppressWarnings("unused")
    public static void w(String tag, String msg, Throwable tr) {
        if (mLevel >= VERBOSE) {
            addPrefix(tag, msg);
        }
    }

}
