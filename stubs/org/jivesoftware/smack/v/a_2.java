// Stand-in for the renamed XMPP client library's AND filter: accepts a packet that all its filters accept.
package org.jivesoftware.smack.v;

public class a_2 implements d_2 {
    private final d_2[] filters;

    public a_2(d_2... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(org.jivesoftware.smack.packet.Packet packet) {
        for (d_2 filter : filters) {
            if (!filter.accept(packet)) {
                return false;
            }
        }
        return true;
    }
}
