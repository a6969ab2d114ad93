// Stand-in for the renamed XMPP client library's XMPPException, optionally carrying the server's error.
package org.jivesoftware.smack;

import org.jivesoftware.smack.w.i0;

public class XMPPException extends Exception {
    private i0 error;

    public XMPPException(String message) {
        super(message);
    }

    public XMPPException(String message, Throwable cause) {
        super(message, cause);
    }

    public XMPPException(i0 error) {
        super(error.toString());
        this.error = error;
    }

    public i0 b() {
        return error;
    }
}
