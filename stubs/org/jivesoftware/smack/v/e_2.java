// Stand-in for the renamed XMPP client library's packet id filter: accepts the packets with the given id, i.e. the reply to a request.
package org.jivesoftware.smack.v;

public class e_2 implements d_2 {
    private final String packetId;

    public e_2(String packetId) {
        this.packetId = packetId;
    }

    @Override
    public boolean accept(org.jivesoftware.smack.packet.Packet packet) {
        return packetId.equals(packet.get("id"));
    }
}
