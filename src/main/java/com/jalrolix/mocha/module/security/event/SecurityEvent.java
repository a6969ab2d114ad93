/*
 * Mutable event posted on the default EventBus by SecurityApi. In the shown code only success and
 * code are set, and code matches the request that produced the event.
 */
package com.jalrolix.mocha.module.security.event;

public class SecurityEvent {


    private boolean listChanged;
    private boolean modeChanged;
    private boolean success;
    private boolean pending;
    /**
     * Stays 0 until setCode is called. SecurityApi uses values from 221 to 226.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public boolean isListChanged() {
        return listChanged;
    }

    public boolean isModeChanged() {
        return modeChanged;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isPending() {
        return pending;
    }

    public void setListChanged(boolean listChanged) {
        this.listChanged = listChanged;
    }

    public void setModeChanged(boolean modeChanged) {
        this.modeChanged = modeChanged;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
