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
        x1(type);
    }

    public void x1(Type type) {
        put("type", type);
    }

    public Type o0() {
        return getEnum(Type.class, "type");
    }

    public void t1(SubType subtype) {
        put("subtype", subtype);
    }

    public SubType k0() {
        SubType subtype = getEnum(SubType.class, "subtype");
        return subtype == null ? SubType.available : subtype;
    }

    public void q1(String status) {
        put("status", status);
    }

    public String q0() {
        return get("status");
    }

    public String p0() {
        return get("info");
    }

    public String j0() {
        return get("state");
    }

    public int t0() {
        return getInt("vip");
    }

    /**
     * Why the presence is sent, e.g. "unregister" on logout.
     */
    public void s1(String reason) {
        put("reason", reason);
    }

    public void Z0(String gameId) {
        put("game_id", gameId);
    }

    public String V() {
        return get("game_id");
    }

    public long e0() {
        return getLong("play_count");
    }

    public long u0() {
        return getLong("view_count");
    }

    public void e1(String starName) {
        put("star_name", starName);
    }

    public void a1(int starId) {
        put("star_id", starId);
    }

    /**
     * Music room information (JSON) of music_info and confide_accepted presences.
     */
    public String a0() {
        return get("content");
    }

    /**
     * New group name of a group presence.
     */
    public String v() {
        return get("group_name");
    }

    public int U() {
        return getInt("unread");
    }
}
