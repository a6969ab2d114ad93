/*
 * Feeds upload requests one at a time to a FileUploader on a single background daemon thread and
 * relays the results to the main thread. enqueue numbers each request, records it in
 * activeRequests and puts it on a bounded queue; the worker takes requests off in arrival order
 * and calls upload while holding the uploader's monitor. UploadNotifier posts start, progress,
 * success and error callbacks through a main-looper Handler, and removes the request from
 * activeRequests on success or error. Cancelling flags a request that is still in activeRequests,
 * and FileUploader reports error 1008 when it next checks the flag.
 */
package com.jalrolix.mocha.network.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadQueue {
    private static final String TAG = "l";

    /**
     * Holds requests between enqueue and their final callback; these are the candidates for
     * cancelById and cancelByMessage. Entries are matched by identity, because UploadRequest keeps
     * Object equality. The set is guarded by its own monitor, since the main thread removes
     * entries while callers add and cancel them.
     */
    private final Set<UploadRequest> activeRequests = new HashSet<UploadRequest>();
    private final BlockingQueue<UploadRequest> queue;
    private AtomicInteger sequence = new AtomicInteger();
    private Thread workerThread;
    private FileUploader uploader;
    private boolean stopped;
    private UploadNotifier notifier;

    private ApplicationController application;

    public UploadQueue(ApplicationController app) {
        application = app;
        // Capacity 1000 with fair ordering; requests come out in insertion order.
        queue = new ArrayBlockingQueue(1000, true);
        initialize();
    }


    /**
     * The returned values are the ids that cancelById matches against, starting at 1.
     */
    private int nextSequence() {
        return sequence.incrementAndGet();
    }

    /**
     * Returns the next request, blocking while the queue is empty, and returns null only once
     * stopped is true. The emptiness check and the wait share the queue monitor with enqueue's put
     * and notifyAll, so a request added between poll and wait still wakes the worker. Interrupts
     * are ignored.
     */
    private UploadRequest takeNext() {
        UploadRequest request = null;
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
     * The loop exits if stopped is set or if another thread replaces workerThread. An exception
     * thrown by upload propagates to the catch below and ends both the loop and the thread.
     */
    private void runLoop(Thread thread) {
        try {
            while (!stopped && workerThread != null && workerThread == thread) {
                UploadRequest request = takeNext();
                if (request != null) {
                    // The lock keeps uploads serial. retryOnTimeout re-enters this same monitor on
                    // the same thread, which Java monitors allow.
                    synchronized (uploader) {
                        uploader.upload(request);
                    }
                }
            }
            Logger.i(TAG, "upload thread is died");
            // Requests still waiting are dropped once the loop ends.
            queue.clear();
        } catch (Exception ex) {
            Logger.e(TAG, "Exception", ex);
        }
    }

    /**
     * Adds a request to the upload queue
     */
    public void enqueue(final UploadRequest request) {
        // Null requests and calls made after stopping are ignored. Failures inside, such as an
        // interrupt during put, are logged and not rethrown.
        if (request == null) return;
        if (!stopped) {
            try {
                // The request is numbered before it reaches the worker, so cancelById can find it
                // from the start.
                request.setSequence(nextSequence());
                synchronized (activeRequests) {
                    activeRequests.add(request);
                }
                synchronized (queue) {
                    // put blocks while 1000 requests are waiting, and notifyAll wakes the worker
                    // parked in takeNext.
                    queue.put(request);
                    queue.notifyAll();
                }
            } catch (Exception e) {
                Logger.e(TAG, "Exception", e);
            }
        }
    }

    /**
     * Cancels the first active request with this sequence. The request stays in the queue; when
     * the worker reaches it, upload still announces the start, and if the file is found, doUpload
     * sees the flag and reports error 1008. A request already being transferred notices the cancel
     * only when its response is handled. Unknown ids and finished requests change nothing.
     */
    public void cancelById(int id) {
        synchronized (activeRequests) {
            for (final UploadRequest request : activeRequests) {
                if (request.getSequence() == id) {
                    request.cancel();
                    // Breaking right after the removal keeps the for-each iterator from advancing
                    // over a modified set, which would throw ConcurrentModificationException.
                    activeRequests.remove(request);
                    break;
                }
            }
        }
    }

    /**
     * Matches on the id of a ChatMessage2 held as user data, and skips requests with any other
     * user data. Only the first match is cancelled.
     */
    public void cancelByMessage(final ChatMessage2 message) {
        synchronized (activeRequests) {
            for (final UploadRequest request : activeRequests) {
                if (request.getUserData() instanceof ChatMessage2
                        && ((ChatMessage2) request.getUserData()).getId() == message.getId()) {
                    request.cancel();
                    activeRequests.remove(request);
                    break;
                }
            }
        }
    }

    /**
     * Order matters: the uploader needs the notifier, the thread needs the uploader, and the
     * thread is started last.
     */
    protected void initialize() {
        stopped = false;
        notifier = new UploadNotifier(new Handler(Looper.getMainLooper()));
        uploader = new FileUploader(application, notifier);
        workerThread = new Thread() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runLoop(this);
            }
        };
        workerThread.setName("Upload queue");
        workerThread.setDaemon(true);
        start();
    }

    /**
     * Returns early if the thread is running. A Java thread can start only once, so calling this
     * after the thread has finished throws IllegalThreadStateException.
     */
    public void start() {
        if (workerThread.isAlive()) {
            Logger.i(TAG, "Return by writeThread existed");
            return;
        }
        workerThread.start();
    }

    /**
     * Built in initialize and handed to FileUploader. It is non-static so that its callbacks can
     * reach the outer activeRequests.
     */
    public class UploadNotifier {
        private final Executor executor;

        /**
         * Constructor taking a handler to main thread to deliver responses.
         */
        public UploadNotifier(final Handler handler) {
            // Wraps Handler.post so that every callback runs on the handler's looper, which is the
            // main thread here, and not on the worker.
            executor = new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }

        /**
         * Progress keeps the request in activeRequests, so it can still be cancelled.
         */
        public void notifyProgress(final UploadRequest request, final long uploadedBytes, final long totalBytes, final int progress, final long speed) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // report upload progress
                    if (request.getListener() != null) {
                        request.getListener().onProgress(request, uploadedBytes, totalBytes, progress, speed);
                    }
                }
            });
        }

        public void notifySuccess(final UploadRequest request, final String response) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The request is removed on the main thread before the listener runs, so by
                    // onSuccess it can no longer be cancelled.
                    synchronized (activeRequests) {
                        activeRequests.remove(request);
                    }
                    // report upload success
                    if (request.getListener() != null) {
                        request.getListener().onSuccess(request, response);
                    }
                }
            });
        }


        public void notifyError(final UploadRequest request, final int codeEvent, final String errorMessage) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // An error likewise ends the request's active life, whether it came from a
                    // failure, exhausted retries or a cancel.
                    synchronized (activeRequests) {
                        activeRequests.remove(request);
                    }
                    // report upload error
                    if (request.getListener() != null) {
                        request.getListener().onError(request, codeEvent, errorMessage);
                    }
                }
            });

        }

        /**
         * The start keeps the request in activeRequests.
         */
        public void notifyStart(final UploadRequest request) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (request.getListener() != null) {
                        request.getListener().onStart(request);
                    }
                }
            });

        }
    }

}
