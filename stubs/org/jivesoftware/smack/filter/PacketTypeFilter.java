// Stand-in for the XMPP client library's packet type filter: accepts packets of the given class or its subclasses.
package org.jivesoftware.smack.filter;

public class PacketTypeFilter implements PacketFilter {
    private final Class<?> type;

    public PacketTypeFilter(Class<?> type) {
        this.type = type;
    }

    @Override
    public boolean accept(org.jivesoftware.smack.packet.Packet packet) {
        return type.isInstance(packet);
    }
}
