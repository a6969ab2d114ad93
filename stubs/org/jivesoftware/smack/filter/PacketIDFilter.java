// Stand-in for the XMPP client library's packet id filter: accepts the packets with the given id, i.e. the reply to a request.
package org.jivesoftware.smack.filter;

public class PacketIDFilter implements PacketFilter {
    private final String packetId;

    public PacketIDFilter(String packetId) {
        this.packetId = packetId;
    }

    @Override
    public boolean accept(org.jivesoftware.smack.packet.Packet packet) {
        return packetId.equals(packet.get("id"));
    }
}
