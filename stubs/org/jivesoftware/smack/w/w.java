// Stand-in for the renamed XMPP client library's presence packet, with the app's presence subtypes and extension fields.
package org.jivesoftware.smack.w;

public class w extends t {

    /**
     * Presence subtypes.
     */
    public enum b_2 {
        available, background, foreground, feedInfo, game, star_sub, star_unsub, deactive, music_info, confide_accepted
    }

    /**
     * Presence types.
     */
    public enum c_2 {
        available, unavailable, subscribe, unsubscribe
    }

    public w(c_2 type) {
        super("presence");
        x1(type);
    }

    public void x1(c_2 type) {
        put("type", type);
    }

    public c_2 o0() {
        return getEnum(c_2.class, "type");
    }

    public void t1(b_2 subtype) {
        put("subtype", subtype);
    }

    public b_2 k0() {
        b_2 subtype = getEnum(b_2.class, "subtype");
        return subtype == null ? b_2.available : subtype;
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
