/*
 * Runs a foreground service that listens for headset events and passes its start intents to the
 * music player. onCreate goes to the foreground with a channel-only notification on Android 8.0
 * and newer, clears notification 7472, registers the headset receiver, and then records the
 * instance. onDestroy cancels both notification ids, unregisters the receiver, and clears the
 * instance. The static instance lets isRunning and clearMusicForeground reach the live service.
 */
package com.jalrolix.mocha.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.util.ListUtils;
import app.util.Logger;

import com.jalrolix.mocha.broadcast.HeadsetPlugReceiver;

public class IMService extends Service {
    /**
     * Set at the end of onCreate and cleared in onDestroy. Writes hold the class lock; reads do
     * not.
     */
    private static IMService instance = null;
    private ApplicationController controller;
    private LocalBinder binder = new LocalBinder();
    private HeadsetPlugReceiver headsetReceiver;

    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : HeadsetPlugReceiver.getHeadsetActions()) {
            filter.addAction(action);
        }
        // Registered once per onCreate and unregistered in onDestroy.
        registerReceiver(headsetReceiver, filter);
    }

    private static synchronized void setInstance(IMService service) {
        instance = service;
    }

    public static boolean isRunning() {
        if (instance == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The music notification shares the foreground id: once it is cleared, the service shows its
     * plain foreground notification again.
     */
    public static void clearMusicForeground(ApplicationController app) {
        // A local copy keeps the null check and the call on the same object even if onDestroy
        // clears the field in between.
        IMService service = instance;
        if (service != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForeground(2147483646,
                    new NotificationCompat.Builder(service, ListUtils.getChannelId(app)).build());
        }
    }

    public static void stop(Context c) {
        if (c == null)
            return;
        // A null context is ignored. Otherwise stopService ends the service, which leads to
        // onDestroy if it is running.
        c.stopService(new Intent(c, IMService.class));
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("IMService", "IMService onCreate", true);
        controller = (ApplicationController) getApplication();
        // On API 26 and newer, the service enters the foreground first, before the rest of the
        // setup below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(2147483646,
                    new NotificationCompat.Builder(this, ListUtils.getChannelId(controller)).build());
        }
        long t = System.currentTimeMillis();
        controller.logNotifyEvent("IMService onCreate");
        controller.cancelNotification(7472);
        registerHeadsetReceiver();
        // The instance is recorded last, so isRunning turns true only once setup has finished.
        setInstance(this);
        Logger.info("IMService", "[] create service take " + (System.currentTimeMillis() - t) + " ms");
    }

    @Override
    public void onDestroy() {
        Logger.log("IMService", "IMService onDestroy", true);
        if (controller != null) {
            controller.logNotifyEvent("IMService onDestroy");
            // Cancels the foreground id used in onCreate, together with 7472.
            controller.cancelNotification(2147483646);
            controller.cancelNotification(7472);
        }
        if (headsetReceiver != null)
            unregisterReceiver(headsetReceiver);
        setInstance(null);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.log("IMService", "IMService onLowMemory", true);
        if (controller != null)
            controller.logNotifyEvent("IMService onLowMemory");
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("IMService", "IMService onStartCommand");
        // Every start intent goes to the music player; controller is already set because onCreate
        // runs before onStartCommand.
        controller.getMusicPlayer().actionNotification(intent);
        return super.onStartCommand(intent, flags, startId);

    }

    public class LocalBinder extends Binder {
    }
}
