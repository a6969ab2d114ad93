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

    public void setAction(Action action) {
        put("action", action);
    }

    public Action getAction() {
        return getEnum(Action.class, "action");
    }

    public void setStatus(Status status) {
        put("status", status);
    }

    /**
     * Id of the music message a response answers.
     */
    public void setResponseId(String packetId) {
        put("response_id", packetId);
    }

    public String getResponseId() {
        return get("response_id");
    }

    /**
     * Music session (room or action code) the message belongs to.
     */
    public void setSession(String session) {
        put("session", session);
    }

    public void setSongId(String songId) {
        put("song_id", songId);
    }

    public void setSongType(int songType) {
        put("song_type", songType);
    }

    public void setSongName(String name) {
        put("song_name", name);
    }

    public String getSongName() {
        return get("song_name");
    }

    public void setSinger(String singer) {
        put("singer", singer);
    }

    public void setSongUrl(String url) {
        put("song_url", url);
    }

    public void setMediaUrl(String mediaUrl) {
        put("media_url", mediaUrl);
    }

    public void setImage(String image) {
        put("image", image);
    }

    public void setCrbtCode(String crbtCode) {
        put("crbt_code", crbtCode);
    }

    public void setCrbtPrice(String crbtPrice) {
        put("crbt_price", crbtPrice);
    }

    public void setSourceName(String sourceName) {
        put("source_name", sourceName);
    }

    public void setSourceId(String sourceId) {
        put("source_id", sourceId);
    }

    /**
     * Avatar of the stranger who sent the message.
     */
    public String getAvatar() {
        return get("avatar");
    }
}
