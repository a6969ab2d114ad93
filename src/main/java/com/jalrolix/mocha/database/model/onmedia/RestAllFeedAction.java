/*
 * A response body Gson parses, with getters only. isLike and isBlackList arrive as ints, and
 * unlike FeedModelOnMedia this class has no boolean helpers, so callers compare the numbers
 * themselves. code holds the server's result code for the request.
 */
package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.database.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The likes and shares of an item, with the reader's own like and the item's ads.
 */
public class RestAllFeedAction implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("userLikes")
    private ArrayList<UserInfo> userLikes;
    @SerializedName("isLike")
    private int isLike;
    /**
     * A separate count from the server, not worked out from the size of userLikes, so the two can
     * differ.
     */
    @SerializedName("totalLike")
    private long totalLike;
    @SerializedName("isBlackList")
    private int isBlackList;
    @SerializedName("adsImageUrl")
    private String adsImageUrl;
    @SerializedName("adsUrl")
    private String adsUrl;

    public int getCode() {
        return code;
    }

    public ArrayList<UserInfo> getUserLikes() {
        return userLikes;
    }

    public int getIsLike() {
        return isLike;
    }

    public long getTotalLike() {
        return totalLike;
    }

    public int getIsBlackList() {
        return isBlackList;
    }

    public String getAdsImageUrl() {
        return adsImageUrl;
    }

    public String getAdsUrl() {
        return adsUrl;
    }
}
