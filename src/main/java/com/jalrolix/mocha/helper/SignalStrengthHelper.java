/*
 * Keeps the last GSM signal strength reported through the phone's TelephonyManager. startListening
 * registers an inner PhoneStateListener for signal-strength changes and stopListening unregisters
 * it; between those calls each callback overwrites signalStrength, which getSignalStrength
 * returns.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.jalrolix.mocha.app.ApplicationController;

public class SignalStrengthHelper {
    private static final String logTag = "p0";
    private static SignalStrengthHelper instance;

    /**
     * Starts at 99 and keeps that value until the first callback after startListening.
     */
    private int signalStrength = 99;
    TelephonyManager telephonyManager;// lang nghe thong tin nha mang
    SignalStrengthListener signalListener;

    public SignalStrengthHelper(ApplicationController controller) {
        signalListener = new SignalStrengthListener();
        telephonyManager = (TelephonyManager) controller.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized SignalStrengthHelper getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new SignalStrengthHelper(controller);
        }
        return instance;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    /**
     * Callbacks arrive only after this call, and getSignalStrength keeps returning the last value
     * received.
     */
    public void startListening() {
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void stopListening() {
        // LISTEN_NONE stops every event for this listener, so the value stays at its last reading.
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Writes the outer field, not the parameter that shadows its name.
            SignalStrengthHelper.this.signalStrength = signalStrength.getGsmSignalStrength();
            String tag = logTag;
            String message = "------ gsm signal --> " + SignalStrengthHelper.this.signalStrength;
        }
    }
}
