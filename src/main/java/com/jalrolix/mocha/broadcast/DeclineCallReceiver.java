/*
 * Declines the current call through the app's call manager, passing false, whenever this broadcast
 * arrives; it reads neither the intent's action nor its extras.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrolix.mocha.app.ApplicationController;

import java.lang.ref.WeakReference;

public class DeclineCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WeakReference<ApplicationController> application = new WeakReference<>((ApplicationController) context.getApplicationContext());

        if (application.get() != null)
            application.get().getCallManager().declineCall(false);
    }
}
