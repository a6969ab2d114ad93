// Stand-in for the renamed XMPP client library's packet type filter: accepts packets of the given class or its subclasses.
package org.jivesoftware.smack.v;

public class f_2 implements d_2 {
    private final Class<?> type;

    public f_2(Class<?> type) {
        this.type = type;
    }

    @Override
    public boolean accept(org.jivesoftware.smack.packet.Packet packet) {
        return type.isInstance(packet);
    }
}
