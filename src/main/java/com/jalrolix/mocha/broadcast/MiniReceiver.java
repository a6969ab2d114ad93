/*
 * On screen off, broadcasts a pause request to the mini video service; other actions are only
 * logged.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util.Logger;

public class MiniReceiver extends BroadcastReceiver {
    /**
     * Saved from the latest onReceive call so that stopVideoMini can send its broadcast.
     */
    private Context context;

    private void stopVideoMini() {
        if (context != null) {
            // An implicit broadcast carrying only an action string, so only receivers registered
            // for that action get it.
            Intent stopIntent = new Intent("com.jalrolix.mocha.ui.tabvideo.service.PAUSE_VIDEO_SERVICE");
            context.sendBroadcast(stopIntent);
        }
        Logger.info("MiniReceiver", "stopVideoMini: stop");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        Logger.info("MiniReceiver", "onReceive: " + action);
        this.context = context;

        switch (action) {
            case Intent.ACTION_SCREEN_OFF: //tat man hinh
                stopVideoMini();
                break;
        }
    }
}
