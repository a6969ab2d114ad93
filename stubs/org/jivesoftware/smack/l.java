// Stand-in for the renamed XMPP client library's packet listener interface (PacketListener).
package org.jivesoftware.smack;

public interface l {
    void processPacket(org.jivesoftware.smack.packet.Packet packet);
}
