/*
 * Static helpers for the crop screen: rotating a bitmap, closing a stream while ignoring errors,
 * reading the display rotation, and running a job on a new thread behind an indeterminate,
 * non-cancelable progress dialog. For the job, a BackgroundJob registers with the
 * MonitoredActivity as a lifecycle listener and hides or reshows the dialog as the activity stops
 * and starts. It dismisses the dialog and unregisters itself either through the handler after the
 * job ends or at once if the activity is destroyed first.
 */
package com.jalrolix.mocha.ui.CropImageNew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.Surface;

import java.io.Closeable;
import java.io.IOException;

/**
 * Bitmap and job helpers of the crop screen.
 */
public final class CropImageHelper {

    private CropImageHelper() {
    }

    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        // A multiple of 360 (0, 360, -720) returns the same object, so callers cannot assume they
        // got a copy; any other angle yields a new filtered bitmap.
        if (source == null || degrees % 360 == 0) return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing to do: the stream was already written or failed
        }
    }

    /** Current display rotation in degrees: 0, 90, 180 or 270. */
    @SuppressWarnings("deprecation")
    public static int getOrientationInDegrees(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Runs job on a background thread behind a progress dialog; the dialog is closed on the
     * handler's thread when the job ends or when the activity is destroyed first.
     */
    @SuppressWarnings("deprecation")
    public static void startBackgroundJob(MonitoredActivity activity, String title, String message,
                                          Runnable job, Handler handler) {
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
    }

    private static class BackgroundJob implements Runnable, MonitoredActivity.LifeCycleListener {
        private final MonitoredActivity activity;
        private final Runnable job;
        private final ProgressDialog dialog;
        private final Handler handler;
        private final Runnable cleanup = new Runnable() {
            @Override
            public void run() {
                activity.removeLifeCycleListener(BackgroundJob.this);
                if (dialog.getWindow() != null && dialog.isShowing()) dialog.dismiss();
            }
        };

        BackgroundJob(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
            this.activity = activity;
            this.job = job;
            this.dialog = dialog;
            this.handler = handler;
            // The job registers itself here, before the thread starts, so a destroy during the job
            // reaches it.
            activity.addLifeCycleListener(this);
        }

        @Override
        public void run() {
            try {
                job.run();
            } finally {
                // This sits in finally, so the dialog is closed even if the job throws.
                handler.post(cleanup);
            }
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
            // Runs the cleanup now on the thread that delivers onDestroy, then drops any queued
            // copy. If the job ends later, its posted cleanup only repeats the removal and skips a
            // dialog that is no longer showing.
            cleanup.run();
            handler.removeCallbacks(cleanup);
        }

        @Override
        public void onActivityStopped(MonitoredActivity activity) {
            dialog.hide();
        }

        @Override
        public void onActivityStarted(MonitoredActivity activity) {
            dialog.show();
        }
    }
}
