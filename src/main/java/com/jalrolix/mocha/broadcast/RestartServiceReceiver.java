/*
 * On any broadcast it receives, logs it and asks the application to reconnect from the background;
 * the intent's action is not checked.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

public class RestartServiceReceiver extends BroadcastReceiver {
    private static final String TAG = RestartServiceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "onReceive");
        ApplicationController application = (ApplicationController) context.getApplicationContext();
        if (application != null) {
            application.reconnectFromBackground();
        }
    }
}
