/*
 * Holds one feed item that Gson fills from the annotated keys. timeServer and listSuggestFriend
 * have no key annotation and are otherwise set only through their setters. The like and share
 * flags stay ints, so the JSON numbers map straight in, and isLike()/isShare() turn them into
 * booleans. The static convert methods let other content types appear as feed items: each builds a
 * new FeedContent, copies the fields the source has, wraps it in a new feed object and sets the
 * flags the source knows. Every field a converter does not set keeps its Java default, null or
 * zero.
 */
package com.jalrolix.mocha.database.model.onmedia;

import app.home.model.film.Film;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of the OnMedia feed: the content, who acted on it and how, and the reader's own like
 * and share (Gson from the OnMedia servers).
 */
public class FeedModelOnMedia implements Serializable {
    /**
     * Kept as the string the server sends; nothing in this class decodes or checks it.
     */
    @SerializedName("base64RowId")
    private String base64RowId;
    @SerializedName("content")
    private FeedContent feedContent;
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("user_status")
    private String userStatus;
    /**
     * Gson matches the JSON string to a constant by name, so the server's values must spell these
     * constants exactly, for example "LIKE".
     */
    @SerializedName("action_type")
    private ActionLogApp actionType;
    @SerializedName("list_tag")
    private ArrayList<TagMocha> listTag;
    /**
     * 1 means the reader liked the item; any other value, including the default 0, reads as not
     * liked in isLike().
     */
    @SerializedName("is_like")
    private int isLike;
    @SerializedName("is_share")
    private int isShare;
    @SerializedName("stamp")
    private long timeStamp;
    private long timeServer;
    private ArrayList<UserInfo> listSuggestFriend;

    /**
     * NotificationModel uses this same enum for its action_type key, so renaming a constant
     * changes which strings both responses can parse.
     */
    public enum ActionLogApp {
        LIKE, UNLIKE, SHARE, COMMENT, POST, FOLLOW, DELETE
    }

    /**
     * The constants are lowercase, so name() gives strings such as "onmedia" unchanged.
     */
    public enum ActionFrom {
        onmedia, mochavideo
    }

    public String getBase64RowId() {
        return base64RowId;
    }

    public void setBase64RowId(String base64RowId) {
        this.base64RowId = base64RowId;
    }

    public FeedContent getFeedContent() {
        return feedContent;
    }

    public void setFeedContent(FeedContent feedContent) {
        this.feedContent = feedContent;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public ActionLogApp getActionType() {
        return actionType;
    }

    public void setActionType(ActionLogApp actionType) {
        this.actionType = actionType;
    }

    public ArrayList<TagMocha> getListTag() {
        return listTag;
    }

    public void setListTag(ArrayList<TagMocha> listTag) {
        this.listTag = listTag;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeServer() {
        return timeServer;
    }

    public void setTimeServer(long timeServer) {
        this.timeServer = timeServer;
    }

    public ArrayList<UserInfo> getListSuggestFriend() {
        return listSuggestFriend;
    }

    public void setListSuggestFriend(ArrayList<UserInfo> listSuggestFriend) {
        this.listSuggestFriend = listSuggestFriend;
    }

    /**
     * True only for exactly 1: a value of 2 or -1 gives false, just like 0.
     */
    public boolean isLike() {
        return isLike == 1;
    }

    public boolean isShare() {
        return isShare == 1;
    }

    /**
     * The media must not be null, because the first getter call would throw. A type of 1 becomes
     * "song" and any other type, 0 included, becomes "video". The one URL fills both url and link,
     * and the singer goes into site. isShare is never set here, so it stays 0.
     */
    public static FeedModelOnMedia convertMediaToFeedModelOnMedia(MediaModel media) {
        FeedContent content = new FeedContent();
        content.setItemId(media.getId());
        content.setItemType(media.getType() == 1 ? "song" : "video");
        content.setItemName(media.getName());
        content.setUrl(media.getUrl());
        content.setLink(media.getUrl());
        content.setMediaUrl(media.getMedia_url());
        content.setImageUrl(media.getImage());
        content.setSite(media.getSinger());
        content.setCountComment(media.getTotalComment());
        FeedModelOnMedia feed = new FeedModelOnMedia();
        feed.setFeedContent(content);
        feed.setIsLike(media.isLike() ? 1 : 0);
        return feed;
    }

    /**
     * The item id is the film's group id, not another id of the film. The film's link fills both
     * url and link. Like, share and view counts are copied, but no comment count is set, so it
     * keeps FeedContent's default.
     */
    public static FeedModelOnMedia convertMovieToFeedModelOnMedia(Film film) {
        FeedContent content = new FeedContent();
        content.setItemId(film.getGroupId());
        content.setItemType("movie");
        content.setItemName(film.getName());
        content.setDescription(film.getDescription());
        content.setUrl(film.getLink());
        content.setLink(film.getLink());
        content.setImageUrl(film.getImagePath());
        content.setPosterUrl(film.getPosterPath());
        content.setCountLike(film.getTotalLike());
        content.setCountShare(film.getTotalShare());
        content.setCountView(film.getViewCount());
        FeedModelOnMedia feed = new FeedModelOnMedia();
        feed.setFeedContent(content);
        feed.setIsLike(film.isLike() ? 1 : 0);
        feed.setIsShare(film.isShare() ? 1 : 0);
        return feed;
    }

    /**
     * This converter fills the most fields. The original path becomes the media URL, the channel
     * is copied, and all four counts (view, like, share, comment) are set, along with both flags.
     */
    public static FeedModelOnMedia convertVideoToFeedModelOnMedia(Video video) {
        FeedContent content = new FeedContent();
        content.setItemId(video.getId());
        content.setItemType("video");
        content.setItemName(video.getTitle());
        content.setDescription(video.getDescription());
        content.setUrl(video.getLink());
        content.setLink(video.getLink());
        content.setImageUrl(video.getImagePath());
        content.setMediaUrl(video.getOriginalPath());
        content.setChannel(video.getChannel());
        content.setCountView(video.getTotalView());
        content.setCountLike(video.getTotalLike());
        content.setCountShare(video.getTotalShare());
        content.setCountComment(video.getTotalComment());
        FeedModelOnMedia feed = new FeedModelOnMedia();
        feed.setFeedContent(content);
        feed.setIsLike(video.isLike() ? 1 : 0);
        feed.setIsShare(video.isShare() ? 1 : 0);
        return feed;
    }

    /**
     * The id and the category go through String.valueOf, so an id of 123 becomes "123". Neither
     * flag is set, so both read as false.
     */
    public static FeedModelOnMedia convertNewsToFeedModelOnMedia(NewsItem news) {
        FeedContent content = new FeedContent();
        content.setItemId(String.valueOf(news.getId()));
        content.setItemType("news");
        content.setItemName(news.getTitle());
        content.setDescription(news.getDescription());
        content.setUrl(news.getUrl());
        content.setLink(news.getUrl());
        content.setImageUrl(news.getImage());
        content.setCategory(String.valueOf(news.getCategory()));
        FeedModelOnMedia feed = new FeedModelOnMedia();
        feed.setFeedContent(content);
        return feed;
    }

    /**
     * The item type is "news", the same as convertNewsToFeedModelOnMedia, so the two sources can't
     * be told apart by type. Description comes from getShapo() and the image from getImage169().
     * The category is copied as a string, with no conversion.
     */
    public static FeedModelOnMedia convertTiinToFeedModelOnMedia(TiinArticle article) {
        FeedContent content = new FeedContent();
        content.setItemId(String.valueOf(article.getArticleId()));
        content.setItemType("news");
        content.setItemName(article.getTitle());
        content.setDescription(article.getShapo());
        content.setUrl(article.getUrl());
        content.setLink(article.getUrl());
        content.setImageUrl(article.getImage169());
        content.setCategory(article.getCategory());
        FeedModelOnMedia feed = new FeedModelOnMedia();
        feed.setFeedContent(content);
        return feed;
    }
}
