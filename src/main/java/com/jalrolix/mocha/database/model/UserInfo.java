/*
 * Holds a user's number, name, avatar, profile text, flags and tokens, with an empty constructor
 * and one taking number and name. getJid returns the msisdn, so the number doubles as the user's
 * address, and getSecurityKey returns the token. UserInfo2 builds its many aliases on these
 * accessors.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

/**
 * A user as the servers describe one (feeds, likes, winners, music profile); the signed-in account
 * (UserInfo2) is one too.
 */
public class UserInfo implements Serializable {
    private String id;
    private String msisdn;
    private String name;
    private String avatar;
    private String birthday;
    private String status;
    private int user_type;
    /**
     * It is written by its setter and read only through isUserMocha, which is true just when it
     * equals 1; 0 and any other value give false.
     */
    private int stateMocha;
    private boolean addFriend;
    private String prize;
    /**
     * id and sessionToken have getters only, so they keep their defaults unless deserialization
     * fills them.
     */
    private String sessionToken;
    private String token;
    private String virtualNumber;

    public UserInfo() {
    }

    /**
     * Leaves every other field at its default: null strings, 0 ints and false for addFriend.
     */
    public UserInfo(String msisdn, String name) {
        this.msisdn = msisdn;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setStateMocha(int stateMocha) {
        this.stateMocha = stateMocha;
    }

    public boolean isAddFriend() {
        return addFriend;
    }

    public void setAddFriend(boolean addFriend) {
        this.addFriend = addFriend;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVirtualNumber() {
        return virtualNumber;
    }

    public void setVirtualNumber(String virtualNumber) {
        this.virtualNumber = virtualNumber;
    }

    public boolean isUserMocha() {
        return stateMocha == 1;
    }

    public String getJid() {
        return msisdn;
    }

    /**
     * The key the user's requests are signed with: the user's token.
     */
    public String getSecurityKey() {
        return token;
    }
}
