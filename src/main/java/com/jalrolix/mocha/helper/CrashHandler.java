package com.jalrolix.mocha.helper;

import android.util.Log;

import com.jalrolix.mocha.app.ApplicationController;

import app.util.Logger;

/**
 * Reports an uncaught exception as a fatal "Exception" event, then hands it to the handler that
 * was in place before, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();
    private final ApplicationController application;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(ApplicationController application) {
        this.application = application;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error(TAG, "uncaughtException in " + thread.getName(), throwable);
        try {
            application.logException(Log.getStackTraceString(throwable), true);
        } catch (Exception e) {
            Logger.error(TAG, "logException", e);
        }
        if (previous != null) previous.uncaughtException(thread, throwable);
    }
}
