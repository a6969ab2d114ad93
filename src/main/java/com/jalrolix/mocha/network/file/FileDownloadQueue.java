/*
 * Runs file downloads one at a time on a single background daemon thread and reports their outcome
 * on the main thread. enqueue numbers each request, records it as active and puts it on a bounded
 * queue; the worker loop takes requests off in arrival order and passes each to a FileDownloader
 * built in initialize. The inner notifier posts completion, error and progress callbacks through a
 * main-looper Handler, and completion and error also drop the request from the active set. The
 * constructor starts the thread, so the queue is live as soon as it exists.
 */
package com.jalrolix.mocha.network.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloadQueue {
    private static final String TAG = "e";

    /**
     * Holds requests from enqueue until their completion or error is delivered. It is guarded by
     * its own monitor because the main thread removes entries while callers add them. Entries are
     * matched by identity, since FileDownloadRequest keeps Object equality.
     */
    private final Set<FileDownloadRequest> activeRequests = new HashSet<FileDownloadRequest>();
    private final BlockingQueue<FileDownloadRequest> queue;
    private AtomicInteger sequence = new AtomicInteger();
    private Thread workerThread;
    private FileDownloader downloader;
    private boolean stopped;
    private DownloadNotifier notifier;

    private ApplicationController application;

    public FileDownloadQueue(ApplicationController app) {
        application = app;
        // Capacity 1000 with fair ordering, so producers blocked on a full queue are released in
        // arrival order.
        queue = new ArrayBlockingQueue(1000, true);
        initialize();
    }


    /**
     * The first request gets 1, and each later one gets the next value, so ids are unique per
     * queue instance.
     */
    private int nextId() {
        return sequence.incrementAndGet();
    }

    /**
     * Blocks until a request arrives or stopped turns true, and returns null only when stopped.
     * isEmpty is rechecked under the queue monitor before waiting, and enqueue puts and notifies
     * while holding that same monitor, so an arrival between poll and wait still wakes the worker.
     * Interrupts are swallowed and the loop simply polls again.
     */
    private FileDownloadRequest takeNext() {
        FileDownloadRequest request = null;
        while (!stopped) {
            request = queue.poll();
            if (request != null) {
                break;
            }
            try {
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException ie) {
            }
        }
        return request;
    }

    /**
     * Keeps running only while this thread is still the registered workerThread, so a replaced
     * thread drops out on its next pass. An exception from a download escapes to the outer catch
     * and ends the loop, because the try wraps the whole while.
     */
    private void runLoop(Thread thread) {
        try {
            while (!stopped && workerThread != null && workerThread == thread) {
                FileDownloadRequest request = takeNext();
                if (request != null) {
                    // Holding the downloader's monitor serialises downloads with any other code
                    // that locks the same FileDownloader.
                    synchronized (downloader) {
                        downloader.download(request);
                    }
                }
            }
            Logger.i(TAG, "download thread is died");
            // Requests still waiting are dropped once the loop exits.
            queue.clear();
        } catch (Exception ex) {
            Logger.e(TAG, "Exception", ex);
        }
    }

    /**
     * Adds a request to the download queue
     */
    public void enqueue(final FileDownloadRequest request) {
        // Null requests and calls made after stopping are ignored without any error.
        if (request == null) return;
        if (!stopped) {
            try {
                // The sequence is set before the request becomes visible to the worker.
                request.setSequence(nextId());
                synchronized (activeRequests) {
                    activeRequests.add(request);
                }
                synchronized (queue) {
                    // put blocks while 1000 requests are already waiting, and notifyAll wakes the
                    // worker parked in takeNext.
                    queue.put(request);
                    queue.notifyAll();
                }
            } catch (Exception e) {
                Logger.e(TAG, "Exception", e);
            }
        }
    }

    /**
     * Builds the notifier, the downloader and the worker thread in that order, because the
     * downloader needs the notifier and the thread needs the downloader. It starts the thread
     * last.
     */
    protected void initialize() {
        stopped = false;
        notifier = new DownloadNotifier(new Handler(Looper.getMainLooper()));
        downloader = new FileDownloader(application, notifier);
        workerThread = new Thread() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runLoop(this);
            }
        };
        workerThread.setName("Download queue");
        workerThread.setDaemon(true);
        start();
    }


    /**
     * Does nothing when the thread is already running. A Java thread can start only once, so
     * calling this after the thread has finished throws IllegalThreadStateException.
     */
    public void start() {
        if (workerThread.isAlive()) {
            Logger.i(TAG, "Return by writeThread existed");
            return;
        }
        workerThread.start();
    }

    /**
     * Non-static so that its callbacks can reach the outer activeRequests set.
     */
    class DownloadNotifier {
        private final Executor executor;

        /**
         * Constructor taking a handler to main thread to deliver responses.
         */
        public DownloadNotifier(final Handler handler) {
            // Every command is posted to the handler's looper, which is the main thread here, so
            // listeners never run on the worker.
            executor = new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }

        /**
         * Notify about download completion
         */
        public void notifyComplete(final FileDownloadRequest request) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The request is removed on the main thread before the listener runs.
                    synchronized (activeRequests) {
                        activeRequests.remove(request);
                    }
                    if (request.getListener() != null) {
                        request.getListener().onComplete(request);
                    }
                }
            });

        }

        /**
         * Notify about download error
         */
        public void notifyError(final FileDownloadRequest request, final int codeEvent, final String errorMessage) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (activeRequests) {
                        activeRequests.remove(request);
                    }
                    if (request.getListener() != null) {
                        request.getListener().onError(request, codeEvent, errorMessage);
                    }
                }
            });

        }

        /**
         * Notify about download progress
         */
        public void notifyProgress(final FileDownloadRequest request, final long downloadedBytes, final long totalBytes, final int progress) {
            // Progress leaves the request in the active set.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (request.getListener() != null) {
                        request.getListener().onProgress(request, downloadedBytes, totalBytes, progress);
                    }
                }
            });
        }

    }
}
