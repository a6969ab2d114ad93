/*
 * Gson fills these fields from a feed item's JSON through the SerializedName keys, and setters let
 * callers adjust them. Images live in the nested ImageContent list, which addImageContent creates
 * on first use; the image getters put the file domain from DomainManager in front of relative
 * paths. clone returns a copy whose image list is a new list over the same ImageContent objects.
 * Adding or removing images on the copy leaves the source list intact, but a change to a shared
 * ImageContent shows in both. convert2Movie copies six fields into a new Film.
 */
package com.jalrolix.mocha.database.model.onmedia;

import android.text.TextUtils;

import app.home.model.film.Film;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.model.tab_video.Channel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a feed item shows: a link, status, images, song, video or movie, with its counters (Gson
 * from the OnMedia servers).
 */
public class FeedContent implements Serializable, Cloneable {
    @SerializedName("url")
    private String url;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("item_sub_type")
    private String itemSubType;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("poster_url")
    private String posterUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("site")
    private String site;
    @SerializedName("link")
    private String link;
    @SerializedName("open_link")
    private String openLink;
    @SerializedName("content_url")
    private String contentUrl;
    @SerializedName("media_url")
    private String mediaUrl;
    /**
     * Parsed by Gson as a nested MediaModel object; no setter exists here, so within this class
     * only Gson assigns it.
     */
    @SerializedName("media_mode")
    private MediaModel mediaMode;
    @SerializedName("category")
    private String category;
    @SerializedName("content_status")
    private String contentStatus;
    @SerializedName("is_fast_news")
    private int isFastNews;
    @SerializedName("content_list_tag")
    private ArrayList<TagMocha> contentListTag;
    @SerializedName("content_action")
    private String contentAction;
    @SerializedName("id_cmt_local")
    private String idCmtLocal;
    /**
     * Counters are long and stay 0 when their total_* key is missing from the JSON.
     */
    @SerializedName("total_like")
    private long countLike;
    @SerializedName("total_comment")
    private long countComment;
    @SerializedName("total_share")
    private long countShare;
    @SerializedName("total_view")
    private long countView;
    /**
     * Kept as the long the server sends; no unit conversion happens here.
     */
    @SerializedName("stamp")
    private long stamp;
    @SerializedName("left_label")
    private String leftLabel;
    @SerializedName("left_deeplink")
    private String leftDeeplink;
    @SerializedName("desc_deeplink")
    private String descDeeplink;
    @SerializedName("sub_desc_deeplink")
    private String subDescDeeplink;
    @SerializedName("package_android")
    private String packageAndroid;
    /**
     * Null until Gson reads list_image or addImageContent creates it, so getListImage can return
     * null.
     */
    @SerializedName("list_image")
    private ArrayList<ImageContent> listImage;
    @SerializedName("background_url")
    private String backgroundUrl;
    @SerializedName("right_label")
    private String rightLabel;
    @SerializedName("right_deeplink")
    private String rightDeeplink;
    @SerializedName("singer")
    private String singer;
    /**
     * Gson builds this list of UserInfo objects; it is null when the key is absent.
     */
    @SerializedName("list_user_action")
    private ArrayList<UserInfo> listUserAction;
    /**
     * Read from total_action separately from the list, so this count need not equal the size of
     * listUserAction.
     */
    @SerializedName("total_action")
    private int totalAction;
    /**
     * Parsed as a nested Channel object, or null when the key is absent.
     */
    @SerializedName("channel")
    private Channel channel;
    @SerializedName("user_info")
    private UserInfo userInfo;

    /**
     * One image of an image feed; the target size is what the list lays it out at.
     */
    public static class ImageContent implements Serializable {
        private String idImage;
        private String imageUrl;
        private String thumbUrl;
        /**
         * Kept as given; this class does not derive a width or height from it.
         */
        private float ratio;
        private String filePath;
        /**
         * Both target sides start at 0 until their setters run.
         */
        private int widthTarget;
        private int heightTarget;

        /**
         * Gives an empty image with every field null or 0, for Gson or for callers that fill it
         * later.
         */
        public ImageContent() {
        }

        public ImageContent(String idImage, String imageUrl, String thumbUrl, float ratio) {
            this.idImage = idImage;
            this.imageUrl = imageUrl;
            this.thumbUrl = thumbUrl;
            this.ratio = ratio;
        }

        public String getIdImage() {
            return idImage;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * The thumbnail, with the file domain in front of a path the server gives without one.
         */
        public String getThumbUrl(ApplicationController application) {
            // An empty thumbUrl falls back to imageUrl, so an image that has only a full image URL
            // still yields a thumbnail.
            String thumb = TextUtils.isEmpty(thumbUrl) ? imageUrl : thumbUrl;
            // Empty values and values starting with "http" or "file" come back unchanged; this
            // covers "https" as well. The check is case-sensitive, so "HTTP..." gets the domain
            // prefix. A relative value such as "img/a.jpg" becomes the file domain followed by
            // "img/a.jpg".
            if (TextUtils.isEmpty(thumb) || thumb.startsWith("http") || thumb.startsWith("file")) {
                return thumb;
            }
            // The domain and path are joined as they are, with no slash added between them.
            return DomainManager.getInstance(application).getFileDomain() + thumb;
        }

        public String getImgUrl(ApplicationController application) {
            // Applies the same rule as getThumbUrl to imageUrl alone, with no thumbnail fallback;
            // a null imageUrl returns null.
            if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("http") || imageUrl.startsWith("file")) {
                return imageUrl;
            }
            return DomainManager.getInstance(application).getFileDomain() + imageUrl;
        }

        public float getRatio() {
            return ratio;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getWidthTarget() {
            return widthTarget;
        }

        public void setWidthTarget(int widthTarget) {
            this.widthTarget = widthTarget;
        }

        public int getHeightTarget() {
            return heightTarget;
        }

        public void setHeightTarget(int heightTarget) {
            this.heightTarget = heightTarget;
        }
    }

    public String getUrl() {
        return url;
    }

    /** 1 for a fast-news item, which the news row marks with its icon. */
    public int getIsFastNews() {
        return isFastNews;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemSubType() {
        return itemSubType;
    }

    public void setItemSubType(String itemSubType) {
        this.itemSubType = itemSubType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getOpenLink() {
        return openLink;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public MediaModel getMediaMode() {
        return mediaMode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(String contentStatus) {
        this.contentStatus = contentStatus;
    }

    public ArrayList<TagMocha> getContentListTag() {
        return contentListTag;
    }

    public void setContentListTag(ArrayList<TagMocha> contentListTag) {
        this.contentListTag = contentListTag;
    }

    public void setContentAction(String contentAction) {
        this.contentAction = contentAction;
    }

    public String getIdCmtLocal() {
        return idCmtLocal;
    }

    public void setIdCmtLocal(String idCmtLocal) {
        this.idCmtLocal = idCmtLocal;
    }

    public long getCountLike() {
        return countLike;
    }

    public void setCountLike(long countLike) {
        this.countLike = countLike;
    }

    public long getCountComment() {
        return countComment;
    }

    public void setCountComment(long countComment) {
        this.countComment = countComment;
    }

    public long getCountShare() {
        return countShare;
    }

    public void setCountShare(long countShare) {
        this.countShare = countShare;
    }

    public long getCountView() {
        return countView;
    }

    public void setCountView(long countView) {
        this.countView = countView;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public String getLeftLabel() {
        return leftLabel;
    }

    public String getLeftDeeplink() {
        return leftDeeplink;
    }

    public void setLeftDeeplink(String leftDeeplink) {
        this.leftDeeplink = leftDeeplink;
    }

    public String getDescDeeplink() {
        return descDeeplink;
    }

    public String getSubDescDeeplink() {
        return subDescDeeplink;
    }

    public String getPackageAndroid() {
        return packageAndroid;
    }

    public void setPackageAndroid(String packageAndroid) {
        this.packageAndroid = packageAndroid;
    }

    /**
     * Returns the live list rather than a copy, so the caller's changes alter this item; the
     * result may be null.
     */
    public ArrayList<ImageContent> getListImage() {
        return listImage;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getRightLabel() {
        return rightLabel;
    }

    public String getRightDeeplink() {
        return rightDeeplink;
    }

    public String getSinger() {
        return singer;
    }

    /**
     * May be null when list_user_action was missing.
     */
    public ArrayList<UserInfo> getListUserAction() {
        return listUserAction;
    }

    public int getTotalAction() {
        return totalAction;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Creates the list on first use, so no setup is needed beforehand. Images are appended in call
     * order, and duplicates are not filtered.
     */
    public void addImageContent(String idImage, String imageUrl, String thumbUrl, float ratio) {
        if (listImage == null) {
            listImage = new ArrayList<>();
        }
        listImage.add(new ImageContent(idImage, imageUrl, thumbUrl, ratio));
    }

    @Override
    public FeedContent clone() {
        try {
            // super.clone copies every field by reference, so tags, user info, the channel and the
            // media object are shared with the source.
            FeedContent copy = (FeedContent) super.clone();
            // Only the image list is copied, and only when present; a null list stays null in the
            // copy. The ImageContent objects inside are the same ones.
            if (listImage != null) {
                copy.listImage = new ArrayList<>(listImage);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; the catch only
            // turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The movie a movie feed points at.
     */
    public static Film convert2Movie(FeedContent feedContent) {
        // Only the name, description, link, image, poster and group id are set; other Film fields
        // keep what new Film gives them. The feed's item id becomes the film's group id, and a
        // null feedContent throws NullPointerException at the first getter.
        Film film = new Film();
        film.setName(feedContent.getItemName());
        film.setDescription(feedContent.getDescription());
        film.setLink(feedContent.getLink());
        film.setImagePath(feedContent.getImageUrl());
        film.setPosterPath(feedContent.getPosterUrl());
        film.setGroupId(feedContent.getItemId());
        return film;
    }
}
