/*
 * A response wrapper Gson parses, with getters only. Its keys are camelCase (isLike, isShare),
 * unlike the snake_case feed item, but content is the same FeedContent type, so it can be used
 * wherever feed content is.
 */
package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.database.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One feed content with its likes and the reader's own like and share.
 */
public class RestAllFeedContent implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("content")
    private FeedContent feedContent;
    @SerializedName("isLike")
    private int isLike;
    @SerializedName("isShare")
    private int isShare;
    @SerializedName("userLikes")
    private ArrayList<UserInfo> userLikes;

    public int getCode() {
        return code;
    }

    public FeedContent getFeedContent() {
        return feedContent;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsShare() {
        return isShare;
    }

    public ArrayList<UserInfo> getUserLikes() {
        return userLikes;
    }
}
