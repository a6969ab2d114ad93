// Stand-in for the XMPP client library's packet filter interface (PacketFilter).
package org.jivesoftware.smack.filter;

public interface PacketFilter {
    boolean accept(org.jivesoftware.smack.packet.Packet packet);
}
