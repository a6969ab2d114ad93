// Stand-in for EasyLinphone's PhoneCallback (JitPack only, not served): the call events of the SIP call.
package com.xuchongyang.easyphone.callback;

import org.linphone.core.LinphoneCall;

public interface PhoneCallback {
    void incomingCall(LinphoneCall call);

    void outgoingInit();

    void callConnected();

    void callEnd();

    void callReleased();

    void error();
}
