/*
 * Holds one item of the music service as Gson reads it from JSON. Each annotated field takes the
 * value of the key named in its annotation, and missing keys leave Java defaults (0, false, null).
 * Most getters pass fields straight through. The song list and image list are created empty on
 * first read and kept, while the media list may come back null. Int flags become booleans by
 * comparing with 1, and nested songs and media are themselves instances of this class.
 */
package com.jalrolix.mocha.module.keeng.model;

import com.google.gson.annotations.SerializedName;

import app.util.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One music item of the Keeng service: a song (type 1), an album (2, 101 for a video album), a
 * video (3) or a playlist entry (20). Albums carry their media in the media list.
 */
public class AllModel implements Serializable {
    /**
     * Fixed version id: instances written with Java serialization read back only while this value
     * stays unchanged.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;
    @SerializedName("identify")
    private String identify;
    @SerializedName("type")
    public int type;
    @SerializedName("name")
    private String name;
    @SerializedName("singer")
    private String singer;
    @SerializedName("singer_id")
    private long singer_id;
    @SerializedName("image")
    private String image;
    @SerializedName("image310")
    private String image310;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("list_image")
    private List<String> listImage;
    @SerializedName("listen_no")
    private long listened;
    @SerializedName("duration")
    private int duration;
    @SerializedName("lyric")
    private String lyric;
    @SerializedName("lyric_url")
    private String lyricUrl;
    @SerializedName("media_url")
    private String mediaUrl;
    @SerializedName("url")
    private String url;
    /**
     * Sent as an int rather than a boolean; isDocQuyen treats only the value 1 as set.
     */
    @SerializedName("doc_quyen")
    private int docQuyen;
    /**
     * Same int-as-flag scheme: isLossless is true only for 1, so 0, 2 or a missing key all read as
     * false.
     */
    @SerializedName("is_lossless")
    private int lossless;
    @SerializedName("total_like")
    private long total_like;
    @SerializedName("total_share")
    private long total_share;
    @SerializedName("total_comment")
    private long totalComment;
    /**
     * Read straight into a boolean, unlike the int flags above, so a missing key means false.
     */
    @SerializedName("is_like")
    private boolean favorite;
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("song_list")
    private List<AllModel> songList;
    @SerializedName("media_list")
    private List<AllModel> mediaList;
    /**
     * Set through setSource; without an annotation Gson matches it to a key named after the field
     * itself.
     */
    private int source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdentify() {
        return identify;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getSinger_id() {
        return singer_id;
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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public List<String> getListImage() {
        // The empty list is stored in the field, so items a caller adds to the returned list stay
        // with this model.
        if (listImage == null) listImage = new ArrayList<>();
        return listImage;
    }

    public long getListened() {
        return listened;
    }

    public void setListened(long listened) {
        this.listened = listened;
    }

    /**
     * The listen count as shown, e.g. 1500 gives "1.500".
     */
    public String getListenNo() {
        return ListUtils.formatNumber(listened);
    }

    public int getDuration() {
        return duration;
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

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDocQuyen() {
        return docQuyen;
    }

    public boolean isDocQuyen() {
        // Example: docQuyen 1 gives true; 0, which is also the value when the key is absent, gives
        // false.
        return docQuyen == 1;
    }

    public boolean isLossless() {
        return lossless == 1;
    }

    public long getTotal_like() {
        return total_like;
    }

    public long getTotal_share() {
        return total_share;
    }

    public long getTotalComment() {
        return totalComment;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<AllModel> getSongList() {
        // Same lazy fill as getListImage: never null, and additions to the returned list persist.
        if (songList == null) songList = new ArrayList<>();
        return songList;
    }

    public List<AllModel> getMediaList() {
        // Unlike getSongList, this returns null when the key was missing, so callers must check
        // before iterating.
        return mediaList;
    }

    public void setMediaList(List<AllModel> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * A video album (type 101) lists videos; every other album lists songs.
     */
    public boolean isVideoList() {
        // PlayListModel marks its video lists with 100 instead, so the two checks are not
        // interchangeable.
        return type == 101;
    }


    public void setSource(int source) {
        this.source = source;
    }
}
