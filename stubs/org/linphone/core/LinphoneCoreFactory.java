// Stand-in for the old Linphone Java API's LinphoneCoreFactory: makes the stand-in core, addresses and credentials.
package org.linphone.core;

public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    boolean debug;
    String debugTag = "Linphone";

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean enable, String tag) {
        debug = enable;
        debugTag = tag;
    }

    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, Object context) throws LinphoneCoreException {
        if (listener == null) {
            throw new LinphoneCoreException("no listener");
        }
        return new LinphoneCore(listener, this);
    }

    /**
     * userId, ha1 and realm are dropped here; the real auth info stores all six values.
     */
    public LinphoneAuthInfo createAuthInfo(String username, String userId, String password, String ha1, String realm,
                                           String domain) {
        return new LinphoneAuthInfo(username, password, domain);
    }

    public LinphoneAddress createLinphoneAddress(String address) throws LinphoneCoreException {
        return new LinphoneAddress(address);
    }
}
