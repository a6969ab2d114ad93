/*
 * Gson fills every field from its annotated key. active is the only field with a setter, so it is
 * the only value code can change after parsing. action_type uses the feed's action enum, so the
 * notification and feed responses accept the same action strings. Reply state is not a field of
 * its own: isReply() works it out from url_sub_comment.
 */
package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.database.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An OnMedia notification: who did what to which feed item. type 1 opens a link, 0 a feed item.
 */
public class NotificationModel implements Serializable {
    @SerializedName("base64RowId")
    private String base64RowId;
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("action_type")
    private FeedModelOnMedia.ActionLogApp actionType;
    @SerializedName("content")
    private FeedContent content;
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("body")
    private String body;
    @SerializedName("user_status")
    private String status;
    @SerializedName("list_tag")
    private ArrayList<TagMocha> listTag;
    /**
     * The server stamp, kept as a long as it arrives, with no conversion in this class.
     */
    @SerializedName("stamp")
    private long time;
    @SerializedName("type")
    private int type;
    /**
     * An int flag from the server that callers can overwrite through setActive.
     */
    @SerializedName("active")
    private int active;
    @SerializedName("url_sub_comment")
    private String urlSubComment;

    public String getBase64RowId() {
        return base64RowId;
    }

    public String getFeedId() {
        return feedId;
    }

    public FeedModelOnMedia.ActionLogApp getActionType() {
        return actionType;
    }

    public FeedContent getContent() {
        return content;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<TagMocha> getListTag() {
        return listTag;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getUrlSubComment() {
        return urlSubComment;
    }

    /**
     * True only when the URL is non-null and non-empty: null or "" gives false, but a single space
     * gives true, because isEmpty() does not trim.
     */
    public boolean isReply() {
        return urlSubComment != null && !urlSubComment.isEmpty();
    }
}
