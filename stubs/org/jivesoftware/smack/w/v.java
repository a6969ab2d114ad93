// Stand-in for the renamed XMPP client library's ping IQ.
package org.jivesoftware.smack.w;

public class v extends g_2 {
    public static final String NAMESPACE = "urn:xmpp:ping";

    public v(a_2 type) {
        super(NAMESPACE);
        B(type);
    }
}
