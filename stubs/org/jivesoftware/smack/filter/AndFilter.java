// Stand-in for the XMPP client library's AND filter: accepts a packet that all its filters accept.
package org.jivesoftware.smack.filter;

public class AndFilter implements PacketFilter {
    private final PacketFilter[] filters;

    public AndFilter(PacketFilter... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(org.jivesoftware.smack.packet.Packet packet) {
        for (PacketFilter filter : filters) {
            if (!filter.accept(packet)) {
                return false;
            }
        }
        return true;
    }
}
