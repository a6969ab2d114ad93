/*
 * Gson model of a news article that is also Serializable and an IdFilterSource through
 * getIdFilter. Many accessors are aliases over a single field, for example the cid, timestamp,
 * description, category name and tab getters, so a setter changes what every alias of its field
 * returns. Some getters turn null into an empty string while others return the field as received,
 * null included. body is replaced by an empty list when null.
 */
package com.jalrolix.mocha.module.newsdetail.model;

import app.home.model.IdFilterSource;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One news article as the news server sends it in lists and in detail responses. The body holds
 * the article's blocks once the detail is loaded. source, tab, openSource, sourceType and
 * firstItem are set in the app to tell where the article was opened from.
 */
public class NewsItem implements Serializable, IdFilterSource {
    @SerializedName("id")
    private int id;
    @SerializedName("cid")
    private int cid;
    @SerializedName("pid")
    private int pid;
    @SerializedName("title")
    private String title;
    /**
     * The JSON key sapo is read into description. getDescription returns it with null as an empty
     * string, while getSapo and getSummary return it raw and possibly null.
     */
    @SerializedName("sapo")
    private String description;
    @SerializedName("quote")
    private String quote;
    @SerializedName("image")
    private String image;
    /**
     * The wider image. getThumbnail prefers it and falls back to image when it is null or empty.
     */
    @SerializedName("image169")
    private String image169;
    /**
     * Kept as the single string received; getImages and getImageUrls give an empty string for
     * null.
     */
    @SerializedName("images")
    private String images;
    @SerializedName("url")
    private String url;
    @SerializedName("category")
    private String category;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("sourceId")
    private String sourceId;
    @SerializedName("sourceName")
    private String sourceName;
    @SerializedName("sourceIcon")
    private String sourceIcon;
    @SerializedName("sourceLink")
    private String sourceLink;
    @SerializedName("datePub")
    private String datePub;
    /**
     * The one value behind getTimeStamp, getTimestamp, getPublishTime, getPublishedAt and
     * getDatePublish; it is 0 when the JSON lacks it.
     */
    @SerializedName("timestamp")
    private long timeStamp;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("type")
    private int type;
    @SerializedName("contentType")
    private int contentType;
    @SerializedName("isFeatured")
    private boolean featured;
    @SerializedName("idFilter")
    private String idFilter;
    @SerializedName("eventTitle")
    private String eventTitle;
    @SerializedName("isTopic")
    private boolean topic;
    @SerializedName("topicName")
    private String topicName;
    /**
     * JSON key mediaUrl, read through getOriginalPath.
     */
    @SerializedName("mediaUrl")
    private String originalPath;
    @SerializedName("totalLike")
    private long totalLike;
    @SerializedName("totalComment")
    private long totalComment;
    /**
     * Starts empty, but Gson sets it to null when the JSON has a null body. getBody replaces null
     * with an empty list, while setBody stores whatever it is given, null included.
     */
    @SerializedName("body")
    private List<ArticleBlock> body = new ArrayList<>();
    /**
     * The setters below write these five fields; sourceType and firstItem have no getter here.
     */
    private boolean favorite;
    private String source;
    private String tab;
    private int sourceType;
    private boolean firstItem;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes the same id field as setId.
     */
    public void setNewsId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * Both return cid, the same value as getCid.
     */
    public int getCategoryId() {
        return cid;
    }

    public int getCateId() {
        return cid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSapo() {
        return description;
    }

    public void setSapo(String sapo) {
        this.description = sapo;
    }

    public String getSummary() {
        return description;
    }

    public String getQuote() {
        return quote;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagePath() {
        return image;
    }

    public void setImage169(String image169) {
        this.image169 = image169;
    }

    public String getThumbnail() {
        // Example: with image169 empty and image set, the result is image.
        return image169 == null || image169.isEmpty() ? image : image169;
    }

    public String getImages() {
        return images == null ? "" : images;
    }

    public String getImageUrls() {
        return getImages();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCateName() {
        return categoryName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    public String getDatePub() {
        return datePub;
    }

    public void setDatePub(String datePub) {
        this.datePub = datePub;
    }

    /**
     * Null-safe form of getDatePub.
     */
    public String getDateText() {
        return datePub == null ? "" : datePub;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getTimestamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getPublishTime() {
        return timeStamp;
    }

    public long getPublishedAt() {
        return timeStamp;
    }

    public long getDatePublish() {
        return timeStamp;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public boolean isFeatured() {
        return featured;
    }

    @Override
    public String getIdFilter() {
        return idFilter;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public boolean isTopic() {
        return topic;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public long getTotalLike() {
        return totalLike;
    }

    public long getTotalComment() {
        return totalComment;
    }

    /**
     * Returns the stored list itself, so adding to it changes the article's body.
     */
    public List<ArticleBlock> getBody() {
        if (body == null) {
            body = new ArrayList<>();
        }
        return body;
    }

    public void setBody(List<ArticleBlock> body) {
        this.body = body;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getArticleSource() {
        return source;
    }

    public String getTab() {
        return tab;
    }

    public String getArticleTab() {
        return tab;
    }

    /**
     * Stores the number as text in tab, so getTab and getArticleTab then return "3" for 3.
     */
    public void setOpenSource(int openSource) {
        this.tab = String.valueOf(openSource);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }
}
