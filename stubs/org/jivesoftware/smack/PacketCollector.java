// Stand-in for the XMPP client library's packet collector: queues the received packets its filter accepts until they are taken.
package org.jivesoftware.smack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketCollector {
    private final org.jivesoftware.smack.filter.PacketFilter filter;
    private final XMPPConnection connection;
    private final LinkedBlockingQueue<org.jivesoftware.smack.packet.Packet> results = new LinkedBlockingQueue<>();

    PacketCollector(XMPPConnection connection, org.jivesoftware.smack.filter.PacketFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    void offer(org.jivesoftware.smack.packet.Packet packet) {
        if (filter == null || filter.accept(packet)) {
            results.add(packet);
        }
    }

    /**
     * The next accepted packet, or null after the timeout in milliseconds. The collector is done
     * after this call.
     */
    public org.jivesoftware.smack.packet.Packet nextResult(long timeout) {
        try {
            return results.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            connection.removeCollector(this);
        }
    }
}
