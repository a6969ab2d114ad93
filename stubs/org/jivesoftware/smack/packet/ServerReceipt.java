// Stand-in for the Smack XMPP client library's server receipt packet: the server has taken the packet with this id.
package org.jivesoftware.smack.packet;

public class ServerReceipt extends Packet {

    public ServerReceipt() {
        super("received");
    }
}
