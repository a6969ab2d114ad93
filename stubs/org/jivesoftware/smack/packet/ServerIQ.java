// Stand-in for the Smack XMPP client library's server-pushed IQ (a get or set request from the server), with its namespace and parameters.
package org.jivesoftware.smack.packet;

public class ServerIQ extends GenericIQ {

    public ServerIQ(String namespace) {
        super(namespace);
    }

    public String getNamespace() {
        return get("xmlns");
    }
}
