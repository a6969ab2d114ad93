/*
 * Turns the system broadcast sent when system dialogs close into home-key and recent-apps
 * callbacks. setListener must run before register, because setListener is what creates the
 * receiver; until then, register and unregister do nothing. The receiver reads the intent's reason
 * extra, logs it, and passes the event to the listener according to that value.
 */
package com.jalrolix.mocha.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.Logger;

/**
 * Custom Home key watcher implementation
 */
public class HomeKeyWatcher {
    static final String TAG = "t";

    private HomeKeyListener listener;
    private SystemDialogReceiver receiver;
    private IntentFilter filter;
    private Context context;

    /**
     * Listener interface for home key events
     */
    public interface HomeKeyListener {
        void onHomePressed();
        void onRecentAppsPressed();
    }

    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // Each call replaces the receiver, so unregister acts on the one created by the most
        // recent setListener.
        receiver = new SystemDialogReceiver();
    }

    /**
     * Register the receiver to start watching for home key events
     */
    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregister the receiver to stop watching for home key events
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Broadcast receiver to handle system dialog close events
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without a reason extra are dropped silently. Other reasons are logged but
            // trigger no callback unless they match one of the two handled values.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Logger.info(TAG, "action:" + action + ",reason:" + reason);
                    if (listener != null) {
                        if (reason.equals("homekey")) {
                            listener.onHomePressed();
                        } else if (reason.equals("recentapps")) {
                            listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }
}
