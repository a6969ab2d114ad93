package com.prisator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Reports wired headset plug and unplug (AudioManager.ACTION_HEADSET_PLUG, extra "state" 1 or 0)
 * to its listener. The call screens register it while they are resumed.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    private final Listener listener;

    public HeadsetPlugReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            listener.onHeadPhonePlugged(intent.getIntExtra("state", 0) == 1);
        }
    }

    public interface Listener {
        void onHeadPhonePlugged(boolean isConnect);
    }
}
