/*
 * Holds the incoming number and the ringing and answered flags of the phone's own call in one
 * process-wide instance. Each accessor is synchronized on that instance, so a value written on the
 * broadcast thread is seen by a reader on another thread.
 */
package com.jalrolix.mocha.helper.call;

import android.content.Context;

/**
 * State of the phone's own (GSM) call as the phone-state broadcasts report it.
 */
public class CallStateManager {
    private static CallStateManager instance;
    private String incomingNumber;
    private boolean ringing;
    /**
     * Like the other two fields, it stays as last set; nothing here resets it between calls.
     */
    private boolean callReceived;

    public static synchronized CallStateManager getInstance(Context context) {
        if (instance == null) instance = new CallStateManager();
        return instance;
    }

    public synchronized String getIncomingNumber() {
        return incomingNumber;
    }

    public synchronized void setIncomingNumber(String incomingNumber) {
        this.incomingNumber = incomingNumber;
    }

    public synchronized boolean isRinging() {
        return ringing;
    }

    public synchronized void setRinging(boolean ringing) {
        this.ringing = ringing;
    }

    public synchronized boolean isCallReceived() {
        return callReceived;
    }

    public synchronized void setCallReceived(boolean callReceived) {
        this.callReceived = callReceived;
    }
}
