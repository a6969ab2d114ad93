// Stand-in for the XMPP client library's XMPPException, optionally carrying the server's error.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.XMPPError;

public class XMPPException extends Exception {
    private XMPPError error;

    public XMPPException(String message) {
        super(message);
    }

    public XMPPException(String message, Throwable cause) {
        super(message, cause);
    }

    public XMPPException(XMPPError error) {
        super(error.toString());
        this.error = error;
    }

    public XMPPError getXMPPError() {
        return error;
    }
}
