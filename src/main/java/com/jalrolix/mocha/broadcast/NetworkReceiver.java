/*
 * On each connectivity broadcast, asks the app to refresh, updates the cached network state, and
 * then either starts a background location lookup or clears the location-loading flag. The lookup
 * runs only when the network is available and a settings object exists with location enabled.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import api.callback.CommonApi;
import app.util.Logger;

import core.AppConfig;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeviceUtils;

public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.verbose(TAG, "onReceive timestamp: " + System.currentTimeMillis());
        ApplicationController application = (ApplicationController) context.getApplicationContext();
        application.getInjectedBusiness().notifyRefreshRequested();
        // Refreshed before the availability check below, so that check sees the current state.
        DeviceUtils.getInstance().refreshNetworkState(context);
        boolean hasConnect = DeviceUtils.isNetworkAvailable(application);
        if (hasConnect && application.getSettingBusiness() != null &&
                application.getSettingBusiness().isLocationEnabled()) {
            Logger.verbose(TAG, "onReceive getMyLocation");
            new LocationUpdateTask().execute();
        } else {
            CommonApi.getInstance().setLoadingLocation(false);
        }
        AppConfig.getInstance().writeLog("onNetworkConnectivityChanged: hasconnect: " + hasConnect);
    }

    /**
     * Runs getMyLocation off the thread that runs onReceive, which is normally the main thread.
     */
    public static class LocationUpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            CommonApi.getInstance().getMyLocation();
            return null;
        }
    }
}
