/*
 * Runs one background daemon thread that turns raw strings into emoticon-rendered Spanned text and
 * stores each result in the EmoticonManager cache, keyed by the original string. Callers hand
 * strings to enqueue, which appends to a FIFO queue and wakes the worker; the worker blocks in
 * takeNext while the queue is empty, then escapes, replaces emoticons and renders the HTML. The
 * constructor starts the thread at once, and stopThread clears the running flag, drops pending
 * items and wakes the worker so its loop ends.
 */
package com.jalrolix.mocha.helper.emoticon;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.util.Logger;

import com.jalrolix.mocha.helper.TextHelper;

import java.util.LinkedList;

public class EmoticonDecodeThread {

    private EmoticonManager manager;
    private final String TAG = EmoticonDecodeThread.class.getSimpleName();
    /**
     * Volatile because the worker reads it while stopThread writes it from other threads.
     */
    private volatile boolean running = false;
    private Html.ImageGetter imageGetter;
    private Thread decodeThread;
    /**
     * Doubles as the lock and wait/notify monitor shared by enqueue, takeNext and stopThread.
     */
    private final LinkedList<Object> queue = new LinkedList<>();

    public EmoticonDecodeThread(Context context) {
        manager = EmoticonManager.getInstance(context);
        imageGetter = EmoticonManager.getInstance(context).getImageGetter();
        startThread();
    }

    private void decodeItem(Object originObject) {
        if (originObject == null) {
            return;
        }

        String data = (String) originObject;
        if (TextUtils.isEmpty(data)) return;

        String message = TextHelper.getInstance().escapeXml(data);
        String messageWithEmoticon = EmoticonReplacer.replaceEmoticons(message);
        Spanned mCachedSpannedText = TextHelper.fromHtml(messageWithEmoticon, imageGetter, null);
        manager.addSpannedToCache(data, mCachedSpannedText);
    }

    // Blocks until an item is queued
    private Object takeNext() {
        synchronized (queue) {
            while (queue.isEmpty()) {
                // Returning null once stopped lets runLoop see running is false and exit;
                // decodeItem ignores the null.
                if (!running) return null;
                onQueueEmpty();
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    Logger.error(TAG, "InterruptedException", e);
                    // Clearing running here makes the next pass of the wait loop return null,
                    // ending the worker.
                    stopThread();
                }
            }
            return queue.removeFirst();
        }
    }

    private void runLoop() {
        while (running) {
            Object item = takeNext();
            decodeItem(item);
        }
    }

    private void onQueueEmpty() {
        Logger.debug(TAG, "notifyTaskEmpty: ");
    }

    public void enqueue(Object object) {
        // Null items are dropped, so a null reaching decodeItem only comes from takeNext during
        // shutdown.
        if (object == null) return;
        synchronized (queue) {
            queue.addLast(object);
            queue.notify();
        }
    }

    public void startThread() {
        if (decodeThread == null) {
            decodeThread = new Thread() {
                @Override
                public void run() {
                    running = true;
                    runLoop();
                    running = false;
                }
            };
            decodeThread.setName("thread decode emoticon");
            decodeThread.setDaemon(true);
        }

        // A Thread may be started only once, so the state check keeps repeated calls from throwing
        // IllegalThreadStateException.
        if (decodeThread.getState() == Thread.State.NEW) decodeThread.start();
    }

    public void stopThread() {
        running = false;
        // Dropping the reference lets a later startThread build and start a fresh thread.
        decodeThread = null;
        synchronized (queue) {
            queue.clear();
            queue.notifyAll();
        }
    }
}
