// Stand-in for the renamed XMPP client library's event message packet: delivered/seen receipts, reactions and typing errors for a list of packet ids.
package org.jivesoftware.smack.w;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class z extends a0 {

    public enum a_2 {
        delivered, react, error
    }

    public z() {
        m3(b_2.event);
    }

    public void W3(a_2 event) {
        put("event", event);
    }

    public a_2 getEvent() {
        return getEnum(a_2.class, "event");
    }

    /**
     * Adds the id of a message this event is about.
     */
    public void J3(String packetId) {
        String ids = get("ids");
        put("ids", ids == null || ids.isEmpty() ? packetId : ids + "," + packetId);
    }

    public List<String> O3() {
        String ids = get("ids");
        return ids == null || ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public void U3(int reaction) {
        put("reaction", reaction);
    }

    public void a4(int defaultReaction) {
        put("reaction_default", defaultReaction);
    }

    /**
     * Jid of the thread the reacted message belongs to.
     */
    public void Z3(String remoteJid) {
        put("remote", remoteJid);
    }

    /**
     * Seen state: 1 for seen, 0 for delivered with a seen acknowledgement wanted, -1 for none.
     */
    public void b4(int seen) {
        put("seen", seen);
    }
}
