// Stand-in for the XMPP client library's from-contains filter: accepts packets whose sender address contains the text.
package org.jivesoftware.smack.filter;

import java.util.Locale;

public class FromContainsFilter implements PacketFilter {
    private final String from;

    public FromContainsFilter(String from) {
        this.from = from.toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean accept(org.jivesoftware.smack.packet.Packet packet) {
        return packet.getFrom() != null && packet.getFrom().toLowerCase(Locale.ROOT).contains(from);
    }
}
