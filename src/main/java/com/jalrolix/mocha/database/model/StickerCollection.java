/*
 * Holds one store sticker collection, filled either by Gson through the @SerializedName keys or by
 * setDataFromJsonObject, which reads the same keys. localId, lastLocalUpdate, lastSticky,
 * collectionState, downloaded and isNew are changed only through their setters here. Equality and
 * hash use serverId alone, so copies from different sources match in lists and sets.
 * isUpdateCollection compares the server and local update times to tell when a downloaded copy is
 * stale.
 */
package com.jalrolix.mocha.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A sticker collection of the store (STICKER_COLLECTION; read by Gson from the store response
 * too).
 */
public class StickerCollection implements Serializable {
    /**
     * localId is not read by setDataFromJsonObject and stays 0 until setLocalId is called.
     */
    private long localId;
    @SerializedName("id")
    private int serverId;
    @SerializedName("numberSticker")
    private int numberSticker;
    @SerializedName("name")
    private String collectionName;
    @SerializedName("avatar")
    private String collectionIconPath;
    @SerializedName("preview")
    private String collectionPreviewPath;
    @SerializedName("type")
    private int collectionType;
    @SerializedName("prefix")
    private String collectionPrefix;
    @SerializedName("order")
    private int order;
    @SerializedName("isDefault")
    private int isDefault;
    @SerializedName("isSticky")
    private int isSticky;
    @SerializedName("lastServerUpdate")
    private long lastServerUpdate;
    @SerializedName("lastInfoUpdate")
    private long lastInfoUpdate;
    /**
     * isUpdateCollection compares this against lastServerUpdate, so a downloaded collection keeps
     * reporting an update until lastLocalUpdate reaches the server time.
     */
    private long lastLocalUpdate;
    private long lastSticky;
    private int collectionState;
    private boolean downloaded;
    private boolean isNew;
    /**
     * transient keeps this in-progress flag out of Java serialization and Gson, so a restored or
     * parsed copy always starts with downloading false.
     */
    private transient boolean downloading;

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getNumberSticker() {
        return numberSticker;
    }

    public void setNumberSticker(int numberSticker) {
        this.numberSticker = numberSticker;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getCollectionIconPath() {
        return collectionIconPath;
    }

    public void setCollectionIconPath(String collectionIconPath) {
        this.collectionIconPath = collectionIconPath;
    }

    public String getCollectionPreviewPath() {
        return collectionPreviewPath;
    }

    public void setCollectionPreviewPath(String collectionPreviewPath) {
        this.collectionPreviewPath = collectionPreviewPath;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public String getCollectionPrefix() {
        return collectionPrefix;
    }

    public void setCollectionPrefix(String collectionPrefix) {
        this.collectionPrefix = collectionPrefix;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * isDefault and isSticky return the raw int, not a boolean, despite their names.
     */
    public int isDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int isSticky() {
        return isSticky;
    }

    public void setIsSticky(int isSticky) {
        this.isSticky = isSticky;
    }

    public long getLastServerUpdate() {
        return lastServerUpdate;
    }

    public void setLastServerUpdate(long lastServerUpdate) {
        this.lastServerUpdate = lastServerUpdate;
    }

    public long getLastInfoUpdate() {
        return lastInfoUpdate;
    }

    public void setLastInfoUpdate(long lastInfoUpdate) {
        this.lastInfoUpdate = lastInfoUpdate;
    }

    public long getLastLocalUpdate() {
        return lastLocalUpdate;
    }

    public void setLastLocalUpdate(long lastLocalUpdate) {
        this.lastLocalUpdate = lastLocalUpdate;
    }

    public long getLastSticky() {
        return lastSticky;
    }

    public void setLastSticky(long lastSticky) {
        this.lastSticky = lastSticky;
    }

    public int getCollectionState() {
        return collectionState;
    }

    public void setCollectionState(int collectionState) {
        this.collectionState = collectionState;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setIsDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * A downloaded collection that the server changed since it was stored.
     */
    public boolean isUpdateCollection() {
        // Both conditions must hold: with downloaded true, lastServerUpdate 200 and
        // lastLocalUpdate 150 the result is true. A collection that is not downloaded is never
        // reported, whatever the times.
        return downloaded && lastServerUpdate > lastLocalUpdate;
    }

    /**
     * The bundled default collection, shown with the app's own icon.
     */
    public boolean isStickerStore() {
        // Any nonzero isDefault counts, so 1 and -1 both give true.
        return isDefault != 0;
    }

    public void setDataFromJsonObject(JSONObject json) {
        // Each key falls back to the current field value, so a partial JSON object updates only
        // the keys it carries, and a numeric key holding text keeps the old number. localId and
        // the local-only fields are never touched.
        serverId = json.optInt("id", serverId);
        numberSticker = json.optInt("numberSticker", numberSticker);
        collectionName = json.optString("name", collectionName);
        collectionIconPath = json.optString("avatar", collectionIconPath);
        collectionPreviewPath = json.optString("preview", collectionPreviewPath);
        collectionType = json.optInt("type", collectionType);
        collectionPrefix = json.optString("prefix", collectionPrefix);
        order = json.optInt("order", order);
        isDefault = json.optInt("isDefault", isDefault);
        isSticky = json.optInt("isSticky", isSticky);
        lastServerUpdate = json.optLong("lastServerUpdate", lastServerUpdate);
        lastInfoUpdate = json.optLong("lastInfoUpdate", lastInfoUpdate);
    }

    /**
     * The same store collection: same server id, whether stored or just received.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only serverId is compared, so two objects with different localId or download state but
        // the same server id are equal.
        return o instanceof StickerCollection && serverId == ((StickerCollection) o).serverId;
    }

    @Override
    public int hashCode() {
        // Returns serverId so equal collections hash alike, as HashMap and HashSet require.
        return serverId;
    }
}
