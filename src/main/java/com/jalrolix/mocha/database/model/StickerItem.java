/*
 * Describes one sticker: its server and collection ids, local image and voice paths, remote URLs,
 * download flags and a time. setJsonObject reads the store listing, and setStickerFromJson builds
 * on it to point the paths into a downloaded collection's folder. Several alias methods read or
 * write the same fields, such as getStickerId for itemId and setRecentTime for time. Equality
 * rests on collection and sticker id only.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One sticker of a collection (sticker_table), or a recent use of one (sticker_recent_table; id is
 * then the recent row).
 */
public class StickerItem implements Serializable {
    private long id;
    /**
     * recentId stays -1 until setRecentId is called.
     */
    private long recentId = -1;
    private int collectionId;
    private int itemId;
    private String type;
    private String imagePath;
    private String voicePath;
    private String imageUrl;
    private String secondaryUrl;
    private boolean downloadImage;
    private boolean downloadVoice;
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRecentId() {
        return recentId;
    }

    public void setRecentId(long recentId) {
        this.recentId = recentId;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getStickerId() {
        return itemId;
    }

    public void setStickerId(int itemId) {
        this.itemId = itemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPath() {
        return imagePath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    /**
     * getFilePath returns the voice path, not the image path.
     */
    public String getFilePath() {
        return voicePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public boolean isDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(boolean downloadImage) {
        this.downloadImage = downloadImage;
    }

    /**
     * isDownloaded reports only the image flag; downloadVoice plays no part.
     */
    public boolean isDownloaded() {
        return downloadImage;
    }

    public boolean isDownloadVoice() {
        return downloadVoice;
    }

    public void setDownloadVoice(boolean downloadVoice) {
        this.downloadVoice = downloadVoice;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setRecentTime(long time) {
        this.time = time;
    }

    /**
     * A sticker as the store lists it: id, type and its image and voice URLs.
     */
    public void setJsonObject(JSONObject json) {
        // Each key falls back to the current value, so absent keys leave fields unchanged; the
        // voice key fills secondaryUrl.
        itemId = json.optInt("id", itemId);
        collectionId = json.optInt("collectionId", collectionId);
        type = json.optString("type", type);
        imageUrl = json.optString("image", imageUrl);
        secondaryUrl = json.optString("voice", secondaryUrl);
    }

    /**
     * A sticker of a downloaded collection; its files are in dirPath, named by the sticker id.
     */
    public void setStickerFromJson(JSONObject json, int collectionId, String dirPath) {
        // Order matters: setJsonObject runs first so itemId is known when the paths are built. The
        // collectionId it may read from JSON is then overwritten by the argument.
        setJsonObject(json);
        this.collectionId = collectionId;
        // With dirPath /s/12 and id 7 the paths become /s/12/7.png and /s/12/7.mp3; if the JSON
        // has no id, the earlier itemId, 0 for a new item, is used.
        imagePath = dirPath + "/" + itemId + ".png";
        voicePath = dirPath + "/" + itemId + ".mp3";
    }

    /**
     * The same sticker: same collection and sticker id, whatever row it was read from.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StickerItem)) return false;
        StickerItem other = (StickerItem) o;
        // id and recentId are ignored, so a recent-table entry equals the collection sticker it
        // refers to.
        return collectionId == other.collectionId && itemId == other.itemId;
    }

    @Override
    public int hashCode() {
        // Combines both compared ids; collection 2 with sticker 5 gives 31*2+5 = 67.
        return 31 * collectionId + itemId;
    }
}
