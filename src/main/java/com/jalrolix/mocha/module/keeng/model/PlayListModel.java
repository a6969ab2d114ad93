/*
 * Holds a playlist as Gson reads it, with its owner, cover and the media it contains. The avatar
 * list used for cover tiles either comes from the JSON or, on request, is rebuilt from the first
 * media images. Both paths store the result in the field, so later plain reads return the last
 * list built. The owner and avatar getters fill in empty objects rather than return null, while
 * the media list stays nullable.
 */
package com.jalrolix.mocha.module.keeng.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Keeng playlist (type 20, 100 for a video playlist) with its owner, cover images and media.
 */
public class PlayListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;
    @SerializedName("identify")
    private String identify;
    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    @SerializedName("singer")
    private String singer;
    @SerializedName("url")
    private String url;
    @SerializedName("cover")
    private String cover;
    @SerializedName("list_avatar")
    private List<String> listAvatar;
    @SerializedName("listen_no")
    private long listened;
    @SerializedName("is_like")
    private boolean favorite;
    @SerializedName("user_info")
    private UserInfo user;
    @SerializedName("media_list")
    private List<AllModel> mediaList;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Never rebuilds; returns what the JSON or a previous reload left, or a new empty list.
     */
    public List<String> getListAvatar() {
        return getListAvatar(false);
    }

    /**
     * With reload set, the avatars are taken again from the images of the first four media.
     */
    public List<String> getListAvatar(boolean reload) {
        // With no media (null or empty), the rebuild is skipped and the existing avatars stay,
        // even when reload is true.
        if (reload && mediaList != null && !mediaList.isEmpty()) {
            listAvatar = new ArrayList<>();
            // Example: images a, empty, b, c, d, e give a, b, c, d. Blank images and null entries
            // are skipped, and the loop stops at four. If no media has an image, the field ends up
            // empty and replaces the earlier avatars.
            for (AllModel media : mediaList) {
                if (media != null && !TextUtils.isEmpty(media.getImage())) listAvatar.add(media.getImage());
                if (listAvatar.size() >= 4) break;
            }
        }
        if (listAvatar == null) listAvatar = new ArrayList<>();
        return listAvatar;
    }

    public void setListAvatar(List<String> listAvatar) {
        this.listAvatar = listAvatar;
    }

    public long getListened() {
        return listened;
    }

    public String getListenNo() {
        return ListUtils.formatNumber(listened);
    }

    public void setListenNo(long listened) {
        this.listened = listened;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public UserInfo getUser() {
        // The created UserInfo is stored, so setters called on it persist. getNameUser does not
        // create one and returns null instead.
        if (user == null) user = new UserInfo(null);
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getNameUser() {
        return user == null ? null : user.getName();
    }

    public List<AllModel> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<AllModel> mediaList) {
        this.mediaList = mediaList;
    }

    public boolean isVideoList() {
        return type == 100;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
