// Stand-in for the old Linphone Java API's LinphoneCall: one call of the stand-in core, with its state, parameters, duration and (mediumless) stats.
package org.linphone.core;

public class LinphoneCall {

    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning, Error,
        CallEnd, CallReleased
    }

    final LinphoneAddress remoteAddress;
    final LinphoneCallParams params;
    final long startTime = System.currentTimeMillis();
    State state = State.Idle;
    long connectedTime;
    boolean cameraEnabled = true;

    LinphoneCall(LinphoneAddress remoteAddress, LinphoneCallParams params) {
        this.remoteAddress = remoteAddress;
        this.params = params;
    }

    public State getState() {
        return state;
    }

    public LinphoneCallParams getCurrentParams() {
        return params;
    }

    /**
     * Seconds since the call connected.
     */
    public int getDuration() {
        return connectedTime == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedTime) / 1000);
    }

    public LinphoneCallStats getAudioStats() {
        return new LinphoneCallStats(0);
    }

    public LinphoneCallStats getVideoStats() {
        return new LinphoneCallStats(0);
    }

    public void enableCamera(boolean enabled) {
        cameraEnabled = enabled;
    }
}
