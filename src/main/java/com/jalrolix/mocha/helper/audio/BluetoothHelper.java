/*
 * Routes call audio to a connected Bluetooth headset over SCO and back off it. wiredHeadset
 * records the last plug report from onHeadsetPlug, which drives the switch, and keeps
 * startBluetooth from acting while a wired headset is in. The single instance holds the
 * application's AudioManager.
 */
package com.jalrolix.mocha.helper.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import app.util.Logger;

/**
 * Call audio over a Bluetooth headset (SCO), given up while a wired headset is plugged in.
 */
public class BluetoothHelper {
    private static final String TAG = BluetoothHelper.class.getSimpleName();
    private static BluetoothHelper instance;
    private final AudioManager audioManager;
    private boolean wiredHeadset;

    private BluetoothHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized BluetoothHelper getInstance(Context context) {
        if (instance == null) instance = new BluetoothHelper(context);
        return instance;
    }

    public boolean isBluetoothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without Bluetooth permission getProfileConnectionState can throw SecurityException; that
        // case counts as not connected.
        try {
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            Logger.warn(TAG, "isBluetoothConnected", e);
            return false;
        }
    }

    public void startBluetooth() {
        // Every condition must hold; after a plug-in report, Bluetooth stays off until an unplug
        // report clears wiredHeadset.
        if (audioManager == null || wiredHeadset || !isBluetoothConnected()) return;
        // SCO is started before routing is switched on, and stopBluetooth undoes the two steps in
        // reverse order.
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    public void stopBluetooth() {
        if (audioManager == null) return;
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

    public void onHeadsetPlug(boolean connected) {
        wiredHeadset = connected;
        if (connected) stopBluetooth();
        else startBluetooth();
    }
}
