// Stand-in for the Stringee SDK's StringeeCallListener (not served): the call's connection states, streams, local descriptions and candidates.
package com.stringee;

import org.webrtc.IceCandidate;

public interface StringeeCallListener {

    enum StringeeConnectionState {
        NEW, CHECKING, CONNECTED, FAILED, DISCONNECTED, CLOSED, RESTARTICE_ONFAIL, RESTARTICE_CONNECTED, ICE_REMOVE
    }

    void onChangeConnectionState(StringeeConnectionState state);

    void onSetSdpSuccess(boolean local, StringeeSessionDescription sdp);

    void onCreateIceCandidate(StringeeIceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onLocalStreamCreated(StringeeStream stream);

    void onAddStream(StringeeStream stream);
}
