/*
 * Holds one live-stream chat comment, read from JSON through Gson names, together with client-side
 * state that has no serialized name: a cached contact, a video and three say-hi flags. create
 * builds an outgoing comment from the signed-in account, copy duplicates an existing one, and the
 * row holders read it through getters. Tags arrive as a raw JSON string, and getTagList turns them
 * into TagMocha objects on each call, so the list is never stored. The say-hi flags start true and
 * are cleared by SayHiViewHolder as greetings are sent.
 */
package com.jalrolix.mocha.module.livestream.model;

import app.util.ListUtils;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.model.tab_video.Video;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveComment implements Serializable {

    @SerializedName("idcmt")
    private String commentId;
    @SerializedName("rowId")
    private String rowId;
    @SerializedName("idRep")
    private String repId;
    @SerializedName("type")
    private int type; // type of comment
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("timeServer")
    private long timeServer;

    /**
     * Only 1 counts as liked in isLiked; the like toggle writes either 0 or 1.
     */
    @SerializedName("isLike")
    private int likeStatus; // 1: Like, 0: unlike
    @SerializedName("countLike")
    private long likeCount;
    @SerializedName("levelMessage")
    private int levelMessage;
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("from")
    private String fromMsisdn;
    @SerializedName("avatar")
    private String avatar;
    /**
     * A nested comment of the same shape; create sets it from the quoted comment passed in.
     */
    @SerializedName("quotedMessage")
    private LiveComment quotedMessage;
    @SerializedName("message")
    private String message;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("tags")
    private String tags;

    /**
     * Set together with contact by the comment row, so the contact lookup runs once per object
     * even when it finds nothing.
     */
    private boolean contactLoaded;
    private Contact contact;
    private Video video;

    /**
     * Whether each greeting tag may still be sent for this item; all three start true in the
     * constructor.
     */
    private boolean sayHiEnEnabled;
    private boolean sayHiVnEnabled;
    private boolean sayHiChannelEnabled;

    public LiveComment() {
        new ArrayList<>();

        // Lưu trạng thái ấn nút say hi
        sayHiEnEnabled = true;
        sayHiVnEnabled = true;
        sayHiChannelEnabled = true;
    }

    /**
     * Carries over the ids, type, message, room, sender fields, times, like state, tags and row
     * id. levelMessage is stored through getLevelType, so a source level of 5 becomes 2 in the
     * copy. The quoted message is the same object reference. repId, contact, video and the say-hi
     * flags are not copied, so the copy starts with the flags true and no contact loaded. A source
     * timestamp of 0 is replaced by the current time through getTimestamp.
     */
    public static LiveComment copy(LiveComment comment) {
        LiveComment copy = new LiveComment();
        copy.setCommentId(comment.getCommentId());
        copy.setType(comment.getType());
        copy.setMessage(comment.getMessage());
        copy.setRoomId(comment.getRoomId());

        copy.setMsisdn(comment.getMsisdn());
        copy.setAvatar(comment.getAvatar());
        copy.setQuotedMessage(comment.getQuotedMessage());
        copy.setFromMsisdn(comment.getFromMsisdn());
        copy.setTimestamp(comment.getTimestamp());
        copy.setTimeServer(comment.getTimeServer());

        copy.setLikeStatus(comment.likeStatus);
        copy.setLikeCount(comment.getLikeCount());

        copy.setTags(comment.getTags());
        copy.setTagList(comment.getTagList());

        copy.setLevelMessage(comment.getLevelType());
        copy.setRowId(comment.getRowId());
        return copy;
    }

    /**
     * Builds an outgoing comment. The message goes through TextHelper.formatMessage, the identity
     * comes from the current account with the user name in the from field, and the timestamp is
     * the device time. The id, server time and likes stay at their defaults.
     */
    public static LiveComment create(int commentType, String message, String roomId,
                                     LiveComment quoteMessage,
                                     ApplicationController application) {
        LiveComment commentEntity = new LiveComment();
        // client action
        commentEntity.setType(commentType);
        commentEntity.setMessage(TextHelper.getInstance().formatMessage(message));
        commentEntity.setRoomId(roomId);

        // client info
        commentEntity.setMsisdn(application.getAccountBusinessSafe().getMsisdn());
        commentEntity.setAvatar(application.getAccountBusinessSafe().getAvatar());
        commentEntity.setQuotedMessage(quoteMessage);
        commentEntity.setFromMsisdn(application.getAccountBusinessSafe().getUserName());
        commentEntity.setTimestamp(System.currentTimeMillis());

        return commentEntity;
    }

    /**
     * Returns an empty list for a null or empty string. Array entries that are not objects are
     * skipped, and missing keys come back from optString as empty strings. If the text is not
     * valid JSON, the exception is swallowed and whatever was parsed before it is returned.
     */
    private static ArrayList<TagMocha> parseTags(String tagString) {
        // Expects {"tags":[{"tag_name":...,"name":...,"msisdn":...}]}
        ArrayList<TagMocha> tags = new ArrayList<>();
        if (ListUtils.isNotEmpty(tagString)) {
            try {
                JSONObject object = new JSONObject(tagString);
                JSONArray array = object.optJSONArray("tags");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        if (json != null) {
                            String id = json.optString("tag_name");
                            String name = json.optString("name");
                            String msisdn = json.optString("msisdn");
                            tags.add(new TagMocha(id, name, msisdn));
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        return tags;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public String getMessage() {
        return message;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTagList(ArrayList<TagMocha> tagList) {
    }

    public void setAvatar(String imgSender) {
        this.avatar = imgSender;
    }

    public void setLevelMessage(int levelMessage) {
        this.levelMessage = levelMessage;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setSayHiVnEnabled(boolean sayHiVnEnabled) {
        this.sayHiVnEnabled = sayHiVnEnabled;
    }

    public void setSayHiEnEnabled(boolean sayHiEnEnabled) {
        this.sayHiEnEnabled = sayHiEnEnabled;
    }

    public void setSayHiChannelEnabled(boolean sayHiChannelEnabled) {
        this.sayHiChannelEnabled = sayHiChannelEnabled;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setFromMsisdn(String msisdn) {
        this.fromMsisdn = msisdn;
    }

    public void setContactLoaded(boolean contactLoaded) {
        this.contactLoaded = contactLoaded;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setQuotedMessage(LiveComment quotedMessage) {
        this.quotedMessage = quotedMessage;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimeServer(long timeServer) {
        this.timeServer = timeServer;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getRepId() {
        return repId;
    }

    public String getAvatar() {
        return avatar;
    }

    // Collapses levelMessage into 1 (level 1 or lower) or 2 (any higher level)
    public int getLevelType() {
        if (levelMessage > 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Parses the tags string afresh on every call, so each call returns a new list and edits to it
     * are not kept.
     */
    public ArrayList<TagMocha> getTagList() {
        return parseTags(tags);
    }

    public boolean isLiked() {
        return likeStatus == 1;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getFromMsisdn() {
        return fromMsisdn;
    }

    public boolean isContactLoaded() {
        return contactLoaded;
    }

    public Contact getContact() {
        return contact;
    }

    public LiveComment getQuotedMessage() {
        return quotedMessage;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRowId() {
        return rowId;
    }

    public String getTags() {
        return tags;
    }

    public long getTimeServer() {
        return timeServer;
    }

    public long getTimestamp() {
        // A zero timestamp is filled with the current device time on first read and then kept. For
        // example, a comment with timestamp 0 first read at 1,700 returns 1,700 on later reads
        // too.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public boolean isSayHiVnEnabled() {
        return sayHiVnEnabled;
    }

    public boolean isSayHiEnEnabled() {
        return sayHiEnEnabled;
    }

    public boolean isSayHiChannelEnabled() {
        return sayHiChannelEnabled;
    }
}
