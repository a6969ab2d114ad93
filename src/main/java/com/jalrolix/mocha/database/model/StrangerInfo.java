/*
 * Holds the profile of a non-contact user: number, name, avatar key, gender, birthday, status and
 * type and state codes. Several getters are aliases of one field: getNumber for phoneNumber,
 * getStrangerType and getFlag for type, and five avatar getters for lastAvatar. The predicates
 * combine these fields, with isAppUser and its two aliases testing type == 1, and isRegistered
 * also checking state.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The profile of a user who is not a saved contact. type/strangerType: 1 an app user, 4 a user of
 * another app. state 1 active, 4 blocked.
 */
public class StrangerInfo implements Serializable {
    private long id;
    private String phoneNumber;
    private String name;
    private String lastAvatar;
    /**
     * gender starts at -1 rather than 0 and keeps it until setGender is called.
     */
    private int gender = -1;
    private String birthday;
    private String status;
    private int state;
    private int type;
    private String publicKey;
    private boolean friend;
    private boolean viettel;
    private boolean saved;
    private String originalNumber;
    /**
     * Stored by reference by setImageProfiles and null until then.
     */
    private ArrayList<ImageProfile> imageProfiles;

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

    public String getNumber() {
        return phoneNumber;
    }

    public void setNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastAvatar() {
        return lastAvatar;
    }

    public void setLastAvatar(String lastAvatar) {
        this.lastAvatar = lastAvatar;
    }

    public String getAvatar() {
        return lastAvatar;
    }

    public String getAvatarToken() {
        return lastAvatar;
    }

    public String getAvatarVersion() {
        return lastAvatar;
    }

    public String getLastChangeAvatar() {
        return lastAvatar;
    }

    public String getImageUrl() {
        return lastAvatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStrangerType() {
        return type;
    }

    public int getFlag() {
        return type;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isViettel() {
        return viettel;
    }

    public void setViettel(boolean viettel) {
        this.viettel = viettel;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setOriginalNumber(String originalNumber) {
        this.originalNumber = originalNumber;
    }

    public ArrayList<ImageProfile> getImageProfiles() {
        return imageProfiles;
    }

    public void setImageProfiles(ArrayList<ImageProfile> imageProfiles) {
        this.imageProfiles = imageProfiles;
    }

    public String getDisplayName(ApplicationController application) {
        // Falls back to the phone number when name is null or empty, so an unnamed stranger shows
        // as its number; if both are missing the result is null.
        return TextUtils.isEmpty(name) ? phoneNumber : name;
    }

    public boolean hasBirthday() {
        // TextUtils.isEmpty treats null and "" alike, so either means no birthday.
        return !TextUtils.isEmpty(birthday);
    }

    public boolean isMochaUser() {
        return type == 1;
    }

    public boolean isAppUser() {
        return isMochaUser();
    }

    public boolean isReeng() {
        return isMochaUser();
    }

    public boolean isRegistered() {
        // Needs type 1 and a state other than 4: type 1 with state 4 gives false, type 1 with
        // state 0 or 1 gives true, and any other type gives false.
        return isMochaUser() && state != 4;
    }

    public boolean isStranger() {
        // The negation of saved, which starts false, so a profile counts as a stranger until saved
        // is set.
        return !saved;
    }

    public boolean isValid() {
        // Only the phone number is checked; a profile with a name but no number is invalid.
        return !TextUtils.isEmpty(phoneNumber);
    }
}
