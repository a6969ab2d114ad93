// Stand-in for the Smack XMPP client library's music room message packet: song changes, invites, ping/pong and their responses.
package org.jivesoftware.smack.packet;

public class MusicRoomMessage extends Message {

    /**
     * Action a music message asks the partner to take.
     */
    public enum Action {
        change, invite
    }

    /**
     * Partner state carried by a music action.
     */
    public enum Status {
        available
    }

    public void e4(Action action) {
        put("action", action);
    }

    public Action M3() {
        return getEnum(Action.class, "action");
    }

    public void f4(Status status) {
        put("status", status);
    }

    /**
     * Id of the music message a response answers.
     */
    public void g4(String packetId) {
        put("response_id", packetId);
    }

    public String O3() {
        return get("response_id");
    }

    /**
     * Music session (room or action code) the message belongs to.
     */
    public void k4(String session) {
        put("session", session);
    }

    public void m4(String songId) {
        put("song_id", songId);
    }

    public void p4(int songType) {
        put("song_type", songType);
    }

    public void n4(String name) {
        put("song_name", name);
    }

    public String V3() {
        return get("song_name");
    }

    public void l4(String singer) {
        put("singer", singer);
    }

    public void q4(String url) {
        put("song_url", url);
    }

    public void d4(String mediaUrl) {
        put("media_url", mediaUrl);
    }

    public void o4(String image) {
        put("image", image);
    }

    public void b4(String crbtCode) {
        put("crbt_code", crbtCode);
    }

    public void c4(String crbtPrice) {
        put("crbt_price", crbtPrice);
    }

    public void s4(String sourceName) {
        put("source_name", sourceName);
    }

    public void r4(String sourceId) {
        put("source_id", sourceId);
    }

    /**
     * Avatar of the stranger who sent the message.
     */
    public String Z3() {
        return get("avatar");
    }
}
