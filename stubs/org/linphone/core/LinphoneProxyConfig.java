// Stand-in for the old Linphone Java API's LinphoneProxyConfig: the SIP account (identity, proxy, route) to register and call through.
package org.linphone.core;

public class LinphoneProxyConfig {
    String identity;
    LinphoneAddress address;
    boolean registerEnabled;
    String route;
    int expires;
    String proxy;
    boolean avpfEnabled;
    LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setAddress(LinphoneAddress address) {
        this.address = address;
    }

    public void enableRegister(boolean enable) {
        registerEnabled = enable;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setExpires(int seconds) {
        expires = seconds;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void enableAvpf(boolean enable) {
        avpfEnabled = enable;
    }
}
