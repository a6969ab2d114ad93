/*
 * Holds one entry of a stranger list, filled by one of two JSON readers. loadFromJson reads a
 * music or confide room with separate poster and acceptor fields, and parseFromJson reads a nearby
 * stranger's profile; each sets its own keys plus the shared msisdn, name, avatar and status
 * fields, and media where it reads a song. Both pass an optional nested song object through
 * parseMedia to build a MediaModel. loadFromJson copies the poster's number, name and avatar into
 * the generic fields, so getDisplayName and the plain getters work for either kind of entry.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A music or confide room of a stranger (its poster and, once taken, its acceptor), or a stranger
 * found nearby.
 */
public class MediaItem implements Serializable {
    /**
     * Set only by parseFromJson; loadFromJson leaves it and fills roomId and sessionId.
     */
    private String id;
    /**
     * Generic identity: parseFromJson reads msisdn, name and avatar directly, while loadFromJson
     * copies them from the poster fields.
     */
    private String msisdn;
    private String name;
    private String avatar;
    private String avatarUrl;
    private String birthday;
    private int gender;
    private String age;
    private String distance;
    private String description;
    private String status;
    private String confideMessage;
    private String pageKey;
    private String posterMsisdn;
    private String posterName;
    private String posterAvatar;
    private int posterGender;
    private String posterRoomId;
    private String posterStatus;
    private int posterFeature;
    private String acceptorMsisdn;
    private String acceptorName;
    private String acceptorAvatar;
    private int acceptorGender;
    private String acceptorBirthday;
    private String acceptorRoomId;
    private String acceptorStatus;
    private int acceptorFeature;
    private int acceptorType;
    private String partnerJid;
    private String partnerName;
    private String partnerAvatarUrl;
    private int partnerGender;
    private String sessionId;
    private int sessionFlag;
    private long roomId;
    private String roomSession;
    private int roomType;
    private int type;
    private int state;
    private int statusCode;
    private int requestType;
    private boolean starred;
    private boolean directChat;
    private boolean chatAvailable;
    private long createdTime;
    private long timeStamp;
    private String sourceId;
    private String sourceName;
    private String convertedNumber;
    /**
     * Null when the JSON had no song object; loadFromJson never assigns it for a confide room.
     */
    private MediaModel media;

    public String getId() {
        return id;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * getJid and getPhoneNumber both return msisdn, which after loadFromJson is the poster's
     * number.
     */
    public String getJid() {
        return msisdn;
    }

    public String getPhoneNumber() {
        return msisdn;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the acceptor's name rather than name, so it stays null on an item filled only by
     * parseFromJson.
     */
    public String getFromName() {
        return acceptorName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getDistance() {
        return distance;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConfideMessage() {
        return confideMessage;
    }

    public String getPageKey() {
        return pageKey;
    }

    public String getPosterNumber() {
        return posterMsisdn;
    }

    /**
     * Poster setters do not update msisdn, name or avatar, which loadFromJson copied once;
     * getDisplayName still prefers the new posterName.
     */
    public void setPosterMsisdn(String posterMsisdn) {
        this.posterMsisdn = posterMsisdn;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public String getPosterLastAvatar() {
        return posterAvatar;
    }

    public void setPosterAvatar(String posterAvatar) {
        this.posterAvatar = posterAvatar;
    }

    public void setPosterGender(int posterGender) {
        this.posterGender = posterGender;
    }

    public String getPosterRoomId() {
        return posterRoomId;
    }

    public String getPosterStatus() {
        return posterStatus;
    }

    public int getPosterFeature() {
        return posterFeature;
    }

    public String getAcceptorMsisdn() {
        return acceptorMsisdn;
    }

    public String getAcceptorNumber() {
        return acceptorMsisdn;
    }

    public void setAcceptorMsisdn(String acceptorMsisdn) {
        this.acceptorMsisdn = acceptorMsisdn;
    }

    public String getAcceptorName() {
        return acceptorName;
    }

    public void setAcceptorName(String acceptorName) {
        this.acceptorName = acceptorName;
    }

    public String getAcceptorAvatar() {
        return acceptorAvatar;
    }

    public String getAcceptorLastAvatar() {
        return acceptorAvatar;
    }

    public void setAcceptorAvatar(String acceptorAvatar) {
        this.acceptorAvatar = acceptorAvatar;
    }

    public int getAcceptorGender() {
        return acceptorGender;
    }

    public void setAcceptorGender(int acceptorGender) {
        this.acceptorGender = acceptorGender;
    }

    public String getAcceptorBirthday() {
        return acceptorBirthday;
    }

    public void setAcceptorBirthday(String acceptorBirthday) {
        this.acceptorBirthday = acceptorBirthday;
    }

    public String getAcceptorRoomId() {
        return acceptorRoomId;
    }

    public String getAcceptorStatus() {
        return acceptorStatus;
    }

    public int getAcceptorFeature() {
        return acceptorFeature;
    }

    public int getAcceptorType() {
        return acceptorType;
    }

    public String getPartnerJid() {
        return partnerJid;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerAvatarUrl() {
        return partnerAvatarUrl;
    }

    public int getPartnerGender() {
        return partnerGender;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionFlag(int sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomSession() {
        return roomSession;
    }

    public void setRoomSession(String roomSession) {
        this.roomSession = roomSession;
    }

    public int getRoomType() {
        return roomType;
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

    public int getStatusCode() {
        return statusCode;
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isDirectChat() {
        return directChat;
    }

    public boolean isChatAvailable() {
        return chatAvailable;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setConvertedNumber(String convertedNumber) {
        this.convertedNumber = convertedNumber;
    }

    public MediaModel getMedia() {
        return media;
    }

    public void setMedia(MediaModel media) {
        this.media = media;
    }

    /**
     * getMediaModel and getMusicModel are aliases of getMedia over the same field.
     */
    public MediaModel getMediaModel() {
        return media;
    }

    public MediaModel getMusicModel() {
        return media;
    }

    /**
     * The distance the server measured from the location the list was asked for.
     */
    public String getDistanceTo(String location) {
        // Returns the distance text read by parseFromJson; it stays null on an item filled only by
        // loadFromJson.
        return distance;
    }

    public String getDisplayName() {
        // Order is posterName, then name, then msisdn, with null and "" both skipped. A room with
        // no posterName key gets "" from optString, and name was copied from that same "", so the
        // result is msisdn, the poster's number.
        if (!TextUtils.isEmpty(posterName)) {
            return posterName;
        }
        return TextUtils.isEmpty(name) ? msisdn : name;
    }

    /**
     * optJSONObject yields null for a missing or non-object song, so this returns null rather than
     * an empty MediaModel.
     */
    private static MediaModel parseMedia(JSONObject json) {
        if (json == null) {
            return null;
        }
        MediaModel media = new MediaModel(json.optString("id"));
        media.setName(json.optString("name"));
        media.setSinger(json.optString("singer"));
        media.setImage(json.optString("image"));
        // The JSON key link is stored as url, separate from media_url.
        media.setUrl(json.optString("link"));
        media.setMedia_url(json.optString("media_url"));
        // Type defaults to 1 when the song object omits it.
        media.setType(json.optInt("type", 1));
        return media;
    }

    /**
     * A room of the music or confide list; a confide room has no song.
     */
    public void loadFromJson(JSONObject json, boolean isConfide) {
        sessionId = json.optString("sessionId");
        roomId = json.optLong("roomId");
        // When the key is absent roomType defaults to 3 for a confide room and 1 for a music room;
        // type then defaults to roomType.
        roomType = json.optInt("roomType", isConfide ? 3 : 1);
        type = json.optInt("type", roomType);
        state = json.optInt("state");
        statusCode = json.optInt("statusCode");
        requestType = json.optInt("requestType");
        // Integer flags: only 1 means true, so a missing key or 2 reads as false.
        starred = json.optInt("isStar") == 1;
        directChat = json.optInt("isDirectChat") == 1;
        createdTime = json.optLong("createdTime");
        // Falls back to createdTime when the JSON has no timestamp, so the two match on such
        // rooms.
        timeStamp = json.optLong("timestamp", createdTime);
        // The room topic lands in status, the same field the nearby list uses for its status text.
        status = json.optString("topic");
        confideMessage = json.optString("confideMessage");
        posterMsisdn = json.optString("posterMsisdn");
        posterName = json.optString("posterName");
        // The avatar keys are the LastAvatar variants for both poster and acceptor.
        posterAvatar = json.optString("posterLastAvatar");
        posterGender = json.optInt("posterGender");
        posterRoomId = json.optString("posterRoomId");
        posterStatus = json.optString("posterStatus");
        posterFeature = json.optInt("posterFeature");
        acceptorMsisdn = json.optString("acceptorMsisdn");
        acceptorName = json.optString("acceptorName");
        acceptorAvatar = json.optString("acceptorLastAvatar");
        acceptorGender = json.optInt("acceptorGender");
        acceptorBirthday = json.optString("acceptorBirthday");
        acceptorRoomId = json.optString("acceptorRoomId");
        acceptorStatus = json.optString("acceptorStatus");
        acceptorFeature = json.optInt("acceptorFeature");
        acceptorType = json.optInt("acceptorType");
        // Must run after the poster fields are read; done earlier it would copy previous or null
        // values into the generic fields.
        msisdn = posterMsisdn;
        name = posterName;
        avatar = posterAvatar;
        // A confide room carries no song, so media keeps whatever it held before, which is null on
        // a fresh item.
        if (!isConfide) {
            media = parseMedia(json.optJSONObject("song"));
        }
    }

    /**
     * A stranger of the nearby list.
     */
    public void parseFromJson(JSONObject json) {
        id = json.optString("id");
        msisdn = json.optString("msisdn");
        name = json.optString("name");
        // avatar comes from lastAvatar and avatarUrl from its own key; the two stay separate
        // fields.
        avatar = json.optString("lastAvatar");
        avatarUrl = json.optString("avatarUrl");
        birthday = json.optString("birthdayStr");
        gender = json.optInt("gender");
        age = json.optString("age");
        distance = json.optString("distance");
        description = json.optString("status");
        // Description and status receive the same text from the status key.
        status = description;
        pageKey = json.optString("geoHash");
        // Unlike the room flags, a missing isChat defaults to 1, so chat counts as available; any
        // value other than 1 makes it false.
        chatAvailable = json.optInt("isChat", 1) == 1;
        media = parseMedia(json.optJSONObject("song"));
    }
}
