/*
 * A Gson-mapped record of a user action on a live-stream item, giving the site, the item and its
 * URLs, the acting number, the action and its content, and the channel with its avatar and
 * follower count. Each field carries @Expose, so it stays included even when Gson is built to skip
 * fields without that mark. The class has setters and no getters. itemType has no setter, so it
 * stays null unless deserialization fills it. toString prints all nineteen fields.
 */
package com.jalrolix.mocha.module.livestream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveStreamCommentModel {

    @SerializedName("site")
    @Expose
    private String site;

    @SerializedName("item_name")
    @Expose
    private String itemName;

    @SerializedName("item_type")
    @Expose
    private String itemType;

    @SerializedName("content_url")
    @Expose
    private String contentUrl;

    @SerializedName("msisdn")
    @Expose
    private String msisdn;

    @SerializedName("action_type")
    @Expose
    private String actionType;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("img_url")
    @Expose
    private String imgUrl;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Primitive fields such as this one default to 0, and Gson writes 0 for them when unset,
     * whereas null string fields are left out by default.
     */
    @SerializedName("user_type")
    @Expose
    private int userType;

    @SerializedName("post_action_from")
    @Expose
    private String postActionFrom;

    /**
     * Held as an int, while stampId below is a long.
     */
    @SerializedName("stampId_of_url")
    @Expose
    private int stampIdOfUrl;

    @SerializedName("stampId")
    @Expose
    private long stampId;

    @SerializedName("content_action")
    @Expose
    private String contentAction;

    @SerializedName("channel_id")
    @Expose
    private String channelId;

    @SerializedName("channel_name")
    @Expose
    private String channelName;

    @SerializedName("channel_avatar")
    @Expose
    private String channelAvatar;

    @SerializedName("url_temp")
    @Expose
    private String urlTemp;

    @SerializedName("numfollow")
    @Expose
    private int numfollow;

    /**
     * Every setter stores the value as given, with no checking or conversion.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setChannelAvatar(String channelAvatar) {
        this.channelAvatar = channelAvatar;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setContentAction(String contentAction) {
        this.contentAction = contentAction;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setNumfollow(int numfollow) {
        this.numfollow = numfollow;
    }

    public void setPostActionFrom(String postActionFrom) {
        this.postActionFrom = postActionFrom;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setStampId(long stampId) {
        this.stampId = stampId;
    }

    public void setStampIdOfUrl(int stampIdOfUrl) {
        this.stampIdOfUrl = stampIdOfUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlTemp(String urlTemp) {
        this.urlTemp = urlTemp;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * String fields are printed in single quotes and numbers bare, so an unset string shows as
     * 'null' and an unset number as 0.
     */
    @Override
    public String toString() {
        return "LiveStreamCommentModel{" +
                "site='" + site + '\'' +
                ", itemName='" + itemName + '\'' +
                ", itemType='" + itemType + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", actionType='" + actionType + '\'' +
                ", url='" + url + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", status='" + status + '\'' +
                ", userType=" + userType +
                ", postActionFrom='" + postActionFrom + '\'' +
                ", stampIdOfUrl=" + stampIdOfUrl +
                ", stampId=" + stampId +
                ", contentAction='" + contentAction + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelAvatar='" + channelAvatar + '\'' +
                ", urlTemp='" + urlTemp + '\'' +
                ", numfollow=" + numfollow +
                '}';
    }
}
