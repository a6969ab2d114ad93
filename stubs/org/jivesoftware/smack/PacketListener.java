// Stand-in for the XMPP client library's packet listener interface (PacketListener).
package org.jivesoftware.smack;

public interface PacketListener {
    void processPacket(org.jivesoftware.smack.packet.Packet packet);
}
