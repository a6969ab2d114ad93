/*
 * Turns screen-off and screen-on broadcasts into unsubscribe and subscribe calls on the single
 * listener set by setScreenListener. Until a listener is set, every broadcast is ignored, and
 * actions other than these two do nothing.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.listener.SubscriptionListener;

public class ScreenStateReceiver extends BroadcastReceiver {

    private SubscriptionListener listener;

    public void setScreenListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                listener.onUnsubscribed();
            } else if (intent.getAction()
                    .equals(Intent.ACTION_SCREEN_ON)) {
                listener.onSubscribed();
            }
        }
    }

}
