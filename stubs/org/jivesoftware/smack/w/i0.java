// Stand-in for the renamed XMPP client library's error (XMPPError): a code with its condition text.
package org.jivesoftware.smack.w;

public class i0 {
    private final int code;
    private final String condition;

    public i0(int code, String condition) {
        this.code = code;
        this.condition = condition;
    }

    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + condition;
    }
}
