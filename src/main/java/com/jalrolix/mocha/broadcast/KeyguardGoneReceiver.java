/*
 * Notifies a registered DismissRequestListener when the user unlocks the device, which is
 * signalled by ACTION_USER_PRESENT. With no listener set, broadcasts are only logged.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.listener.DismissRequestListener;
import app.util.Logger;

public class KeyguardGoneReceiver extends BroadcastReceiver {
    private static String TAG = KeyguardGoneReceiver.class.getSimpleName();

    private DismissRequestListener listener;

    /**
     * Must be called before any broadcast arrives for onReceive to do anything; passing null turns
     * the notifications off again.
     */
    public void setListener(DismissRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG,"onReceive");
        if (listener != null && intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            Logger.info(TAG,"onKeyguardGone");
            listener.onDismissRequested();
        }
    }
}
