// Stand-in for the Smack XMPP client library's error (XMPPError): a code with its condition text.
package org.jivesoftware.smack.packet;

public class XMPPError {
    private final int code;
    private final String condition;

    public XMPPError(int code, String condition) {
        this.code = code;
        this.condition = condition;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + condition;
    }
}
