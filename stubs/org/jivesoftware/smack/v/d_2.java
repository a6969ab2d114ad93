// Stand-in for the renamed XMPP client library's packet filter interface (PacketFilter).
package org.jivesoftware.smack.v;

public interface d_2 {
    boolean accept(org.jivesoftware.smack.packet.Packet packet);
}
