// Stand-in for the Smack XMPP client library's event message packet: delivered/seen receipts, reactions and typing errors for a list of packet ids.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventMessage extends Message {

    public enum Event {
        delivered, react, error
    }

    public EventMessage() {
        setSubType(SubType.event);
    }

    public void setEvent(Event event) {
        put("event", event);
    }

    public Event getEvent() {
        return getEnum(Event.class, "event");
    }

    /**
     * Adds the id of a message this event is about.
     */
    public void addPacketId(String packetId) {
        String ids = get("ids");
        put("ids", ids == null || ids.isEmpty() ? packetId : ids + "," + packetId);
    }

    public List<String> getPacketIds() {
        String ids = get("ids");
        return ids == null || ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public void setReaction(int reaction) {
        put("reaction", reaction);
    }

    public void setDefaultReaction(int defaultReaction) {
        put("reaction_default", defaultReaction);
    }

    /**
     * Jid of the thread the reacted message belongs to.
     */
    public void setRemoteJid(String remoteJid) {
        put("remote", remoteJid);
    }

    /**
     * Seen state: 1 for seen, 0 for delivered with a seen acknowledgement wanted, -1 for none.
     */
    public void setSeen(int seen) {
        put("seen", seen);
    }
}
