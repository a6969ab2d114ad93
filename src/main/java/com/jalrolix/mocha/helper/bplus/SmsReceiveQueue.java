/*
 * Hands incoming SMS data to one background worker that handles items in arrival order. handleSms
 * appends to a shared LinkedList and starts the daemon thread if needed; the worker waits on the
 * list's monitor, takes items from the front and runs processSmsReceived on each. Processing drops
 * the item when the account has no user secret, waits for app data to be ready, then turns the
 * sender into a validated E.164 number before calling SmsReceiver.checkMessage.
 */
package com.jalrolix.mocha.helper.bplus;

import android.text.TextUtils;

import app.chat.SessionManager;
import app.util.Logger;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.SmsReceiver;
import com.jalrolix.mocha.helper.PhoneNumberHelper;

import java.util.LinkedList;

public class SmsReceiveQueue {
    private final String logTag = SmsReceiveQueue.class.getSimpleName();
    private Thread workerThread = null;
    /**
     * Set and cleared only by the worker thread itself; processLoop keeps taking items while it is
     * true.
     */
    private boolean running = false;
    private final LinkedList<Object> queue = new LinkedList<>();
    private ApplicationController app;

    public SmsReceiveQueue(ApplicationController app) {
        this.app = app;
        startThread();
    }

    /**
     * Blocks on the queue monitor until enqueue adds an item and calls notify, re-checking
     * emptiness after each wake-up. On interruption it clears the queue, drops the thread
     * reference and returns null, which processSmsReceived ignores.
     */
    private Object takeItem() {
        Object task = null;
        synchronized (queue) {
            while (queue.isEmpty()) {
                onTaskEmpty();
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    Logger.error(logTag, "Exception", e);
                    resetThread();
                    return null;
                }
            }
            task = queue.removeFirst();
        }
        return task;
    }

    private void processLoop() {
        while (running) {
            Object task = takeItem();
            processSmsReceived(task);
        }
    }

    private void onTaskEmpty() {
        Logger.info(logTag, "notifyTaskEmpty: ");
    }

    private void processSmsReceived(Object object) {
        Logger.info(logTag, "processSmsReceived ---->>>>>>>>>>>>>>");
        if (object == null) return;
        if (object instanceof SmsData) {
            SmsData data = (SmsData) object;
            SessionManager accountBusiness = app.getAccountBusinessSafe();
            if (!accountBusiness.hasUserSecret()) {
                return;
            }
            // Polls every 200 ms until application data is ready; an interrupt is logged and the
            // wait goes on.
            while (!app.isDataReady()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Logger.error(logTag, "Exception", e);
                }
            }

            String phoneNumber = data.getPhoneNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            // Parsing with the account's country code lets numbers written without an
            // international prefix resolve; unparseable or invalid numbers are dropped.
            Phonenumber.PhoneNumber numberIsdn = PhoneNumberHelper.getInstance().parsePhoneNumber(app.getPhoneNumberUtil(),
                    phoneNumber, accountBusiness.getCountryCode());
            if (numberIsdn == null) {
                return;
            }

            String e164Number = app.getPhoneNumberUtil().format(numberIsdn, PhoneNumberUtil.PhoneNumberFormat.E164);
            e164Number = PhoneNumberHelper.getInstance().normalizeNumber(e164Number);
            if (!PhoneNumberHelper.getInstance().isValidNumber(app.getPhoneNumberUtil(), numberIsdn)) {
                return;
            }
            SmsReceiver.checkMessage(e164Number, data.getContent());
        }
    }

    public void enqueue(Object item) {
        if (item == null) return;
        synchronized (queue) {
            queue.addLast(item);
            queue.notify();
        }
    }


    /**
     * Queues a received SMS and makes sure the worker is running to process it.
     */
    public void handleSms(SmsData data) {
        enqueue(data);
        startThread();
    }

    public void startThread() {
        // A new Thread is built only when none exists or the last one has finished, because a
        // terminated Java Thread cannot be started again.
        if (workerThread == null || workerThread.getState() == Thread.State.TERMINATED) {
            workerThread = new Thread() {
                @Override
                public void run() {
                    running = true;
                    processLoop();
                    running = false;
                }
            };
            workerThread.setName("thread processSmsReceivedQueue");
            workerThread.setDaemon(true);
        }
        // The thread is started only while it is still in the NEW state.
        if (workerThread.getState() == Thread.State.NEW) {
            workerThread.start();
        }
    }

    public void resetThread() {
        this.workerThread = null;
        this.queue.clear();
    }
}
