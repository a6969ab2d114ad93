package app.listener;

import com.stringee.StringeeStream;

/**
 * Call events for the com.stringee SDK; the stream callbacks hand over StringeeStream objects.
 */
public interface StringeeCallListener2 {
    void onStatusCode(int statusCode);

    /**
     * Elapsed call time, given in milliseconds.
     */
    void onCallDuration(long millis);

    void onLocalStreamCreated(StringeeStream stream);

    void onAddStream(StringeeStream stream);

    void onRemoteMuted(String userId, boolean muted);

    void onVideoToggled(boolean isVideoCall);

    void onCallAnswered();

    void onCallConnected();

    void onCallRinging();

    void onCallEnded();

    void onCallHangup();

    /**
     * The audio route changed (headset or Bluetooth); the speaker is on or off.
     */
    default void onSpeakerChanged(boolean speakerOn) {
    }

    /**
     * A new receive-rate sample of the call, in bits per second.
     */
    default void onQualityUpdate(long receiveBps) {
    }
}
