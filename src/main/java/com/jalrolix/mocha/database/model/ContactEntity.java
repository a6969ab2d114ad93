/*
 * Holds one stranger contact as a Serializable bean of eight fields, most of which are reached
 * through several alias getters and setters, so a write under one name changes what every alias of
 * that field returns. Three reads interpret the stored strings: appId chooses a StrangerType,
 * unknown1 chooses an AcceptState, and isSameInfo compares the names and unknown2 with incoming
 * values. Nothing is validated; each field stays null or zero until a setter writes it.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A stranger met through another app or a music room, stored in STRANGER_TABLE. The accept state
 * and the stranger's avatar ride in the two spare columns.
 */
public class ContactEntity implements Serializable {
    private long id;
    private String phoneNumber;
    private String myName;
    private String friendName;
    private String appId;
    /**
     * Input of getAcceptState; setState writes this same field, so any text stored here other than
     * "not_accept" reads back as accepted.
     */
    private String unknown1;
    /**
     * Single backing field for every avatar-named getter and for getFallbackToken, and the value
     * isSameInfo compares the avatar with; setUnknown2 and setOtherAvatar both overwrite it.
     */
    private String unknown2;
    private long createDate;

    /**
     * Derived on each call by getStrangerType from appId and never stored.
     */
    public enum StrangerType {
        mocha_stranger, music_stranger, other_app_stranger
    }

    /**
     * The constant names double as stored text: getAcceptState compares unknown1 with the name of
     * not_accept.
     */
    public enum AcceptState {
        accepted, not_accept
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStrangerPhoneNumber() {
        return phoneNumber;
    }

    /**
     * getNumber and setNumber share the phoneNumber field with getPhoneNumber, setPhoneNumber and
     * getStrangerPhoneNumber.
     */
    public String getNumber() {
        return phoneNumber;
    }

    public void setNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getMyNick() {
        return myName;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getName() {
        return friendName;
    }

    public String getFriendNick() {
        return friendName;
    }

    /**
     * Writes friendName, so getFriendName, getName and getFriendNick all return the new value.
     */
    public void setOtherName(String friendName) {
        this.friendName = friendName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns appId, which setAppId also writes; changing it changes what getStrangerType returns.
     */
    public String getExternal() {
        return appId;
    }

    public String getSource() {
        return appId;
    }

    public String getUnknown1() {
        return unknown1;
    }

    public void setUnknown1(String unknown1) {
        this.unknown1 = unknown1;
    }

    public void setState(String unknown1) {
        this.unknown1 = unknown1;
    }

    public String getUnknown2() {
        return unknown2;
    }

    public void setUnknown2(String unknown2) {
        this.unknown2 = unknown2;
    }

    public void setOtherAvatar(String unknown2) {
        this.unknown2 = unknown2;
    }

    public String getAvatar() {
        return unknown2;
    }

    public String getAvatarUrl() {
        return unknown2;
    }

    public String getLastChangeAvatar() {
        return unknown2;
    }

    public String getLcAvatar() {
        return unknown2;
    }

    public String getFallbackToken() {
        return unknown2;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * A stranger without an app id met in this app, one of a music room comes with the room's
     * source, any other app id is an app of a partner.
     */
    public StrangerType getStrangerType() {
        // TextUtils.isEmpty covers both null and "", so a contact whose appId was never set counts
        // as mocha_stranger.
        if (TextUtils.isEmpty(appId) || "mocha".equals(appId)) {
            return StrangerType.mocha_stranger;
        }
        // Matching is exact and case-sensitive, so "Music" falls through to other_app_stranger.
        if ("talk_stranger".equals(appId) || "music".equals(appId)) {
            return StrangerType.music_stranger;
        }
        return StrangerType.other_app_stranger;
    }

    public AcceptState getAcceptState() {
        // Only the exact string "not_accept" gives not_accept; null, "", "accepted" or
        // "Not_Accept" all give accepted.
        return AcceptState.not_accept.toString().equals(unknown1) ? AcceptState.not_accept : AcceptState.accepted;
    }

    /**
     * TextUtils.equals counts two nulls as equal but null and "" as different, so a stored null
     * avatar does not match an incoming empty one.
     */
    public boolean isSameInfo(String myName, String friendName, String avatar) {
        return TextUtils.equals(this.myName, myName) && TextUtils.equals(this.friendName, friendName)
                && TextUtils.equals(this.unknown2, avatar);
    }
}
