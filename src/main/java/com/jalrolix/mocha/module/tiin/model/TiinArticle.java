/*
 * Gson model of one Tiin article, used both for list rows and, through body, for the full
 * article's content blocks. It implements IdFilterSource by exposing the article id as text. A few
 * getters turn a null title, shapo or body into an empty value and keep it. The read flag has no
 * JSON name and starts false.
 */
package com.jalrolix.mocha.module.tiin.model;

import app.home.model.IdFilterSource;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TiinArticle implements Serializable, IdFilterSource {
    @Expose
    @SerializedName("Image")
    private String image;
    @Expose
    @SerializedName("MediaUrl")
    private String mediaUrl;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("Shapo")
    private String shapo;
    @Expose
    @SerializedName("unixTime")
    private long unixTime;
    @Expose
    @SerializedName("ThematicId")
    private int thematicId;
    /**
     * Starts empty rather than null, as do urlOrigin, hasTagSlug and hasTagName, so these read as
     * empty when the JSON leaves them out.
     */
    @Expose
    @SerializedName("ThematicName")
    private String thematicName = "";

    @Expose
    @SerializedName("ID")
    private int articleId;
    @Expose
    @SerializedName("Pid")
    private int parentId;
    @Expose
    @SerializedName("Category")
    private String category;
    @Expose
    @SerializedName("Poster")
    private String poster;
    @Expose
    @SerializedName("Url")
    private String url;
    @Expose
    @SerializedName("UrlOrigin")
    private String urlOrigin = "";
    @Expose
    @SerializedName("DatePub")
    private long datePub;
    @Expose
    @SerializedName("Like")
    private int likeCount;
    @Expose
    @SerializedName("Comment")
    private int commentCount;
    @Expose
    @SerializedName("Type")
    private int type;
    @Expose
    @SerializedName("AuthorName")
    private String authorName;
    @Expose
    @SerializedName("TypeIcon")
    private int typeIcon;
    @Expose
    @SerializedName("Body")
    private List<ArticleBlock> body;
    @Expose
    @SerializedName("HasTagSlug")
    private String hasTagSlug = "";
    @Expose
    @SerializedName("HasTagName")
    private String hasTagName = "";
    @Expose
    @SerializedName("Image169")
    private String image169;
    private boolean read = false;
    @Expose
    @SerializedName("LatestTitle")
    private String latestTitle;

    @Expose
    @SerializedName("Quote")
    private String quote;

    /**
     * The setters below for body, category, id, images, read, parentId, shapo, title, type,
     * unixTime and url store the value as given, null included.
     */
    public void setBody(List<ArticleBlock> body) {
        this.body = body;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLikeCount(int likeCount) {
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage169(String image169) {
        this.image169 = image169;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setShapo(String shapo) {
        this.shapo = shapo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnixTime(long unixTime) {
        this.unixTime = unixTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Apart from getTitle and getShapo, the String getters return the field as stored, which can
     * be null when the JSON omits it, except for the four fields with empty defaults.
     */
    public String getAuthorName() {
        return authorName;
    }

    /**
     * Stores a new empty list in place of null, so later calls return that same list instead of
     * null.
     */
    public List<ArticleBlock> getBody() {
        if (body == null)
            body = new ArrayList<>();
        return body;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The category the article is filed under, for the category line of a list row.
     */
    public String getCategoryData() {
        return category;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public long getDatePub() {
        return datePub;
    }

    public String getHasTagName() {
        return hasTagName;
    }

    public String getHasTagSlug() {
        return hasTagSlug;
    }

    @Override
    public String getIdFilter() {
        // Converts the article id to decimal text, so id 4521 gives "4521".
        return String.valueOf(getArticleId());
    }

    public int getArticleId() {
        return articleId;
    }

    public String getImage() {
        return image;
    }

    public String getImage169() {
        return image169;
    }

    public String getLatestTitle() {
        return latestTitle;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPoster() {
        return poster;
    }

    public String getQuote() {
        return quote;
    }

    public String getShapo() {
        // A null value becomes an empty string and is stored, so callers can use the result
        // without a null check; getTitle does the same.
        if (shapo == null)
            shapo = "";
        return shapo;
    }

    public int getThematicId() {
        return thematicId;
    }

    public String getThematicName() {
        return thematicName;
    }

    public String getTitle() {
        if (title == null)
            title = "";
        return title;
    }

    public int getType() {
        return type;
    }

    public int getTypeIcon() {
        return typeIcon;
    }

    public long getUnixTime() {
        return unixTime;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlOrigin() {
        return urlOrigin;
    }

    public boolean isRead() {
        return read;
    }
}
