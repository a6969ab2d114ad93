/*
 * Turns wired and Bluetooth headset broadcasts into one state value and passes it to the call
 * manager, pausing music when a headset goes away.
 */
package com.jalrolix.mocha.broadcast;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    private static final String TAG = HeadsetPlugReceiver.class.getSimpleName();

    /**
     * Order matters: onReceive tells the actions apart by index 0, 1 and 2, each with its own
     * state extra. getHeadsetActions returns this same array, not a copy.
     */
    protected static final String[] HEADSET_ACTIONS = {
            Intent.ACTION_HEADSET_PLUG,
            "android.bluetooth.headset.action.STATE_CHANGED",
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED };

    public static String[] getHeadsetActions() {
        return HEADSET_ACTIONS;
    }

    private ApplicationController controller;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if(action == null) {
            return;
        }

        controller = (ApplicationController) context.getApplicationContext();

        // Stays -1 for any other action or a missing extra, and so lands in the default branch.
        int headsetState = -1;

        if (action.equals(HEADSET_ACTIONS[0])) {
            headsetState = intent.getIntExtra("state", -1);
        } else if (action.equals(HEADSET_ACTIONS[1])) {
            headsetState = intent.getIntExtra("android.bluetooth.headset.extra.STATE", -1);
        } else if (action.equals(HEADSET_ACTIONS[2])) {
            headsetState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        }

        // 0 counts as unplugged, and 1 and 2 as plugged. For BluetoothProfile.EXTRA_STATE, 0 is
        // STATE_DISCONNECTED, 1 is STATE_CONNECTING and 2 is STATE_CONNECTED, so a Bluetooth
        // headset that is still connecting is also reported as plugged; 3 falls to default.
        switch (headsetState) {
            case 0:
                Logger.debug(TAG, "Headset is unplugged");
                // Music pauses only when a player exists and is playing, while the call manager
                // hears about every unplug.
                if (controller.getMusicPlayer() != null &&
                        controller.getMusicPlayer().isPlaying()) {
                    controller.getMusicPlayer().pauseMusic();
                }
                controller.getCallManager().headsetPlug(false);
                break;
            case 1:
                Logger.debug(TAG, "Headset is plugged wire");
                controller.getCallManager().headsetPlug(true);
                break;
            case 2:
                Logger.debug(TAG, "Headset is plugged bluetooth");
                controller.getCallManager().headsetPlug(true);
                break;
            default:
                Logger.debug(TAG, "I have no idea what the Headset state is");
        }
    }
}
