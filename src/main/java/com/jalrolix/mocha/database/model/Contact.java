/*
 * Holds one contact's identity, profile and flags. Objects are filled from server JSON by
 * parseJson or parseStranger and written back by toJson. Many accessors are aliases over a few
 * fields: jidNumber backs the JID, msisdn, phone and user-id getters; avatar backs the token,
 * hash, version and URL getters; checked backs the selection pair. Each parse keeps a field's
 * current value when its key is absent, so repeated calls merge updates onto the same object.
 * Equality and hashing use jidNumber alone.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A phone-book contact or a user shown like one. number is the number as saved, jidNumber the
 * normalized number the app talks to; a contact without a number is a section header. state 1
 * marks an app user.
 */
public class Contact implements Serializable {
    private String contactId;
    private String number;
    private String jidNumber;
    private String numberId;
    private String name;
    private String nickName;
    private String displayName;
    private String contactType;
    private int type;
    private int state;
    private String avatar;
    private String status;
    private int statusId;
    /**
     * Stays -1 until a setter or a parsed "gender" key changes it; parseJson keeps -1 when the key
     * is absent.
     */
    private int gender = -1;
    private String birthday;
    private String operator;
    private boolean viettel;
    private boolean sameOperator;
    private boolean operatorNumber;
    private boolean htAccount;
    private boolean customerAccount;
    private boolean official;
    private boolean friend;
    private boolean online;
    /**
     * Starts true and has no setter here, so isActive returns true for every object built by this
     * class.
     */
    private boolean active = true;
    private boolean smsUser;
    private boolean supportedNonMocha;
    private boolean videoAvailable;
    private boolean inRoom;
    private boolean locked;
    private String roomCode;
    private int roomType;
    private String location;
    private String description;
    private String publicKey;
    private int suggestType;
    /**
     * Starts as an empty list, so the getter returns a list until setImageProfiles passes null;
     * parseJson swaps in a new list only when "albums" is present.
     */
    private ArrayList<ImageProfile> imageProfiles = new ArrayList<>();
    private String threadId;
    private String threadName;
    private String newNumber;
    /**
     * Starts at -1 and has no setter or parse step here, so getLastSeenState returns -1 unless the
     * value is restored through serialization.
     */
    private int lastSeenState = -1;
    private int version;
    private String nameUnicode;
    private String rawName;
    private String simpleName;
    /**
     * Shared by isChecked/setChecked and isSelected/setSelected; a change through either pair
     * shows in both.
     */
    private boolean checked;
    private boolean disabled;

    public Contact() {
    }

    public Contact(String number, String name) {
        this.number = number;
        // Copies number into jidNumber so that getNumber, equals and hashCode work before any
        // parse. A section header built with a null number has a null jidNumber, and any two such
        // headers compare equal.
        this.jidNumber = number;
        this.name = name;
    }

    /**
     * A section header: no number, a title and the section type.
     */
    public Contact(String number, String name, int type) {
        this(number, name);
        this.type = type;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * Same value as getContactId and getPhoneId: the three read one field.
     */
    public String getId() {
        return contactId;
    }

    public String getPhoneId() {
        return contactId;
    }

    public String getNumber() {
        // Prefers the normalized number and falls back to the saved one when jidNumber is null or
        // empty. For example, number "0912 345 678" with jidNumber "" returns "0912 345 678".
        return TextUtils.isEmpty(jidNumber) ? number : jidNumber;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getJidNumber() {
        return jidNumber;
    }

    public void setJidNumber(String jidNumber) {
        this.jidNumber = jidNumber;
    }

    /**
     * This getter, setPhoneNumber, getMsisdn, getJid, setJid and getUserId all read or write
     * jidNumber, not number.
     */
    public String getPhoneNumber() {
        return jidNumber;
    }

    public void setPhoneNumber(String jidNumber) {
        this.jidNumber = jidNumber;
    }

    public String getMsisdn() {
        return jidNumber;
    }

    public String getJid() {
        return jidNumber;
    }

    public void setJid(String jidNumber) {
        this.jidNumber = jidNumber;
    }

    public String getUserId() {
        return jidNumber;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    /**
     * Despite its name, this overload writes contactType; setType(int) writes type. The argument's
     * static type picks which one runs.
     */
    public void setType(String contactType) {
        this.contactType = contactType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * This getter and the hash, version and last-change getters all return the avatar field
     * unchanged.
     */
    public String getAvatarToken() {
        return avatar;
    }

    public String getAvatarVersion() {
        return avatar;
    }

    public String getLastChangeAvatar() {
        return avatar;
    }

    public void setLastChangeAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHash() {
        return avatar;
    }

    public String getHashPart() {
        return avatar;
    }

    public void setAvatarUrl(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusId() {
        return statusId;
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

    public String getOperator() {
        return operator;
    }

    /**
     * These flags have no setters here; only parseJson assigns viettel, sameOperator,
     * operatorNumber, smsUser and videoAvailable.
     */
    public boolean isViettel() {
        return viettel;
    }

    public boolean isSameOperator() {
        return sameOperator;
    }

    public boolean isOperatorNumber() {
        return operatorNumber;
    }

    public boolean isHtAccount() {
        return htAccount;
    }

    public boolean isCustomerAccount() {
        return customerAccount;
    }

    public boolean isOfficial() {
        return official;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSmsUser() {
        return smsUser;
    }

    public boolean isSupportedNonMocha() {
        return supportedNonMocha;
    }

    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public int getSuggestType() {
        return suggestType;
    }

    public ArrayList<ImageProfile> getImageProfiles() {
        return imageProfiles;
    }

    public void setImageProfiles(ArrayList<ImageProfile> imageProfiles) {
        this.imageProfiles = imageProfiles;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getNewNumber() {
        return newNumber;
    }

    public void setNewNumber(String newNumber) {
        this.newNumber = newNumber;
    }

    public int getLastSeenState() {
        return lastSeenState;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setNameUnicode(String nameUnicode) {
        this.nameUnicode = nameUnicode;
    }

    public void setRawName(String rawName) {
        this.rawName = rawName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    public String getRawNumber() {
        // Mirrors getNumber in reverse: the saved number wins, and jidNumber is used only when
        // number is null or empty.
        return TextUtils.isEmpty(number) ? jidNumber : number;
    }

    public String getInternationalNumber() {
        // Drops a single leading plus sign. For example, "+84912345678" gives "84912345678",
        // "0912" is returned as is, and null stays null.
        return jidNumber != null && jidNumber.startsWith("+") ? jidNumber.substring(1) : jidNumber;
    }

    public String getDisplayName() {
        // An empty displayName counts as unset, so the plain name is shown instead.
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }

    public ArrayList<String> getPhoneNumbers() {
        // Returns null, not an empty list, when there is no normalized number. Otherwise the list
        // holds jidNumber as its only element.
        if (TextUtils.isEmpty(jidNumber)) {
            return null;
        }
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(jidNumber);
        return numbers;
    }

    public int getStatusHash() {
        // A null status hashes to 0. An empty status also yields 0, so the two cases cannot be
        // told apart by this value.
        return status == null ? 0 : status.hashCode();
    }

    public boolean hasAvatar() {
        return !TextUtils.isEmpty(avatar);
    }

    public boolean hasAvatarToken() {
        return hasAvatar();
    }

    public boolean hasBirthday() {
        return !TextUtils.isEmpty(birthday);
    }

    public boolean isMochaUser() {
        // Every app-user check below (isReeng, isAppUser, isRegistered, isCallable and others)
        // delegates here, so they all change together.
        return state == 1;
    }

    public boolean isReeng() {
        return isMochaUser();
    }

    public boolean isReengUser() {
        return isMochaUser();
    }

    public boolean isAppUser() {
        return isMochaUser();
    }

    public boolean isMocha() {
        return isMochaUser();
    }

    public boolean isRegistered() {
        return isMochaUser();
    }

    public boolean isStrangerContact() {
        return isStranger();
    }

    public boolean isStranger() {
        // The value "-2" is the one parseStranger assigns, so this is true after a stranger parse
        // or a matching setContactType call.
        return "-2".equals(contactType);
    }

    public boolean isCallable() {
        return isMochaUser();
    }

    public boolean isChatAllowed() {
        // Chat is allowed for app users or for contacts flagged as SMS users.
        return isMochaUser() || smsUser;
    }

    public boolean canCallOut() {
        // Needs a non-empty normalized number and is false for official accounts, whatever their
        // state.
        return !TextUtils.isEmpty(jidNumber) && !official;
    }

    /**
     * Reads a contact of the contact sync response; timestamp is when the server sent it.
     */
    public void parseJson(JSONObject json, long timestamp) {
        // Each optX call passes the current field as the fallback, so a key missing from the
        // response leaves that field untouched.
        jidNumber = json.optString("msisdn", jidNumber);
        // Fills the saved number only when it is empty, so a number the user saved is never
        // overwritten by the server's.
        if (TextUtils.isEmpty(number)) {
            number = jidNumber;
        }
        name = json.optString("name", name);
        status = json.optString("status", status);
        avatar = json.optString("lastAvatar", avatar);
        gender = json.optInt("gender", gender);
        birthday = json.optString("birthdayStr", birthday);
        state = json.optInt("state", state);
        operator = json.optString("operator", operator);
        // The server sends these flags as 0/1 integers. Any value other than 1 gives false, and an
        // absent key keeps the current flag by feeding it back as 1 or 0.
        viettel = json.optInt("isViettel", viettel ? 1 : 0) == 1;
        sameOperator = json.optInt("sameOperator", sameOperator ? 1 : 0) == 1;
        // Copies viettel after it has just been parsed, so this line must stay below the isViettel
        // read.
        operatorNumber = viettel;
        smsUser = json.optInt("usingSms", smsUser ? 1 : 0) == 1;
        videoAvailable = json.optInt("video", videoAvailable ? 1 : 0) == 1;
        publicKey = json.optString("publicKey", publicKey);
        // The albums are replaced only when the key exists. A present key whose value is not an
        // array gives an empty list, and entries that are not objects are skipped.
        if (json.has("albums")) {
            imageProfiles = new ArrayList<>();
            JSONArray albums = json.optJSONArray("albums");
            for (int i = 0; albums != null && i < albums.length(); i++) {
                JSONObject item = albums.optJSONObject(i);
                if (item == null) continue;
                ImageProfile image = new ImageProfile();
                image.setIdServerString(item.optString("id"));
                image.setImageUrl(item.optString("link"));
                // Marks the image as uploaded, since it comes from the server's album list.
                image.setUploaded(true);
                imageProfiles.add(image);
            }
        }
    }

    public void parseJson(JSONObject json, int timestamp) {
        // The int is widened to long and handled by the main overload, so both overloads produce
        // the same result.
        parseJson(json, (long) timestamp);
    }

    /**
     * A stranger found by search: not a saved contact, but shown like one.
     */
    public void parseStranger(JSONObject json, long timestamp) {
        // Runs the ordinary parse first, then adds location and sets contactType to "-2" so that
        // isStranger returns true afterwards.
        parseJson(json, timestamp);
        location = json.optString("location", location);
        contactType = "-2";
    }

    public JSONObject toJson(boolean isContact) {
        JSONObject json = new JSONObject();
        try {
            json.put("msisdn", jidNumber);
            // Only a saved contact sends its name; otherwise the object carries the number alone.
            if (isContact) {
                json.put("name", name);
            }
        } catch (JSONException e) {
            // If a put fails, whatever was added before the failure is returned rather than
            // throwing.
            return json;
        }
        return json;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Contact)) {
            return false;
        }
        // TextUtils.equals treats two null numbers as equal, so name, state and every other field
        // are ignored here.
        return TextUtils.equals(jidNumber, ((Contact) obj).jidNumber);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so objects that compare equal hash alike in sets and
        // maps; a null number hashes to 0.
        return jidNumber == null ? 0 : jidNumber.hashCode();
    }
}
