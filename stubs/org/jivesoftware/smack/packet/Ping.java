// Stand-in for the Smack XMPP client library's ping IQ.
package org.jivesoftware.smack.packet;

public class Ping extends IQ {
    public static final String NAMESPACE = "urn:xmpp:ping";

    public Ping(Type type) {
        super(NAMESPACE);
        setType(type);
    }
}
