/*
 * Broadcast receiver that, when built with a context, registers itself for connectivity changes
 * and records the current state. Each broadcast re-queries the network and notifies the context,
 * if it is a ConnectivityListener, only when online status actually changes. unregister detaches
 * it and drops the context. The no-argument form has no context, so it reports offline and
 * notifies no one.
 */
package com.jalrolix.mocha.module.newdetails.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

    Context context;
    boolean connected;


    public interface ConnectivityListener {
        void onConnectionChanged(boolean status);
    }

    public NetworkChangeReceiver(Context context) {
        super();
        this.context = context;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        connected = isConnected();
    }

    public NetworkChangeReceiver() {
    }

    public boolean isConnected() {
        if (this.context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still coming up already counts as connected.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }

    public void unregister() {
        if (context != null) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                String s = "unregister has exception: " + e.toString();
            }
        }
        // Cleared even if unregistering throws, so isConnected returns false and no listener is
        // called afterwards.
        this.context = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isOnline = isConnected();
        // Repeated broadcasts with the same status are ignored, so listeners see only real
        // transitions.
        if (isOnline == connected) return;
        connected = isOnline;

        if (this.context != null && this.context instanceof ConnectivityListener) {
            ((ConnectivityListener) this.context).onConnectionChanged(isOnline);
        }
    }
}
