// Stand-in for the XMPP client library's connection listener interface (ConnectionListener).
package org.jivesoftware.smack;

public interface ConnectionListener {
    void connectionClosed();

    void connectionClosedOnError(Exception e);
}
