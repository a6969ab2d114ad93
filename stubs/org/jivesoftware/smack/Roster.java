// Stand-in for the XMPP client library's roster: keeps the last presence received from each user on the connection.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Presence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Roster {
    private final Map<String, Presence> presences = new ConcurrentHashMap<>();

    public Roster(XMPPConnection connection) {
        connection.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(org.jivesoftware.smack.packet.Packet packet) {
                String from = packet.getFrom();
                if (from != null) {
                    presences.put(from.split("/")[0], (Presence) packet);
                }
            }
        }, new org.jivesoftware.smack.filter.PacketTypeFilter(Presence.class));
    }

    /**
     * The last presence of the user (bare jid), or null.
     */
    public Presence getPresence(String user) {
        return presences.get(user);
    }
}
