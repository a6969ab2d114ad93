/*
 * Maps one comment JSON object through Gson annotations, and also stands for a comment made on the
 * device through the four-argument constructor. The fields without annotations, replyCmt and
 * idCmtLocal, are filled only by a JSON key of the same name or by their setters.
 */
package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.database.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment (or a reply to one) on a feed item, with its likes and replies.
 */
public class FeedAction implements Serializable {
    @SerializedName("base64RowId")
    private String base64RowId;
    @SerializedName("comment")
    private String comment;
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("list_tag")
    private ArrayList<TagMocha> listTag;
    @SerializedName("stamp")
    private long timeStamp;
    /**
     * Kept as the int from JSON; nothing here converts it to a boolean.
     */
    @SerializedName("is_like")
    private int isLike;
    /**
     * The counts are long, so large like or reply totals do not overflow int.
     */
    @SerializedName("number_like")
    private long numberLike;
    @SerializedName("number_cmt")
    private long numberCmt;
    private boolean replyCmt;
    private String idCmtLocal;

    /**
     * Leaves every field null or 0 for Gson to fill.
     */
    public FeedAction() {
    }

    /**
     * A comment the user just wrote, shown before the server confirms it, stamped with the time
     * it was written and sent.
     */
    public FeedAction(String msisdn, String comment, long timeStamp, long sentTime) {
        this.comment = comment;
        // The user info holds only the number, with an empty second argument, until setUserInfo
        // replaces it with the server's version.
        this.userInfo = new UserInfo(msisdn, "");
        // Takes the later of the two times. A written time of 1000 and a sent time of 1200 give
        // 1200, so the stamp never falls before the send time.
        this.timeStamp = Math.max(timeStamp, sentTime);
    }

    public String getBase64RowId() {
        return base64RowId;
    }

    public void setBase64RowId(String base64RowId) {
        this.base64RowId = base64RowId;
    }

    public String getComment() {
        return comment;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ArrayList<TagMocha> getListTag() {
        return listTag;
    }

    public void setListTag(ArrayList<TagMocha> listTag) {
        this.listTag = listTag;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public long getNumberLike() {
        return numberLike;
    }

    public void setNumberLike(long numberLike) {
        this.numberLike = numberLike;
    }

    public long getNumberCmt() {
        return numberCmt;
    }

    public void setNumberCmt(long numberCmt) {
        this.numberCmt = numberCmt;
    }

    public boolean isReplyCmt() {
        return replyCmt;
    }

    public void setReplyCmt(boolean replyCmt) {
        this.replyCmt = replyCmt;
    }

    public String getIdCmtLocal() {
        return idCmtLocal;
    }

    public void setIdCmtLocal(String idCmtLocal) {
        this.idCmtLocal = idCmtLocal;
    }
}
