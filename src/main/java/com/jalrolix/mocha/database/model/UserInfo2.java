/*
 * Extends UserInfo with the account's storage id, region and presence data, avatar and cover
 * links, ID-card fields and album images. Most extra methods are aliases over inherited fields:
 * getJidNumber, getPhoneNumber and getUserId read the msisdn, getSecretKey and getSecret read the
 * token, and the avatar methods read or write the inherited avatar. updateFromJson merges a
 * profile response into the object key by key, and buildInfoJson writes the editable profile back.
 * isRegistered, isLoggedIn and isValid are the state checks built on msisdn, token and active.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account, stored by UserDao. The account number is the msisdn; the token is also
 * the secret its requests are signed with; the avatar is the last avatar key.
 */
public class UserInfo2 extends UserInfo {
    private long dbId;
    private String regionCode;
    private String countryCode;
    private boolean active;
    private int gender;
    private String birthdayText;
    private String presenceStatus;
    private String presenceInfo;
    private String presenceState;
    private String email;
    private String facebookId;
    private String preKey;
    /**
     * statusFlags starts at -1 rather than 0 until setStatusFlags is called.
     */
    private int statusFlags = -1;
    private int statusId;
    private String carrier;
    private String avatarHash;
    private String avatarUrl;
    private String coverUrl;
    private String localAvatarPath;
    private String avatarPath;
    private boolean avatarUploadPending;
    private boolean uploaded;
    private String userKey;
    private String idCardNumber;
    private String idCardIssueDate;
    private String frontCardLink;
    private String backCardLink;
    /**
     * null until updateFromJson sees an albums key, which replaces it with a new list.
     */
    private ArrayList<ImageProfile> imageProfiles;

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthdayText() {
        return birthdayText;
    }

    public void setBirthdayText(String birthdayText) {
        this.birthdayText = birthdayText;
    }

    public String getBirthdayString() {
        return birthdayText;
    }

    public void setBirthdayString(String birthdayText) {
        this.birthdayText = birthdayText;
    }

    public void setPresenceStatus(String presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public void setPresenceInfo(String presenceInfo) {
        this.presenceInfo = presenceInfo;
    }

    public void setPresenceState(String presenceState) {
        this.presenceState = presenceState;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * setUserId writes facebookId, while getUserId reads the msisdn, so a value set here is not
     * what getUserId returns.
     */
    public void setUserId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setPreKey(String preKey) {
        this.preKey = preKey;
    }

    /** The end-to-end pre-key bundle this account uploaded: its public key. */
    public String getPublicKey() {
        return preKey;
    }

    public int getStatusFlags() {
        return statusFlags;
    }

    public void setStatusFlags(int statusFlags) {
        this.statusFlags = statusFlags;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getAvatarHash() {
        return avatarHash;
    }

    public String getAvatarSuffix() {
        return avatarHash;
    }

    public String getAvatarVerify() {
        return avatarHash;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * getImageUrl returns the cover link, not avatarUrl.
     */
    public String getImageUrl() {
        return coverUrl;
    }

    public String getLocalAvatarPath() {
        return localAvatarPath;
    }

    public void setLocalAvatarPath(String localAvatarPath) {
        this.localAvatarPath = localAvatarPath;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public boolean isAvatarUploadPending() {
        return avatarUploadPending;
    }

    public void setAvatarUploadPending(boolean avatarUploadPending) {
        this.avatarUploadPending = avatarUploadPending;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIdCardIssueDate() {
        return idCardIssueDate;
    }

    public String getFrontCardLink() {
        return frontCardLink;
    }

    public String getIdCardFront() {
        return frontCardLink;
    }

    public void setFrontCardLink(String frontCardLink) {
        this.frontCardLink = frontCardLink;
    }

    public String getBackCardLink() {
        return backCardLink;
    }

    public void setBackCardLink(String backCardLink) {
        this.backCardLink = backCardLink;
    }

    public String getIdCardBack() {
        return backCardLink;
    }

    public ArrayList<ImageProfile> getImageProfiles() {
        return imageProfiles;
    }

    public String getJidNumber() {
        return getMsisdn();
    }

    public void setJidNumber(String number) {
        setMsisdn(number);
    }

    public void setUsername(String number) {
        setMsisdn(number);
    }

    public String getPhoneNumber() {
        return getMsisdn();
    }

    public String getUserId() {
        return getMsisdn();
    }

    public String getCountry() {
        return countryCode;
    }

    public String getSecretKey() {
        return getToken();
    }

    public String getSecret() {
        return getToken();
    }

    public String getAvnoNumber() {
        return getVirtualNumber();
    }

    public void setAvnoNumber(String number) {
        setVirtualNumber(number);
    }

    /**
     * setLastAvatar and setAvatarId both write the inherited avatar, so every avatar getter here
     * sees the new value.
     */
    public void setLastAvatar(String avatar) {
        setAvatar(avatar);
    }

    public String getAvatarId() {
        return getAvatar();
    }

    public String getAvatarName() {
        return getAvatar();
    }

    public String getLastAvatar() {
        return getAvatar();
    }

    public void setAvatarId(String avatarId) {
        setAvatar(avatarId);
    }

    public String getAvatarKey() {
        return getAvatar();
    }

    public String getLastChangeAvatar() {
        return getAvatar();
    }

    /**
     * The birthday is kept as epoch milliseconds in text; -1 when there is none.
     */
    public long getBirthdayTime() {
        // The birthday text must be all digits: "631152000000" gives 631152000000, while "", null,
        // "-5" or "12/05" give -1.
        String birthday = getBirthday();
        if (TextUtils.isEmpty(birthday) || !TextUtils.isDigitsOnly(birthday)) {
            return -1L;
        }
        // A digit string too long for a long makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(birthday);
    }

    public boolean isRegistered() {
        // Both msisdn and token must be non-empty; TextUtils.isEmpty counts null and "" as empty.
        return !TextUtils.isEmpty(getMsisdn()) && !TextUtils.isEmpty(getToken());
    }

    public boolean isLoggedIn() {
        // active alone is not enough: an active account without a token is not logged in.
        return active && isRegistered();
    }

    public boolean isValid() {
        // The same test as isRegistered, so active plays no part.
        return isRegistered();
    }

    /**
     * Takes the profile fields a profile response carries; keys that are absent keep their value.
     */
    public void updateFromJson(JSONObject json) {
        // Each field changes only when json.has reports its key, so a partial response keeps the
        // rest; setBirthday receives the raw birthday text that getBirthdayTime later parses.
        if (json.has("name")) setName(json.optString("name"));
        if (json.has("status")) setStatus(json.optString("status"));
        // optInt falls back to the current gender, so a non-numeric value leaves it unchanged.
        if (json.has("gender")) gender = json.optInt("gender", gender);
        if (json.has("birthday")) setBirthday(json.optString("birthday"));
        if (json.has("birthdayStr")) birthdayText = json.optString("birthdayStr");
        // The lastChangeAvatar key goes to the inherited avatar that getAvatarKey and the other
        // avatar aliases read.
        if (json.has("lastChangeAvatar")) setAvatar(json.optString("lastChangeAvatar"));
        if (json.has("avatarUrl")) avatarUrl = json.optString("avatarUrl");
        if (json.has("cover")) coverUrl = json.optString("cover");
        if (json.has("email")) email = json.optString("email");
        if (json.has("idCard")) idCardNumber = json.optString("idCard");
        if (json.has("idCardDate")) idCardIssueDate = json.optString("idCardDate");
        if (json.has("frontCard")) frontCardLink = json.optString("frontCard");
        if (json.has("backCard")) backCardLink = json.optString("backCard");
        if (json.has("albums")) {
            // A present albums key always replaces the list, even when it holds no array, which
            // leaves an empty list.
            imageProfiles = new ArrayList<>();
            org.json.JSONArray albums = json.optJSONArray("albums");
            for (int i = 0; albums != null && i < albums.length(); i++) {
                JSONObject item = albums.optJSONObject(i);
                // Entries that are not objects are skipped: albums [{"id":"9","link":"u"}, 5]
                // yields one image with server id 9 and URL u, marked uploaded.
                if (item == null) continue;
                ImageProfile image = new ImageProfile();
                image.setIdServerString(item.optString("id"));
                image.setImageUrl(item.optString("link"));
                image.setUploaded(true);
                imageProfiles.add(image);
            }
        }
    }

    /**
     * The profile fields sent to the server with the account email.
     */
    public JSONObject buildInfoJson(String email) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", getName());
            json.put("gender", gender);
            // Both the birthdayStr text and the raw birthday are sent; org.json's put drops a key
            // whose value is null, so unset fields are left out.
            json.put("birthdayStr", birthdayText);
            json.put("birthday", getBirthday());
            json.put("status", getStatus());
            // The email sent is the argument, not the stored email field.
            json.put("email", email);
        } catch (JSONException e) {
            // If a put fails, the fields added so far are returned instead of an exception.
            return json;
        }
        return json;
    }
}
