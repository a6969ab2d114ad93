/*
 * Describes one song or video, filled by Gson through the @SerializedName keys or by setters, as
 * MediaItem.parseMedia does. The last five fields carry no annotation, so Gson maps them by their
 * own names; they hold client-side state such as like, share and a log state. song_list nests more
 * items of the same type. Derived reads turn the raw id, monopoly flag and names into a numeric
 * id, a boolean, a display line and a playability check.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A song or video as the music servers and the music room messages describe it (read by Gson and
 * by MediaDao).
 */
public class MediaModel implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("identify")
    private String identify;
    @SerializedName("name")
    private String name;
    @SerializedName("singer")
    private String singer;
    @SerializedName("image")
    private String image;
    @SerializedName("image310")
    private String image310;
    /**
     * media_url is the playable address that isValid requires; url is a separate link, filled from
     * the link key by parseMedia.
     */
    @SerializedName("media_url")
    private String media_url;
    @SerializedName("url")
    private String url;
    /**
     * parseMedia defaults this to 1, while Gson leaves 0 when the key is absent.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("song_type")
    private int songType;
    @SerializedName("crbt_code")
    private String crbtCode;
    @SerializedName("crbt_price")
    private String crbtPrice;
    @SerializedName("lyric")
    private String lyric;
    @SerializedName("lyric_url")
    private String lyricUrl;
    /**
     * Reachable through both getListenNo and getListened; setListened writes it.
     */
    @SerializedName("listen_no")
    private long listenNo;
    @SerializedName("total_comment")
    private long totalComment;
    @SerializedName("total_like")
    private long totalLike;
    @SerializedName("total_share")
    private long totalShare;
    /**
     * Kept as the server's integer; isMonopoly treats only 1 as true.
     */
    @SerializedName("is_monopoly")
    private int monopoly;
    /**
     * Nested items of the same type; stays null when the key is absent.
     */
    @SerializedName("song_list")
    private ArrayList<MediaModel> song_list;
    private boolean like;
    private boolean share;
    private int fromSource;
    private boolean callLogEnd;
    private String stateLog;

    /**
     * With a no-argument constructor, Gson creates instances through it, and keys missing from the
     * JSON keep their field defaults.
     */
    public MediaModel() {
    }

    public MediaModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage310() {
        return image310;
    }

    public void setImage310(String image310) {
        this.image310 = image310;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSongType() {
        return songType;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public String getCrbtCode() {
        return crbtCode;
    }

    public void setCrbtCode(String crbtCode) {
        this.crbtCode = crbtCode;
    }

    public String getCrbtPrice() {
        return crbtPrice;
    }

    public void setCrbtPrice(String crbtPrice) {
        this.crbtPrice = crbtPrice;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public long getListenNo() {
        return listenNo;
    }

    public long getListened() {
        return listenNo;
    }

    public void setListened(long listenNo) {
        this.listenNo = listenNo;
    }

    public long getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(long totalComment) {
        this.totalComment = totalComment;
    }

    public long getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(long totalLike) {
        this.totalLike = totalLike;
    }

    public long getTotalShare() {
        return totalShare;
    }

    public void setTotalShare(long totalShare) {
        this.totalShare = totalShare;
    }

    public void setMonopoly(int monopoly) {
        this.monopoly = monopoly;
    }

    public ArrayList<MediaModel> getSong_list() {
        return song_list;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public int getFromSource() {
        return fromSource;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public boolean isCallLogEnd() {
        return callLogEnd;
    }

    public void setCallLogEnd(boolean callLogEnd) {
        this.callLogEnd = callLogEnd;
    }

    public void setStateLog(String stateLog) {
        this.stateLog = stateLog;
    }

    public String getStateLog() {
        return stateLog;
    }

    public long getIdInt() {
        // Gives 0 for a null, empty or non-numeric id: "abc" gives 0 and "123" gives 123.
        // isDigitsOnly sets no length limit, so an all-digit id too large for a long makes
        // Long.parseLong throw NumberFormatException.
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id) ? Long.parseLong(id) : 0L;
    }

    public boolean isMonopoly() {
        return monopoly == 1;
    }

    public String getSongAndSinger() {
        // Example: name "Hello" with singer "Adele" gives "Hello - Adele"; a null or empty singer
        // returns name alone, and a null name with a singer gives "null - Adele" through string
        // concatenation.
        return TextUtils.isEmpty(singer) ? name : name + " - " + singer;
    }

    /**
     * A media can be played when it has an id and a media URL.
     */
    public boolean isValid() {
        // Both id and media_url must be non-empty; an item with only a url link counts as invalid.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(media_url);
    }
}
