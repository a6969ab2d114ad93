// Stand-in for the old Linphone Java API's LinphoneAddress: a parsed "sip:user@domain" address.
package org.linphone.core;

public class LinphoneAddress {
    private final String userName;
    private final String domain;

    LinphoneAddress(String address) throws LinphoneCoreException {
        // Only sip:user@domain parses here; the real parser also accepts sips:, display names and
        // URIs with no user.
        if (address == null || !address.startsWith("sip:") || address.indexOf('@') < 5) {
            throw new LinphoneCoreException("bad sip address: " + address);
        }
        userName = address.substring(4, address.indexOf('@'));
        domain = address.substring(address.indexOf('@') + 1);
    }

    @Override
    public String toString() {
        return "sip:" + userName + "@" + domain;
    }
}
