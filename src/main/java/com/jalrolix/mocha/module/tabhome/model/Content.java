/*
 * Holds one item of home tab content as Gson maps it from the server JSON, plus display fields
 * that HomeContent fills in afterwards. Several server values arrive as strings (id, item_type,
 * chapter, duration), and matching helpers parse them to numbers. Each helper returns 0 on any
 * parse failure, including null. getImage and the list getters read state that HomeContent sets,
 * so their results depend on applyStyles having run.
 */
package com.jalrolix.mocha.module.tabhome.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;

import java.util.ArrayList;
import java.util.List;

public class Content {
    /**
     * Because the class has a no-arg constructor, these initial values ("" for id and url, 0 for
     * counts) remain when the key is missing from the JSON.
     */
    @SerializedName("id")
    private String contentId = "";
    @SerializedName("name")
    private String name;
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("image")
    private String image;
    @SerializedName("url")
    private String url = "";
    @SerializedName("total_view")
    private long totalView = 0;
    @SerializedName("description")
    private String description;
    @SerializedName("list_image")
    private ArrayList<String> listImage;
    @SerializedName("total_chapter")
    private int totalChapter = 0;
    @SerializedName("cid")
    private int cid;
    @SerializedName("pid")
    private int pid;
    @SerializedName("body")
    private List<ArticleBlock> body;
    @SerializedName("timeStamp")
    private int timeStamp;
    @SerializedName("isLive")
    private int liveFlag;
    @SerializedName("chapter")
    private String chapter;
    @SerializedName("is_narrative")
    private String narrative;
    @SerializedName("duration")
    private String duration;
    @SerializedName("channel_id")
    private long channelId;
    @SerializedName("channel_title")
    private String channelTitle;
    @SerializedName("channel_avatar")
    private String channelAvatar;
    @SerializedName("published_time")
    private long publishedTime;
    @SerializedName("singer_title")
    private String singerTitle;
    private String parentType;
    private String parentName;
    private boolean flashHot;
    private boolean playHot;
    private boolean channelHot;
    private int resImage;
    private int displayType;

    public Content() {

    }

    public long getTotalView() {
        return totalView;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only a live flag of exactly 1 counts as live; 0, 2 or a missing key all give false.
     */
    public boolean isLive() {
        return liveFlag == 1;
    }

    /**
     * Compared as a string, so only "1" counts; "true" or " 1" give false.
     */
    public boolean isNarrative() {
        return "1".equals(narrative);
    }

    public void setFlashHot(boolean flashHot) {
        this.flashHot = flashHot;
    }

    public void setPlayHot(boolean playHot) {
        this.playHot = playHot;
    }

    public void setChannelHot(boolean channelHot) {
        this.channelHot = channelHot;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public void setParentId(String parentId) {
    }

    public List<ArticleBlock> getBody() {
        if (body == null) {
            body = new ArrayList<>();
        }
        return body;
    }

    public String getChannelAvatar() {
        return channelAvatar;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getChapter() {
        return chapter;
    }

    /**
     * A null or non-numeric chapter, such as "12a", makes parseInt throw and the method returns 0.
     */
    public int getChapterNumber() {
        try {
            return Integer.parseInt(chapter);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getCid() {
        return cid;
    }

    public String getDescription() {
        return description;
    }

    public int getPid() {
        return pid;
    }

    public String getDuration() {
        return duration;
    }

    public int getDurationSeconds() {
        try {
            return Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Integer division drops the remainder: a duration of "150" seconds gives 2 minutes, and "59"
     * gives 0.
     */
    public int getDurationMinutes() {
        try {
            return Integer.parseInt(duration) / 60;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getContentId() {
        return contentId;
    }

    public int getContentIdInt() {
        try {
            return Integer.parseInt(contentId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Wider than getContentIdInt: an id of "12345678901" overflows int, so getContentIdInt returns
     * 0 while this returns the full value.
     */
    public long getContentIdLong() {
        try {
            return Long.parseLong(contentId);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Items in a play-hot group show their first list image when one exists; otherwise the single
     * image is used. Calling this creates an empty listImage as a side effect, which toString then
     * prints as [] instead of null.
     */
    public String getImage() {
        if (playHot && getListImage().size() > 0) {
            return getListImage().get(0);
        }
        return image;
    }

    public String getItemType() {
        return itemType;
    }

    public int getItemTypeInt() {
        try {
            return Integer.parseInt(itemType);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Created lazily so callers never get null; the returned list is the stored one, so changes
     * made through it persist.
     */
    public ArrayList<String> getListImage() {
        if (listImage == null) {
            listImage = new ArrayList<>();
        }
        return listImage;
    }

    public String getName() {
        return name;
    }

    public int getDisplayType() {
        return displayType;
    }

    public long getPublishedTime() {
        return publishedTime;
    }

    public int getResImage() {
        return resImage;
    }

    public String getSingerTitle() {
        return singerTitle;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public int getTotalChapter() {
        return totalChapter;
    }

    public boolean isFeatured() {
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "Content{" + ", id='" + contentId + '\'' + ", name='" + name + '\'' + ", itemType='" + itemType + '\'' + ", image='" + image + '\'' + ", url='" + url + '\'' + ", description='" + description + '\'' + ", listImage=" + listImage + ", parentType='" + parentType + '\'' + ", parentName='" + parentName + '\'' + ", isFlashHot=" + flashHot + ", isPlayHot=" + playHot + ", isChannelHot=" + channelHot + ", resImage=" + resImage + '}';
    }
}
