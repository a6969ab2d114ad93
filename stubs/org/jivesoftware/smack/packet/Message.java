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
        public static SubType fromString(String name) {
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
        return SubType.fromString(get("subtype"));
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
    public void setCursor(String cursor) {
        put("cursor", cursor);
    }

    public void setLimit(int limit) {
        put("limit", limit);
    }

    public void setOffset(int offset) {
        put("offset", offset);
    }

    public void setOperator(String operator) {
        put("operator", operator);
    }

    /**
     * Set on packets that must not be answered with a delivery receipt.
     */
    public void setNoReceipt(boolean noReceipt) {
        put("noreceipt", noReceipt ? 1 : null);
    }

    public boolean isNoReceipt() {
        return getBool("noreceipt");
    }

    /**
     * Member number that a group or room message is from or about.
     */
    public void setSender(String sender) {
        put("sender", sender);
    }

    public String getSender() {
        return get("sender");
    }

    public String getSenderName() {
        return get("sender_name");
    }

    public String getSenderAvatar() {
        return get("sender_avatar");
    }

    public String getRoomExtra() {
        return get("room_extra");
    }

    public void setOfficialId(String officialId) {
        put("official_id", officialId);
    }

    public void setOfficialToken(String officialToken) {
        put("official_token", officialToken);
    }

    /**
     * Sender name and avatar shown to a stranger.
     */
    public void setNick(String name) {
        put("nick", name);
    }

    public String getNick() {
        return get("nick");
    }

    public void setAvatar(String avatar) {
        put("avatar", avatar);
    }

    public void setInternational(int international) {
        put("international", international);
    }

    public void setCallOutState(int callOutState) {
        put("callout_state", callOutState);
    }

    /**
     * Stranger source app of the sender, empty for contacts.
     */
    public String getStranger() {
        return get("stranger");
    }

    public String getAppId() {
        return get("app_id");
    }

    /**
     * Stranger invite: the two parties' name or number and avatars.
     */
    public String getInviteName() {
        return get("invite_name");
    }

    public String getInviteNumber() {
        return get("invite_number");
    }

    public String getInviteAvatar() {
        return get("invite_avatar");
    }

    public String getAcceptAvatar() {
        return get("accept_avatar");
    }

    /**
     * Server time when the message was routed.
     */
    public long getTime() {
        return getLong("time");
    }

    public void setExpire(long expireTime) {
        put("expire", expireTime);
    }

    public long getExpire() {
        return getLong("expire");
    }
}
