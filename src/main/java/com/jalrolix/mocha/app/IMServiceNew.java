/*
 * Drives an XMPP login by token in the background, waiting for app data to load and retrying a
 * limited number of times. onHandleWork sets up the controller, notification manager and
 * receivers. reconnectIfNeeded then either connects at once or starts a DataLoadWaiter thread that
 * polls until data is ready. connectByToken checks the account and data.
 * connectByTokenWhenDataLoaded starts a daemon thread that logs in and then calls autoReconnect,
 * which goes back into connectByToken until authentication succeeds or the retry limit is reached.
 * The static reconnecting flag and the reconnectThread field are used to avoid starting a second
 * login thread or a second waiter.
 */
package com.jalrolix.mocha.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.JobIntentService;

import app.chat.SessionManager;
import app.xmpp.XmppManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.broadcast.HeadsetPlugReceiver;
import com.jalrolix.mocha.broadcast.NetworkReceiver;
import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.helper.DeviceUtils;

public class IMServiceNew extends JobIntentService {
    private NotificationManager notificationManager;
    private ApplicationController controller;
    private SessionManager settings;
    private XmppManager connection;
    private Thread reconnectThread;
    /**
     * Static and volatile, so the worker thread's reset is seen by callers on other threads and by
     * every instance.
     */
    private static volatile boolean reconnecting = false;
    private ServiceBinder binder = new ServiceBinder();

    /**
     * Holds the value last passed to connectByToken; DataLoadWaiter reads it once data is ready.
     */
    private boolean autoReconnect = true;
    /**
     * Counts failed logins since the last success; reset only when autoReconnect finds the
     * connection authenticated.
     */
    private int authFailCount = 0;
    private HeadsetPlugReceiver headsetReceiver;
    private NetworkReceiver networkReceiver;

    /**
     * Refreshes the connection and account from the controller on each call, so the thread below
     * uses the current ones.
     */
    private synchronized void connectByTokenWhenDataLoaded(final boolean autoReconnect) {
        Logger.log("IMService", "connectByTokenWhenDataLoaded: " + DeviceUtils.isNetworkAvailable(controller), true);
        connection = controller.getXmppManager();
        settings = controller.getAccountBusinessSafe();
        // With autoReconnect true and no network, no attempt is made. With false, the attempt goes
        // ahead regardless.
        if (autoReconnect && !DeviceUtils.isNetworkAvailable(controller)) {
            // network not available !!!
            Logger.log("IMService", "network not available --> not reconnect", true);
            return;
        }

        if (settings != null && settings.isAutoSyncEnabled() && connection != null) {
            if (settings.hasUserSecret()) {
                // Skips when a login thread is already running or the connection is already
                // authenticated.
                if (reconnecting || connection.isAuthenticated2()) {
                    Logger.log("IMService", "not connectByTokenWhenDataLoaded because " +
                            " isReconnectThreadRunning: " + reconnecting +
                            " isAuthenticated: " + connection.isAuthenticated2(), true);
                    return;
                }
                Thread workThread = new Thread(new Runnable() {
                    public void run() {
                        android.os.Process.setThreadPriority(
                                android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        long start = System.currentTimeMillis();
                        Logger.info("IMService", "[] Start A thread call connectByToken ");
                        if (connection != null) {
                            XmppManager.notifyConnecting();
                            // connect by newToken
                            connection.connectByToken(controller, settings.getUserJid(),
                                    settings.getUserSecret(),
                                    settings.getCountryCode(), null);
                            Logger.info("IMService", "[] End the thread call connectByToken take " + (System.currentTimeMillis() - start) + " ms");
                        }
                        // Cleared before autoReconnect runs: a retry passes through this method
                        // again and would otherwise be skipped by the check above.
                        reconnecting = false;
                        autoReconnect(autoReconnect);
                    }
                });
                // A daemon thread does not keep the process's Java runtime alive.
                workThread.setDaemon(true);
                // Set before start, while the method still holds the lock, so a concurrent call
                // already sees a login in progress.
                reconnecting = true;
                workThread.start();
            } else {
                Logger.log("IMService", "account not valid --> not reconnect", true);
            }
        } else {
            Logger.log("IMService", "revision not valid --> not reconnect: " +
                    (connection == null), true);
        }
    }

    private void autoReconnect(final boolean autoReconnect) {
        if (controller == null) {
            return;
        }
        connection = controller.getXmppManager();
        settings = controller.getAccountBusinessSafe();
        if (connection != null && connection.isAuthenticated2()) {
            authFailCount = 0;
        } else {
            // neu khong duoc phep sync contact thi ko thuc hien reconnect
            authFailCount++;
            // The count is raised before the check, so failures 1 through 5 each retry and the
            // sixth stops. That gives five retries after the first attempt.
            if (settings.isAutoSyncEnabled() && authFailCount < 6) {
                if (connection != null && !connection.isAuthenticated2()) {
                    try {
                        // A short pause before retrying.
                        Thread.sleep(100);
                    } catch (Exception ex) {
                        Logger.error("IMService", "Exception", ex);
                    }
                    Logger.log("IMService", "AutoReconnect reconnect : " + authFailCount, true);
                    // The retry starts a fresh login thread through connectByTokenWhenDataLoaded,
                    // and the current worker thread then finishes.
                    connectByToken(autoReconnect);
                }
            }
        }
    }

    private void reconnectIfNeeded() {
        // Connects only when the app is in the foreground and data is loaded. Otherwise a waiter
        // is started; if data is already loaded, the waiter's loop ends at once and it connects
        // anyway.
        if (!controller.getAccountBusiness().isInBackground()
                && controller.isDataReady()) {
            Logger.info("IMService", "app is foreground --> call reconnect ");
            connect();
        } else {
            Logger.info("IMService", "app is background --> not reconnect: " + controller.getAccountBusiness().isInBackground()
                    + " isDataReady: " + controller.isDataReady());
            if (reconnectThread == null) {
                reconnectThread = new DataLoadWaiter();
                reconnectThread.setDaemon(true);
                reconnectThread.start();
            }
        }
    }

    private static synchronized void setInstance(IMServiceNew service) {
    }

    private void registerNetworkReceiver() {
        // Registration and unregistration use the same version check, so the receiver is only
        // unregistered where it could have been registered.
        if (AndroidVersionUtils.shouldRegisterNetworkReceiver()) {
            networkReceiver = new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (AndroidVersionUtils.shouldRegisterNetworkReceiver()) {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        }
    }

    public void cancelNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    public synchronized void connect() {
        // Always uses autoReconnect true, so with no network nothing is attempted.
        connectByToken(true);
    }

    public synchronized void connectByToken(final boolean autoReconnect) {
        Logger.log("IMService", "connectByToken", true);
        // kiem tra neu account o trang thai connected va dang load data
        this.autoReconnect = autoReconnect;
        // Stops only when an account exists without a secret; a null account passes this check and
        // is handled in connectByTokenWhenDataLoaded.
        if (controller.getAccountBusinessSafe() != null && !controller.getAccountBusinessSafe().hasUserSecret()) {
            Logger.log("IMService", "connectByToken  !isValidAccount", true);
            return;
        }
        if (!controller.isDataReady()) {
            Logger.log("IMService", "connectByToken  !isDataReady", true);
            // data chua load xong - cho load xong ket noi
            if (reconnectThread == null) {
                reconnectThread = new DataLoadWaiter();
                reconnectThread.setDaemon(true);
                reconnectThread.start();
            }
            return;
        }
        connectByTokenWhenDataLoaded(autoReconnect);
    }

    public class ServiceBinder extends Binder {
    }

    private class DataLoadWaiter extends Thread {
        @Override
        public void run() {
            Logger.info("IMService", "[] waiting for LoadData");
            // Polls every 150 ms. Interruptions are logged and the loop keeps waiting.
            while (!controller.isDataReady()) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    Logger.error("IMService", "Exception", e);
                }
            }
            // Cleared before connecting, so later calls can start a new waiter if needed.
            reconnectThread = null;
            connectByTokenWhenDataLoaded(autoReconnect);
        }
    }

    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : HeadsetPlugReceiver.getHeadsetActions()) {
            filter.addAction(action);
        }
        registerReceiver(headsetReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        IBinder engine = super.onBind(arg0);
        // Falls back to ServiceBinder when JobIntentService provides no binder.
        return engine != null ? engine : binder;
    }

    @Override
    public void onDestroy() {
        Logger.log("IMService", "IMService onDestroy", true);
        if (controller != null) {
            controller.logNotifyEvent("IMService onDestroy");
        }
        // Cancels through the notification manager set in onHandleWork; before that, both calls do
        // nothing.
        cancelNotification(2147483646);
        cancelNotification(7472);

        if (headsetReceiver != null)
            unregisterReceiver(headsetReceiver);
        unregisterNetworkReceiver();
        setInstance(null);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.log("IMService", "IMService onLowMemory", true);
        if (controller != null) {
            controller.logNotifyEvent("IMService onLowMemory");
        }
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("IMService", "IMService onStartCommand");
        // onStartCommand can run before onHandleWork has set the controller, so it is fetched here
        // too.
        if (controller == null) {
            controller = (ApplicationController) getApplication();
        }
        controller.getMusicPlayer().actionNotification(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Logger.log("IMService", "IMService onCreate", true);
        // onHandleWork runs for each piece of enqueued work. The null checks on both receivers
        // keep each one registered only once.
        if (networkReceiver == null) {
            registerNetworkReceiver();
        }
        long t = System.currentTimeMillis();
        controller = (ApplicationController) getApplication();
        controller.logNotifyEvent("IMService onCreate");
        // The notification manager is set here, so cancelNotification has no effect until the
        // first work item runs.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        cancelNotification(7472);
        reconnectIfNeeded();

        Bitmap largeIconDefaultApp = BitmapFactory.decodeResource(controller.getResources(),
                R.drawable.ic_avatar_default);
        int ICON_SIZE = (int)
                (controller.getResources().getDimension(R.dimen.avatar_small_size));

        if (headsetReceiver == null) {
            registerHeadsetReceiver();
        }
        setInstance(this);
        Logger.info("IMService", "[] create service take " + (System.currentTimeMillis() - t) + " ms");
    }
}
