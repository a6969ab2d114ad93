/*
 * Describes the message a reply quotes: its subtype, sender, text body, image link, local file
 * path and message id. It also holds a pending flag and a transient expanded flag. parseJson and
 * toJson round-trip the quoted fields through org.json, and toJsonWithoutFilePath drops the local
 * path. Neither pending nor expanded is ever written to JSON. Several getters are second names for
 * the same fields, for example getSender for member and getServerPath for link.
 */
package com.jalrolix.mocha.database.model.message;

import android.text.TextUtils;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import app.util.Logger;

public class ReplyMessage implements Serializable {
    private static final String TAG = ReplyMessage.class.getSimpleName();
    /**
     * transient keeps this flag out of Java serialization, so a deserialized copy reads false.
     */
    private transient boolean expanded;

    private Message.SubType subtype;
    private String member;
    private boolean pending;
    private String body;                //message content
    private String link;                //image link
    private String filePath;            //file path
    private String msgId;

    public ReplyMessage() {

    }

    /**
     * A null or malformed string throws inside the JSONObject constructor; the exception is caught
     * and logged, and the fields are left unchanged.
     */
    public void parseJson(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);

            // An absent key passes an empty string to SubType.fromString.
            setSubtypeByName(jsonObject.optString("subtype"));
            // The null fallbacks make absent keys come back as null rather than "".
            setMember(jsonObject.optString("member", null));
            setBody(jsonObject.optString("body", null));
            setLink(jsonObject.optString("link", null));
            setFilePath(jsonObject.optString("filePath", null));
            setMsgId(jsonObject.optString("msgId", null));
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }

    public String getBody() {
        return body;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLink() {
        return link;
    }

    public String getMember() {
        return member;
    }

    public String getMsgId() {
        return msgId;
    }

    public Message.SubType getSubtype() {
        return subtype;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Both values must be non-empty; null and "" both count as empty.
     */
    public boolean hasMemberAndLink() {
        return !TextUtils.isEmpty(member) && !TextUtils.isEmpty(link);
    }

    public boolean hasMemberAndBody() {
        return !TextUtils.isEmpty(member) && !TextUtils.isEmpty(body);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSubtype(Message.SubType subtype) {
        this.subtype = subtype;
    }

    public void setSubtypeByName(String subtypeName) {
        this.subtype = Message.SubType.fromString(subtypeName);
    }

    /**
     * If subtype is null, its toString call throws, the exception is caught, and the method
     * returns null rather than a string. Any other null field just drops its key.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subtype", subtype.toString());
            jsonObject.put("member", member);
            jsonObject.put("body", body);
            jsonObject.put("link", link);
            jsonObject.put("filePath", filePath);
            jsonObject.put("msgId", msgId);

        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * The same output as toJson minus the filePath key, with the same null return when subtype is
     * null.
     */
    public String toJsonWithoutFilePath() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subtype", subtype.toString());
            jsonObject.put("member", member);
            jsonObject.put("body", body);
            jsonObject.put("link", link);
            jsonObject.put("msgId", msgId);

        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * Omits filePath, pending and expanded.
     */
    public String toString(){
        return String.format("ReplyMessage member: %s subType: %s body: %s imglink: %s msgId: %s",
                member, subtype, body, link, msgId);
    }

    /**
     * getMessageId, getSender, getServerPath and getSubType return the same fields as getMsgId,
     * getMember, getLink and getSubtype.
     */
    public String getMessageId() {
        return msgId;
    }

    public String getSender() {
        return member;
    }

    public String getServerPath() {
        return link;
    }

    public Message.SubType getSubType() {
        return subtype;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
