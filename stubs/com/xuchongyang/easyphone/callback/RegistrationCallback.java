// Stand-in for EasyLinphone's RegistrationCallback (JitPack only, not served): registration events of the SIP account; subclasses override those they need.
package com.xuchongyang.easyphone.callback;

public abstract class RegistrationCallback {

    public void registrationProgress() {
    }

    public void registrationOk() {
    }

    public void registrationFailed() {
    }
}
