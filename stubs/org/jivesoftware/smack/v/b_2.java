// Stand-in for the renamed XMPP client library's from-contains filter: accepts packets whose sender address contains the text.
package org.jivesoftware.smack.v;

import java.util.Locale;

public class b_2 implements d_2 {
    private final String from;

    public b_2(String from) {
        this.from = from.toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean accept(org.jivesoftware.smack.packet.Packet packet) {
        return packet.getFrom() != null && packet.getFrom().toLowerCase(Locale.ROOT).contains(from);
    }
}
