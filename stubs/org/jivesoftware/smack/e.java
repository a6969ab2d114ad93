// Stand-in for the renamed XMPP client library's connection listener interface (ConnectionListener).
package org.jivesoftware.smack;

public interface e {
    void connectionClosed();

    void connectionClosedOnError(Exception e);
}
