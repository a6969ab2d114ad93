// Stand-in for the Smack XMPP client library's presence packet, with the app's presence subtypes and extension fields.
package org.jivesoftware.smack.packet;

public class Presence extends Packet {

    /**
     * Presence subtypes.
     */
    public enum SubType {
        available, background, foreground, feedInfo, game, star_sub, star_unsub, deactive, music_info, confide_accepted
    }

    /**
     * Presence types.
     */
    public enum Type {
        available, unavailable, subscribe, unsubscribe
    }

    public Presence(Type type) {
        super("presence");
        setType(type);
    }

    public void setType(Type type) {
        put("type", type);
    }

    public Type getType() {
        return getEnum(Type.class, "type");
    }

    public void setSubType(SubType subtype) {
        put("subtype", subtype);
    }

    public SubType getSubType() {
        SubType subtype = getEnum(SubType.class, "subtype");
        return subtype == null ? SubType.available : subtype;
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public String getStatus() {
        return get("status");
    }

    public String getInfo() {
        return get("info");
    }

    public String getState() {
        return get("state");
    }

    public int getVip() {
        return getInt("vip");
    }

    /**
     * Why the presence is sent, e.g. "unregister" on logout.
     */
    public void setReason(String reason) {
        put("reason", reason);
    }

    public void setGameId(String gameId) {
        put("game_id", gameId);
    }

    public String getGameId() {
        return get("game_id");
    }

    public long getPlayCount() {
        return getLong("play_count");
    }

    public long getViewCount() {
        return getLong("view_count");
    }

    public void setStarName(String starName) {
        put("star_name", starName);
    }

    public void setStarId(int starId) {
        put("star_id", starId);
    }

    /**
     * Music room information (JSON) of music_info and confide_accepted presences.
     */
    public String getContent() {
        return get("content");
    }

    /**
     * New group name of a group presence.
     */
    public String getGroupName() {
        return get("group_name");
    }

    public int getUnread() {
        return getInt("unread");
    }
}
