// Stand-in for the Smack XMPP client library's chat message packet (Message) with the app's extension fields.
package org.jivesoftware.smack.packet;

public class Message extends Packet {

    /**
     * Media types of file messages.
     */
    public enum MediaType {
        image, voicemail, sharevideov2
    }

    /**
     * Message subtypes.
     */
    public enum SubType {
        text, image, event, no_route, restore, typing, call_in, call_out, call_rtc_2, groupAvatar, leave,
        invite_friend, music_action, music_action_response, music_invite, music_leave, music_ping, music_pong,
        music_stranger_accept, music_stranger_reinvite;

        /**
         * The subtype with this name, or null for an unknown or empty name.
         */
        public static SubType h(String name) {
            if (name == null) {
                return null;
            }
            for (SubType value : values()) {
                if (value.name().equals(name)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Message types.
     */
    public enum Type {
        chat, groupchat, offical, roomchat, event
    }

    public Message() {
        super("message");
    }

    public void B3(Type type) {
        put("type", type);
    }

    public Type p1() {
        return getEnum(Type.class, "type");
    }

    public void m3(SubType subtype) {
        put("subtype", subtype);
    }

    public SubType c1() {
        return SubType.h(get("subtype"));
    }

    public void setBody(String body) {
        put("body", body);
    }

    public String getBody() {
        return get("body");
    }

    /**
     * Paging cursor, limit and offset of the sender's thread.
     */
    public void z3(String cursor) {
        put("cursor", cursor);
    }

    public void E3(int limit) {
        put("limit", limit);
    }

    public void G1(int offset) {
        put("offset", offset);
    }

    public void b2(String operator) {
        put("operator", operator);
    }

    /**
     * Set on packets that must not be answered with a delivery receipt.
     */
    public void K2(boolean noReceipt) {
        put("noreceipt", noReceipt ? 1 : null);
    }

    public boolean v1() {
        return getBool("noreceipt");
    }

    /**
     * Member number that a group or room message is from or about.
     */
    public void c3(String sender) {
        put("sender", sender);
    }

    public String T0() {
        return get("sender");
    }

    public String U0() {
        return get("sender_name");
    }

    public String b1() {
        return get("sender_avatar");
    }

    public String z() {
        return get("room_extra");
    }

    public void i2(String officialId) {
        put("official_id", officialId);
    }

    public void G2(String officialToken) {
        put("official_token", officialToken);
    }

    /**
     * Sender name and avatar shown to a stranger.
     */
    public void V1(String name) {
        put("nick", name);
    }

    public String C0() {
        return get("nick");
    }

    public void I2(String avatar) {
        put("avatar", avatar);
    }

    public void I1(int international) {
        put("international", international);
    }

    public void H1(int callOutState) {
        put("callout_state", callOutState);
    }

    /**
     * Stranger source app of the sender, empty for contacts.
     */
    public String S() {
        return get("stranger");
    }

    public String y() {
        return get("app_id");
    }

    /**
     * Stranger invite: the two parties' name or number and avatars.
     */
    public String m1() {
        return get("invite_name");
    }

    public String V() {
        return get("invite_number");
    }

    public String U() {
        return get("invite_avatar");
    }

    public String l1() {
        return get("accept_avatar");
    }

    /**
     * Server time when the message was routed.
     */
    public long j1() {
        return getLong("time");
    }

    public void setExpire(long expireTime) {
        put("expire", expireTime);
    }

    public long i1() {
        return getLong("expire");
    }
}
