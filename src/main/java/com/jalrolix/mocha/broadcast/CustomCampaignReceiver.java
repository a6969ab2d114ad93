/*
 * Handles the Play Store install referrer broadcast. It reads the referrer extra, uses "natural"
 * when the extra is null or empty, and registers the device id with that referrer. Broadcasts with
 * other actions are only logged.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util.Logger;

import com.jalrolix.mocha.helper.DeviceHelper;

public class CustomCampaignReceiver extends BroadcastReceiver {
    private static final String TAG = CustomCampaignReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "onReceive " + intent.getDataString() + " action = " + intent.getAction());
        String referrer = intent.getStringExtra("referrer");
        Logger.info(TAG, "onReceive var3 = " + referrer);

        if (TextUtils.isEmpty(referrer)) {
            referrer = "natural";
        }
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            DeviceHelper.registerDeviceId(context, referrer);
        }
    }
}
