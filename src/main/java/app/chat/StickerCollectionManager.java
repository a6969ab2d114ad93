/*
 * Keeps the in-memory state of sticker collections, stickers and recent stickers in step with the
 * local sticker database, a shared-preferences store and a server sticker list. initialize() must
 * run first because it sets the database handle and the last sync time. loadAll() then reads the
 * collections, builds a per-collection sticker index, trims and sorts the recent list, and derives
 * the store and visible lists. fetchStickerList() requests the server list unless a sync already
 * happened today and no forced fetch is pending; a successful response is merged into the stored
 * collections, store hide and remove flags are applied, and the derived lists are rebuilt.
 * Downloads of the default collection run on the thread pool and report back through the listener
 * methods, which retry a failed download.
 */
package app.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.media.StickerDownloadTask;
import app.message.media.MessageMediaDownloadTask;
import app.util.Logger;
import app.database.dao.StickerDao;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerCollectionResponse;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.StoreInfo;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.StickerComparators;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.restful.StringRequest;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerCollectionManager implements StickerDownloadTask.Listener {
    /**
     * Used both as the log tag and as the tag of the Volley request this class queues.
     */
    private static final String TAG = "g0";
    private ApplicationController app;
    private StickerDao stickerDb;
    /**
     * All collections, as last read from the database or merged from the server. Most lookups scan
     * this list by server id without a null check, so loadAll() must have filled it before they
     * run.
     */
    private List<StickerCollection> collections;
    /**
     * Built only by sortCollections(): collections the store shows, ordered by the store
     * comparator, with the default collection left out.
     */
    private List<StickerCollection> storeCollections;
    /**
     * Subset of the store collections that are sticky or downloaded, ordered by the sticky
     * comparator; also rebuilt only by sortCollections().
     */
    private List<StickerCollection> visibleCollections;
    /**
     * Flat list of every stored sticker. stickersByCollection is rebuilt from it after each
     * change.
     */
    private List<StickerItem> stickerList;
    /**
     * Millisecond time of the last successful server sync, persisted under
     * TIMESTAMP_GET_LIST_STICKER; it is -1 when nothing has been stored yet.
     */
    private long lastSyncTime;
    private StickerCollection defaultCollection;
    /**
     * Stickers grouped by their collection id, which matches the collection's server id (see
     * createStickersFromCollections).
     */
    private HashMap<Integer, ArrayList<StickerItem>> stickersByCollection;
    /**
     * Capped at 20 entries by both loadRecentStickers() and recordRecentSticker().
     */
    private ArrayList<StickerItem> recentStickers = new ArrayList<>();
    /**
     * Server ids flagged as new, mirrored in preferences as a JSON array string under
     * new_stickers_from_server_v2.
     */
    private List<Integer> newCollectionIds;
    /**
     * Counts failed default-sticker downloads over the life of this instance and is not reset
     * here, so a failure triggers at most two retries in total.
     */
    private int retryCount = 0;
    /**
     * Collection ids whose download is outstanding; takePendingState() empties the set.
     */
    private HashSet<Integer> pendingDownloads = new HashSet<>();
    private SharedPreferences prefs;

    public StickerCollectionManager(ApplicationController app) {
        this.app = app;
        // Private preferences file that holds the sync time, the forced-fetch flag and the
        // new-collection ids.
        prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * Rebuilds the sticker index from the database. Any collection marked downloaded that has no
     * stickers in the index gets placeholder sticker rows generated for it. The collections field
     * must already be loaded, as loadAll() does first.
     */
    public void initStickers() {
        stickerList = stickerDb.getAllStickers();
        stickersByCollection = new HashMap<>();
        if (stickerList != null && !stickerList.isEmpty()) {
            indexStickers(stickerList);
        }
        if (collections != null && !collections.isEmpty()) {
            List<StickerCollection> collectionsNeedingDownload = new ArrayList<>();
            for (StickerCollection collection : collections) {
                if (collection.isDownloaded() &&
                        !stickersByCollection.containsKey(collection.getServerId())) {
                    collectionsNeedingDownload.add(collection);
                }
            }
            if (!collectionsNeedingDownload.isEmpty()) {
                createStickersFromCollections(collectionsNeedingDownload);
            }
        }
    }

    /**
     * Groups the stickers by collection id, keeping their input order. It builds a new map instead
     * of mutating the old one, so a list obtained earlier from stickersByCollection keeps its old
     * contents.
     */
    private void indexStickers(List<StickerItem> stickers) {
        HashMap<Integer, ArrayList<StickerItem>> index = new HashMap<>();
        for (StickerItem sticker : stickers) {
            int collectionId = sticker.getCollectionId();
            // Reuses the existing bucket for the id or starts a new one; a new bucket is put into
            // the map only once.
            ArrayList<StickerItem> bucket = index.containsKey(collectionId)
                    ? index.get(collectionId) : new ArrayList<StickerItem>();
            if (!index.containsKey(collectionId)) {
                index.put(collectionId, bucket);
            }
            bucket.add(sticker);
        }
        stickersByCollection = index;
    }

    /**
     * Persists the sticker, then reindexes the whole list, so each call costs time linear in the
     * total number of stickers.
     */
    public void addSticker(StickerItem sticker) {
        stickerDb.insertSticker(sticker);
        stickerList.add(sticker);
        indexStickers(stickerList);
    }

    /**
     * Decides between update and insert by looking up the server id in the in-memory collections.
     * Both paths then reload the collections from the database and re-sort them.
     */
    public void saveCollection(StickerCollection collection) {
        long localId = getLocalIdByServerId(collection.getServerId());
        boolean collectionExists = localId != -1;
        if (collectionExists) {
            // The local id lets the database update target the existing row rather than creating a
            // new one.
            collection.setLocalId(localId);
            updateCollection(collection);
        } else {
            if (!collection.isDownloaded()) {
                // A new collection that is not downloaded is stored in state -1, the same state
                // applyStoreInfo() gives hidden collections.
                collection.setCollectionState(-1);
            }
            insertCollection(collection);
        }
    }

    /**
     * Any collection with a non-zero isDefault becomes defaultCollection and goes into neither
     * list. State -2 (removed) is skipped. State 0, or state -1 when downloaded, enters the store
     * list, and of those the sticky or downloaded ones are also visible. Example: a sticky
     * collection in state 0 that is not downloaded appears in both lists, while a sticky one in
     * state -1 that is not downloaded appears in neither.
     */
    private void sortCollections() {
        List<StickerCollection> sortedStoreCollections = new ArrayList<>();
        visibleCollections = new ArrayList<>();
        for (StickerCollection collection : collections) {
            if (collection.isDefault() != 0) {
                defaultCollection = collection;
            } else if (collection.getCollectionState() != -2) {
                if (collection.getCollectionState() == 0
                        || (collection.getCollectionState() == -1
                            && collection.isDownloaded())) {
                    sortedStoreCollections.add(collection);
                    if (collection.isSticky() == 1 || collection.isDownloaded()) {
                        visibleCollections.add(collection);
                    }
                }
            }
        }
        Collections.sort(visibleCollections, StickerComparators.stickyCollectionComparator());
        Collections.sort(sortedStoreCollections, StickerComparators.storeCollectionComparator());
        // The store list is assigned only after sorting.
        storeCollections = sortedStoreCollections;
    }

    /**
     * Reads the stored recent stickers, deletes the rows that belong to excluded collections,
     * sorts the rest with the recent comparator and keeps the first 20.
     */
    private void loadRecentStickers() {
        ArrayList<StickerItem> newRecentStickers = new ArrayList<>();
        ArrayList<StickerItem> currentRecentList = loadAllStickers();
        ArrayList<StickerItem> invalid = new ArrayList<>();
        ArrayList<StickerItem> validRecent = new ArrayList<>();
        for (StickerItem item : currentRecentList) {
            // collections -1, 47 and 73 are never kept in the recent list
            if (item.getCollectionId() == -1
                    || item.getCollectionId() == 47
                    || item.getCollectionId() == 73) {
                invalid.add(item);
            } else {
                validRecent.add(item);
            }
        }
        // The excluded rows are deleted from the database as well, so they do not come back on the
        // next load.
        if (!invalid.isEmpty()) {
            stickerDb.deleteRecents(invalid);
        }
        // With no valid recents, the field becomes an empty list.
        if (validRecent.isEmpty()) {
            recentStickers = newRecentStickers;
            return;
        }
        recentStickers = new ArrayList<>();
        Collections.sort(validRecent, StickerComparators.recentStickerComparator());
        // Example: with 25 valid recents, the first 20 after sorting are kept in memory and the
        // other 5 stay in the database.
        if (validRecent.size() >= 20) {
            recentStickers.addAll(
                    validRecent.subList(0, 20));
        } else {
            // With fewer than 20 valid recents, up to fillCount items from newRecentStickers that
            // are not already valid recents are added. The valid recents are then inserted at the
            // front, so they come first.
            int fillCount = 20 - validRecent.size();
            newRecentStickers.removeAll(validRecent);
            if (!newRecentStickers.isEmpty()) {
                if (newRecentStickers.size() > fillCount) {
                    recentStickers.addAll(newRecentStickers.subList(0, fillCount));
                } else {
                    recentStickers.addAll(newRecentStickers);
                }
            }
            recentStickers.addAll(0, validRecent);
        }
    }

    /**
     * Returns false, and records nothing, for the same excluded collection ids that
     * loadRecentStickers() drops. Otherwise it refreshes or adds the recent entry and re-sorts the
     * list.
     */
    public boolean recordRecentSticker(int stickerId, int collectionId) {
        if (collectionId == -1
                || collectionId == 73
                || collectionId == 47) {
            return false;
        }
        StickerItem stickerItem = new StickerItem();
        stickerItem.setCollectionId(collectionId);
        stickerItem.setStickerId(stickerId);
        // The lookup uses StickerItem.equals against a probe that carries only the sticker and
        // collection ids.
        StickerItem stickerRecent = findRecentSticker(stickerItem);
        if (stickerRecent != null) {
            // A recent id of -1 means this item has no row in the recent table yet, so the entry
            // is inserted rather than updated.
            if (stickerRecent.getRecentId() == -1) {
                stickerRecent.setRecentTime(TimeUtils.currentTimeMillis());
                insertSticker(stickerRecent);
            } else {
                stickerRecent.setRecentTime(TimeUtils.currentTimeMillis());
                stickerDb.updateRecent(stickerRecent);
            }
        } else {
            stickerItem.setRecentTime(TimeUtils.currentTimeMillis());
            insertSticker(stickerItem);
            // When the list is full, the entry the comparator placed last is removed from both the
            // database and the list before the new one is added. Example: with 20 entries, the
            // list stays at 20.
            if (recentStickers.size() >= 20) {
                StickerItem recentItem = recentStickers.get(recentStickers.size() - 1);
                stickerDb.deleteRecent(recentItem);
                recentStickers.remove(recentItem);
            }
            recentStickers.add(stickerItem);
        }
        // Re-sorting moves the new or refreshed entry to the position the recent comparator gives
        // its updated time.
        Collections.sort(recentStickers, StickerComparators.recentStickerComparator());
        return true;
    }

    /**
     * Writes the item to the recent table. A returned id of -1 leaves the item's recent id
     * unchanged, so a later call will try to insert it again.
     */
    private void insertSticker(StickerItem sticker) {
        long id = stickerDb.insertRecent(sticker);
        if (id != -1) {
            sticker.setRecentId(id);
        }
    }

    /**
     * Linear scan of the in-memory collections. The -1 result is what makes saveCollection()
     * insert instead of update.
     */
    private long getLocalIdByServerId(int serverId) {
        for (StickerCollection collection : collections) {
            if (collection.getServerId() == serverId) {
                return collection.getLocalId();
            }
        }
        return -1;
    }

    /**
     * Reports a change when the incoming collection has a newer server or info timestamp, or when
     * its sticky flag, default flag, sticker count or order differs. A non-null incoming name,
     * preview path or icon path that differs also counts. A null incoming string never counts as a
     * change, and a stored timestamp that is newer than the incoming one does not count either.
     */
    private boolean isCollectionChanged(StickerCollection storedCollection,
            StickerCollection incomingCollection) {
        if (storedCollection.getLastServerUpdate() < incomingCollection.getLastServerUpdate()) {
            return true;
        } else if (storedCollection.getLastInfoUpdate() < incomingCollection.getLastInfoUpdate()) {
            return true;
        } else if (storedCollection.isSticky() != incomingCollection.isSticky()) {
            return true;
        } else if (storedCollection.isDefault() != incomingCollection.isDefault()) {
            return true;
        } else if (storedCollection.getNumberSticker() != incomingCollection.getNumberSticker()) {
            return true;
        } else if (incomingCollection.getCollectionName() != null
                && !incomingCollection.getCollectionName()
                .equals(storedCollection.getCollectionName())) {
            return true;
        } else if (incomingCollection.getCollectionPreviewPath() != null
                && !incomingCollection.getCollectionPreviewPath()
                .equals(storedCollection.getCollectionPreviewPath())) {
            return true;
        } else if (incomingCollection.getCollectionIconPath() != null
                && !incomingCollection.getCollectionIconPath()
                .equals(storedCollection.getCollectionIconPath())) {
            return true;
        }
        return storedCollection.getOrder() != incomingCollection.getOrder();
    }

    /**
     * Requires newCollectionIds to be loaded; unboxes each id for the comparison.
     */
    private boolean isNewFromServer(int serverId) {
        for (Integer id : newCollectionIds) {
            if (id == serverId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a parsed response with code 200 is applied. Merging comes first so the store hide and
     * remove flags also reach the newly added collections. Sorting then rebuilds the derived
     * lists. Storing the sync time and clearing the forced flag stops fetchStickerList() from
     * fetching again today.
     */
    private void handleCollectionResponse(String responseJson) throws JsonSyntaxException {
        Gson gson = new Gson();
        StickerCollectionResponse response =
                gson.fromJson(responseJson, StickerCollectionResponse.class);
        if (response != null && 200 == response.getCode()) {
            mergeCollections(collections, response.getStickerCollection());
            applyStoreInfo(response.getStoreInfo());
            sortCollections();
            lastSyncTime = TimeUtils.currentTimeMillis();
            prefs.edit().putLong("TIMESTAMP_GET_LIST_STICKER", lastSyncTime)
                    .putBoolean("PREF_FORCE_GET_STICKER_NOT_DONE", false).apply();
            try {
                // The new-collection ids are read from the raw JSON rather than the Gson model. A
                // failure here is only logged and does not undo the steps already taken.
                JSONObject root = new JSONObject(responseJson);
                saveNewCollectionIds(root);
            } catch (Exception ex) {
                Logger.error(TAG, "Exception", ex);
            }
        }
    }

    /**
     * Sets each non-null collection to -2 if the store lists it as removed, else to -1 if it is
     * listed as hidden, else to 0. Removal takes precedence over hiding. Only collections whose
     * state actually changes are written back. Example: a collection in both lists gets -2, and
     * one previously at -1 that is in neither list goes to 0 and is saved.
     */
    private void applyStoreInfo(StoreInfo storeInfo) {
        if (storeInfo == null) {
            return;
        } else if (collections == null || collections.isEmpty()) {
            return;
        }
        ArrayList<Integer> hiddenCollections = storeInfo.getHiddenCollections();
        ArrayList<Integer> removedCollections = storeInfo.getRemovedCollections();
        ArrayList<StickerCollection> changedCollections = new ArrayList<>();

        for (StickerCollection collection : collections) {
            if (collection == null) {
                continue;
            }
            if (removedCollections != null
                    && removedCollections.contains(collection.getServerId())) {
                if (collection.getCollectionState() != -2) {
                    collection.setCollectionState(-2);
                    changedCollections.add(collection);
                }
                continue;
            }
            if (hiddenCollections != null
                    && hiddenCollections.contains(collection.getServerId())) {
                if (collection.getCollectionState() != -1) {
                    collection.setCollectionState(-1);
                    changedCollections.add(collection);
                }
                continue;
            }
            if (collection.getCollectionState() != 0) {
                collection.setCollectionState(0);
                changedCollections.add(collection);
            }
        }

        stickerDb.updateCollections(changedCollections);
    }

    /**
     * Ignores negative ids and null or empty input. With no indexed stickers for the collection,
     * every refreshed sticker is inserted. Otherwise the method compares the sets by StickerItem
     * equality: existing stickers absent from the refreshed list are deleted, and refreshed
     * stickers absent from the existing list are inserted.
     */
    private void replaceStickersOfCollection(int collectionId,
                                             ArrayList<StickerItem> refreshedStickers) {
        if (collectionId < 0 || refreshedStickers == null || refreshedStickers.isEmpty()) {
            return;
        }
        ArrayList<StickerItem> existing =
                stickersByCollection.get(collectionId);
        if (existing == null || existing.isEmpty()) {
            stickerDb.insertStickers(refreshedStickers);
            stickerList.addAll(refreshedStickers);
            indexStickers(stickerList);
        } else {
            HashSet<StickerItem> existingSet = new HashSet<>(existing);
            HashSet<StickerItem> newSet = new HashSet<>(refreshedStickers);
            existingSet.removeAll(newSet);
            // A fresh set is built from the existing stickers because existingSet was already
            // reduced by the previous line.
            newSet.removeAll(new HashSet<>(existing));
            if (!existingSet.isEmpty()) {
                ArrayList<StickerItem> removedStickers = new ArrayList<>(existingSet);
                stickerList.removeAll(removedStickers);
                stickerDb.deleteStickers(removedStickers);
            }

            // Indexed stickers that lack an image or a voice file take their paths and download
            // flags from the refreshed sticker with the same sticker id, and are written back.
            ArrayList<StickerItem> currentStickers =
                    stickersByCollection.get(collectionId);
            if (currentStickers != null && !currentStickers.isEmpty()) {
                ArrayList<StickerItem> updatedStickers = new ArrayList<>();
                for (StickerItem current : currentStickers) {
                    if (!current.isDownloadImage() || !current.isDownloadVoice()) {
                        bindLocalStickerState(current, refreshedStickers);
                        updatedStickers.add(current);
                    }
                }
                if (!updatedStickers.isEmpty()) {
                    stickerDb.updateStickers(updatedStickers);
                }
            }
            if (!newSet.isEmpty()) {
                ArrayList<StickerItem> insertedStickers = new ArrayList<>(newSet);
                stickerDb.insertStickers(insertedStickers);
                stickerList.addAll(insertedStickers);
            }
            // The index is rebuilt once, after both the deletions and the insertions have been
            // applied to stickerList.
            indexStickers(stickerList);
        }
    }

    /**
     * Matches received collections to stored ones by server id and skips those unknown locally,
     * since mergeCollections() adds those separately. A metadata change copies the fields across.
     * A content change is detected when the local update time is older than the received server
     * time. Changed collections are saved in one batch.
     */
    private void updateCollections(HashSet<StickerCollection> receivedCollections) {
        HashMap<Integer, StickerCollection> existingMap = new HashMap<>();
        for (StickerCollection c : collections) {
            existingMap.put(c.getServerId(), c);
        }
        ArrayList<StickerCollection> changedCollections = new ArrayList<>();
        for (StickerCollection receivedCollection : receivedCollections) {
            StickerCollection existingCollection = existingMap.get(receivedCollection.getServerId());
            if (existingCollection == null) {
                continue;
            }
            boolean metadataChanged = false;
            boolean contentChanged = false;
            if (isCollectionChanged(existingCollection, receivedCollection)) {
                copyCollectionFields(existingCollection, receivedCollection);
                metadataChanged = true;
            }
            // Example: local update 100 and received server update 150 mark a content change. The
            // default-collection branch then sets the local update to 151, so a later sync
            // carrying 150 no longer compares as newer.
            if (existingCollection.getLastLocalUpdate()
                    < receivedCollection.getLastServerUpdate()) {
                Logger.info(TAG, "need to update item of collection " + existingCollection.getServerId());
                contentChanged = true;
                existingCollection.setLastServerUpdate(receivedCollection.getLastServerUpdate());
            }
            // A downloaded default collection is downloaded again only on a content change. One
            // that is not downloaded is downloaded on every call that reaches this branch.
            if (existingCollection.isDefault() == 1) {
                defaultCollection = existingCollection;
                if (defaultCollection.isDownloaded()) {
                    if (contentChanged) {
                        defaultCollection.setLastLocalUpdate(
                                receivedCollection.getLastServerUpdate() + 1L);
                        downloadDefaultSticker();
                    }
                } else {
                    defaultCollection.setLastLocalUpdate(
                            receivedCollection.getLastServerUpdate() + 1);
                    downloadDefaultSticker();
                }
            }
            // A default collection that has only a content change is not saved here.
            if (metadataChanged) {
                changedCollections.add(existingCollection);
            } else if (contentChanged
                    && existingCollection.isDefault() != 1) {
                changedCollections.add(existingCollection);
            }
        }
        if (!changedCollections.isEmpty()) {
            stickerDb.updateCollections(changedCollections);
        }
    }

    /**
     * Marks the given sticker as downloaded and copies the image and voice paths from each local
     * sticker with the same sticker id. When the local list is null or empty, both download flags
     * are cleared instead. Returns the same object it was given.
     */
    private StickerItem bindLocalStickerState(StickerItem serverItem,
            ArrayList<StickerItem> localStickers) {
        if (localStickers != null && !localStickers.isEmpty()) {
            for (StickerItem localItem : localStickers) {
                if (localItem.getStickerId() == serverItem.getStickerId()) {
                    serverItem.setDownloadImage(true);
                    serverItem.setDownloadVoice(true);
                    serverItem.setImagePath(localItem.getImagePath());
                    serverItem.setVoicePath(localItem.getVoicePath());
                }
            }
        } else {
            serverItem.setDownloadImage(false);
            serverItem.setDownloadVoice(false);
        }
        return serverItem;
    }

    /**
     * Copies the server fields onto the stored collection. When a collection becomes sticky
     * without being downloaded, the time it became sticky is recorded.
     */
    private void copyCollectionFields(StickerCollection target, StickerCollection source) {
        if (target.isSticky() == 0 && source.isSticky() == 1 && !target.isDownloaded()) {
            target.setLastSticky(TimeUtils.currentTimeMillis());
        }
        target.setIsSticky(source.isSticky());
        target.setIsDefault(source.isDefault());
        // The timestamps are stored one above the source values, so the strict less-than checks in
        // isCollectionChanged() do not treat the same server values as newer on the next sync.
        // Example: 500 is stored as 501, and 501 < 500 is false.
        target.setLastInfoUpdate(source.getLastInfoUpdate() + 1);
        target.setLastServerUpdate(source.getLastServerUpdate() + 1);
        target.setCollectionName(source.getCollectionName());
        target.setCollectionPreviewPath(source.getCollectionPreviewPath());
        target.setCollectionIconPath(source.getCollectionIconPath());
        target.setNumberSticker(source.getNumberSticker());
        target.setOrder(source.getOrder());
    }

    /**
     * Handles three cases. With no local collections, the received list itself becomes the
     * collections field and is inserted. With nothing received, every local collection is set to
     * state -1. Otherwise the two lists are compared by StickerCollection equality: matching
     * collections are updated, received ones with no match are added, and local-only ones are left
     * as they are.
     */
    public void mergeCollections(List<StickerCollection> localCollections,
            List<StickerCollection> receivedCollections) {
        if (localCollections == null || localCollections.isEmpty()) {
            if (receivedCollections != null && !receivedCollections.isEmpty()) {
                collections = receivedCollections;
                for (StickerCollection collection : receivedCollections) {
                    if (collection.isSticky() == 1 && !collection.isDownloaded()) {
                        collection.setLastSticky(TimeUtils.currentTimeMillis());
                    }
                    collection.setIsNew(true);
                    collection.setLastLocalUpdate(collection.getLastServerUpdate() + 1);
                    collection.setLastInfoUpdate(collection.getLastInfoUpdate() + 1);
                    if (collection.isDefault() == 1) {
                        defaultCollection = collection;
                        // The default collection starts its download as soon as it is first
                        // received.
                        downloadDefaultSticker();
                    }
                }
                stickerDb.insertCollections(receivedCollections);
            }
            return;
        } else if (receivedCollections == null || receivedCollections.isEmpty()) {
            for (StickerCollection collection : localCollections) {
                collection.setCollectionState(-1);
            }
            stickerDb.updateCollections(localCollections);
            return;
        }

        // Example, by equality: local {1,2} and received {2,3} give setARemove {1}, setBRemove {3}
        // and setUnion {2,3}. updateCollections() skips 3 because it is not stored yet, and 3 is
        // then added below.
        HashSet<StickerCollection> setA = new HashSet<>(localCollections);
        HashSet<StickerCollection> setB = new HashSet<>(receivedCollections);
        HashSet<StickerCollection> setARemove = new HashSet<>(localCollections);
        setARemove.removeAll(setB);
        HashSet<StickerCollection> setBRemove = new HashSet<>(receivedCollections);
        setBRemove.removeAll(setA);
        HashSet<StickerCollection> setUnion = new HashSet<>(receivedCollections);
        setUnion.removeAll(setARemove);
        if (!setUnion.isEmpty()) {
            updateCollections(setUnion);
        }
        if (!setBRemove.isEmpty()) {
            List<StickerCollection> added = new ArrayList<>(setBRemove);
            for (StickerCollection collection : added) {
                // New collections get the same initial timestamps as in the empty-local case, so
                // they start out in step with the server.
                if (collection.isSticky() == 1 && !collection.isDownloaded()) {
                    collection.setLastSticky(TimeUtils.currentTimeMillis());
                }
                collection.setIsNew(true);
                collection.setLastLocalUpdate(collection.getLastServerUpdate() + 1);
                collection.setLastInfoUpdate(collection.getLastInfoUpdate() + 1);
            }
            // Additions go into the collections field, which is the list
            // handleCollectionResponse() passes in as localCollections.
            collections.addAll(added);
            stickerDb.insertCollections(added);
        }
    }

    /**
     * Returns null for an empty string or an empty array. Malformed JSON throws JSONException to
     * the caller.
     */
    public ArrayList<StickerItem> parseStickers(String rawStickers) throws JSONException {
        if (TextUtils.isEmpty(rawStickers)) {
            return null;
        }
        JSONArray arrSticker = new JSONArray(rawStickers);
        ArrayList<StickerItem> rawList = new ArrayList<>();
        if (arrSticker.length() > 0) {
            int size = arrSticker.length();
            for (int i = 0; i < size; i++) {
                JSONObject itemObject = arrSticker.getJSONObject(i);
                StickerItem item = new StickerItem();
                item.setJsonObject(itemObject);
                rawList.add(item);
            }
            return rawList;
        }
        return null;
    }

    /**
     * Does nothing when the set is null or empty.
     */
    public void removePendingDownload(int id) {
        if (pendingDownloads != null && !pendingDownloads.isEmpty()) {
            pendingDownloads.remove(id);
        }
    }

    /**
     * Listener callback that only logs progress.
     */
    @Override
    public void onProgress(int collectionId) {
        Logger.info(TAG, "download default sticker onProgressUpdate");
    }

    /**
     * Does nothing when offline. Otherwise it downloads whatever defaultCollection currently
     * holds, on the shared thread pool, so overlapping calls can run at the same time. The outcome
     * arrives in onDownloadComplete().
     */
    @TargetApi(11)
    public void downloadDefaultSticker() {
        if (!NetworkUtils.isNetworkAvailable(app)) {
            return;
        }
        StickerDownloadTask stickerDownloadTask = new StickerDownloadTask(app,
                defaultCollection, false, this);
        stickerDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes the one collection, then reloads the whole list from the database. The in-memory
     * objects are replaced by the ones the database returns, and the derived lists are rebuilt.
     */
    public void updateCollection(StickerCollection collection) {
        stickerDb.updateCollection(collection);
        collections = stickerDb.getAllCollections();
        sortCollections();
    }

    @Override
    public void onDownloadStart(StickerCollection collection) {
        Logger.info(TAG, "download default sticker onPreExecute");
    }

    /**
     * Inserts the collection, then reloads and re-sorts exactly as updateCollection() does.
     */
    public void insertCollection(StickerCollection collection) {
        stickerDb.insertCollection(collection);
        refreshCollections(collection);
    }

    /**
     * The argument is not used; the method always reloads every collection.
     */
    public void refreshCollections(StickerCollection collection) {
        collections = stickerDb.getAllCollections();
        sortCollections();
    }

    public void updateSticker(StickerItem item) {
        stickerDb.updateSticker(item);
    }

    /**
     * Creates the set if it has been nulled, so a later add always succeeds.
     */
    public void addPendingDownload(int collectionId) {
        if (pendingDownloads == null) {
            pendingDownloads = new HashSet<>();
        }
        pendingDownloads.add(collectionId);
    }

    /**
     * Only messages in status 5 or 2 start a media download. The status is set to 6 before the
     * task starts, and every other status is ignored.
     */
    public void downloadMessageMedia(ChatMessage2 message) {
        switch (message.getStatus()) {
            case 5:
            case 2:
                message.setStatus(6);
                new MessageMediaDownloadTask(app, message)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    /**
     * Only non-sticky, non-default collections are taken out of the pending set, through the
     * application's manager. The collection is then reset to not downloaded and new, and
     * persisted.
     */
    public void redownloadCollection(StickerCollection collection) {
        if (collection.isSticky() != 1 && collection.isDefault() != 1) {
            app.getStickerCollectionManager().removePendingDownload(collection.getServerId());
        }
        collection.setDownloaded(false);
        collection.setLastSticky(0);
        collection.setIsNew(true);
        updateCollection(collection);
    }

    /**
     * Reads storeCollections, so sortCollections() must have run first, and the default collection
     * is never included.
     */
    public List<StickerCollection> getDownloadedCollections() {
        List<StickerCollection> downloaded = new ArrayList<>();
        for (StickerCollection collection : storeCollections) {
            if (collection.isDownloaded()) {
                downloaded.add(collection);
            }
        }
        return downloaded;
    }

    /**
     * Includes collections that are not downloaded as well as those flagged for an update.
     */
    public List<StickerCollection> getCollectionsNeedingDownload() {
        List<StickerCollection> needDownload = new ArrayList<>();
        for (StickerCollection collection : storeCollections) {
            if (!collection.isDownloaded() || collection.isUpdateCollection()) {
                needDownload.add(collection);
            }
        }
        return needDownload;
    }

    @Override
    public void onDownloadComplete(Boolean success,
            StickerCollection collection) {
        // Each failure increments the counter first, so the first and second failures retry and
        // the third does not.
        if (!success && ++retryCount < 3) {
            downloadDefaultSticker();
        }
    }

    public StickerCollection getDefaultCollection() {
        return defaultCollection;
    }

    /**
     * The path is the root storage folder, then .Gif, then the file name taken from linkGif.
     */
    public String getGifPath(String linkGif, String linkThumb) {
        String nameFile = FileProviderHelper.getFileNameFromUrl(linkGif);
        return AppConstants.StoragePaths.ROOT_PATH + "/.Gif/" + nameFile;
    }

    /**
     * Returns the live list, so changes a caller makes affect this manager.
     */
    public ArrayList<StickerItem> getRecentStickers() {
        return recentStickers;
    }

    private ArrayList<StickerItem> loadAllStickers() {
        return stickerDb.getAllRecents();
    }

    /**
     * Id -1 returns a fresh list of the default emoticons. Any other id sorts the indexed list in
     * place and returns that same list, or a new empty list when the collection has no stickers.
     */
    public ArrayList<StickerItem> getStickersByCollection(int collectionId) {
        if (stickersByCollection == null) {
            indexStickers(stickerList);
        }
        if (collectionId == -1) {
            return new ArrayList<>(Arrays.asList(EmoticonReplacer.getDefaultEmoticons()));
        } else {
            ArrayList<StickerItem> stickers = stickersByCollection.get(collectionId);
            if (stickers != null && !stickers.isEmpty()) {
                Collections.sort(stickers, StickerComparators.stickerComparator());
                return stickers;
            }
            return new ArrayList<>();
        }
    }

    /**
     * Matches with StickerItem.equals and returns the stored instance, so callers change the entry
     * that is in the list.
     */
    private StickerItem findRecentSticker(StickerItem item) {
        if (recentStickers == null || recentStickers.isEmpty()) {
            return null;
        } else {
            for (StickerItem recent : recentStickers) {
                if (recent.equals(item)) {
                    return recent;
                }
            }
        }
        return null;
    }

    public List<StickerCollection> getVisibleCollections() {
        return visibleCollections;
    }

    /**
     * A non-empty pending set is cleared and the method returns 3; otherwise it returns -1 and
     * leaves the set as it is.
     */
    public int takePendingState() {
        if (pendingDownloads == null || pendingDownloads.isEmpty()) {
            return -1;
        } else {
            pendingDownloads = new HashSet<>();
            return 3;
        }
    }

    /**
     * The long argument is compared against each collection's server id, and null entries are
     * skipped.
     */
    public StickerCollection getCollectionByServerId(long serverId) {
        if (collections == null || collections.isEmpty()) {
            return null;
        } else {
            for (StickerCollection collection : collections) {
                if (collection != null && collection.getServerId() == serverId) {
                    return collection;
                }
            }
        }
        return null;
    }

    /**
     * For each collection with N stickers, creates stickers with ids 1 to N, marked as downloaded.
     * Example: server id 12 with 3 stickers gives .Sticker/12/1.png and 1.mp3 through 3.png and
     * 3.mp3. The rows are saved and indexed in one batch.
     */
    private void createStickersFromCollections(List<StickerCollection> manualCollections) {
        List<StickerItem> stickers = new ArrayList<>();
        for (StickerCollection collection : manualCollections) {
            for (int i = 1; i <= collection.getNumberSticker(); i++) {
                StickerItem sticker = new StickerItem();
                sticker.setStickerId(i);
                sticker.setCollectionId(collection.getServerId());
                String stickerFolderPath = AppConstants.StoragePaths.ROOT_PATH + "/.Sticker/"
                        + collection.getServerId()
                        + "/";
                sticker.setImagePath(stickerFolderPath + i + ".png");
                sticker.setVoicePath(stickerFolderPath + i + ".mp3");
                sticker.setDownloadImage(true);
                sticker.setDownloadVoice(true);
                stickers.add(sticker);
            }
        }
        if (!stickers.isEmpty()) {
            stickerDb.insertStickers(stickers);
            stickerList.addAll(stickers);
            indexStickers(stickerList);
        }
    }

    public void fetchStickerList(boolean isReLogin) {
        // A re-login persists the forced flag, so a forced fetch survives until a successful
        // response clears it. On a normal call the flag is read back from preferences instead.
        if (isReLogin) {
            prefs.edit().putBoolean("PREF_FORCE_GET_STICKER_NOT_DONE", true).apply();
        } else {
            isReLogin = prefs.getBoolean("PREF_FORCE_GET_STICKER_NOT_DONE", false);
        }
        // Skips the request when the last sync was today, unless a forced fetch is pending.
        if (TimeUtils.isToday(lastSyncTime) && !isReLogin) {
            return;
        }
        LoginSession loginSession = app.getAccountBusinessSafe();
        // The request needs both a user secret and network access; if either is missing, nothing
        // is sent.
        if (loginSession.hasUserSecret()
                && NetworkUtils.isNetworkAvailable(app)) {
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String strResponse) {
                    try {
                        Logger.debug(TAG, "onResponse: " + strResponse);
                        handleCollectionResponse(strResponse);
                    } catch (JsonSyntaxException ex) {
                        Logger.error(TAG, "JsonSyntaxException", ex);
                    }
                }
            };
            // Errors are only logged. The forced flag stays set, so the next call tries again.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Logger.error(TAG, "Error:", arg0);
                }
            };
            UserInfo2 userInfo2 = loginSession.getUser();
            String userNumber = userInfo2.getJidNumber();
            String encryptMsisdn = SecurityHelper.encode(userNumber);
            long timeStamp = TimeUtils.currentTimeMillis();
            // The security value is built from the user's number, token and the same timestamp
            // that goes into the URL, and is then encoded.
            String unencryptedToken = SecurityHelper.buildSecurityData(
                    app, userNumber,
                    userInfo2.getToken(), timeStamp);
            String security = SecurityHelper.encode(unencryptedToken);
            String carrier = userInfo2.getCarrier();
            // The URL format receives, in order, the encoded number, the timestamp, the encoded
            // security value and the carrier.
            String url = String.format(DomainManager.getInstance(app).getFileUrl(
                    AppConstants.UrlKey.GET_ALL_STICKER),
                    encryptMsisdn, String.valueOf(timeStamp), security, carrier);
            // the url carries the security token, so it is not logged
            Logger.debug(TAG, "url: request sticker list");
            // Method 0 is Volley's GET.
            StringRequest request =
                    new StringRequest(0, url, listener, errorListener);
            VolleyHelper.getInstance(
                    app).addRequestToQueue(request, TAG, false);
        }
    }

    /**
     * Same lookup as getCollectionByServerId(): a linear scan that skips null entries.
     */
    public StickerCollection findCollection(long serverId) {
        if (collections == null || collections.isEmpty()) {
            return null;
        } else {
            for (StickerCollection collection : collections) {
                if (collection != null && collection.getServerId() == serverId) {
                    return collection;
                }
            }
        }
        return null;
    }

    /**
     * Reads info.json from the collection's sticker folder and does nothing if the file is
     * missing. Only the first entry of stickerCollection is used, and only its stickers are
     * applied, each marked as downloaded with paths under the folder, through
     * replaceStickersOfCollection(). Any exception is logged.
     */
    public void loadCollectionFromFile(int collectionId) {
        try {
            String dirPath = AppConstants.StoragePaths.ROOT_PATH + "/.Sticker/" + collectionId + "/";
            File file = new File(dirPath, "info.json");
            if (!file.exists()) {
                return;
            }
            String jsonString = null;
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                FileChannel channel = inputStream.getChannel();
                // The whole file is memory-mapped and decoded with the platform's default charset.
                MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0,
                        channel.size());
                Charset charset = Charset.defaultCharset();
                jsonString = charset.decode(buffer).toString();
            } catch (Exception ex) {
                Logger.error(TAG, "Exception", ex);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            Logger.debug(TAG, "get file content: " + jsonString);

            JSONObject json = new JSONObject(jsonString);
            StickerCollection newCollection;
            if (json.has("stickerCollection")) {
                JSONArray arrCollection = json.getJSONArray("stickerCollection");
                if (arrCollection != null && arrCollection.length() > 0) {
                    JSONObject objectCollection = arrCollection.getJSONObject(0);
                    newCollection = new StickerCollection();
                    newCollection.setDataFromJsonObject(objectCollection);
                    ArrayList<StickerItem> stickerList = new ArrayList<>();
                    JSONArray arrSticker = objectCollection.getJSONArray("stickers");
                    if (arrSticker != null && arrSticker.length() > 0) {
                        int size = arrSticker.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = arrSticker.getJSONObject(i);
                            StickerItem item = new StickerItem();
                            item.setStickerFromJson(jsonObject, collectionId, dirPath);
                            item.setDownloadImage(true);
                            item.setDownloadVoice(true);
                            stickerList.add(item);
                        }
                    }
                    replaceStickersOfCollection(collectionId,
                            stickerList);
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
        }
    }

    /**
     * Returns null when the collection has no indexed stickers or no sticker with that id.
     */
    public StickerItem getStickerInCollection(int collectionId, int stickerId) {
        StickerItem stickerItem = null;
        List<StickerItem> stickerItems = stickersByCollection.get(collectionId);
        if (stickerItems == null || stickerItems.isEmpty()) {
            return stickerItem;
        }
        for (StickerItem item : stickersByCollection.get(collectionId)) {
            if (item.getStickerId() == stickerId) {
                return item;
            }
        }
        return stickerItem;
    }

    /**
     * Reloads the ids from preferences, then drops the ids of collections that are no longer
     * marked new. The returned list is the newCollectionIds field itself, not a copy.
     */
    public ArrayList<Integer> getNewCollectionIds() {
        loadNewCollectionIds();
        ArrayList<Integer> listId = (ArrayList<Integer>) newCollectionIds;
        for (StickerCollection collection : collections) {
            if (isNewFromServer(collection.getServerId()) && !collection.isNew()) {
                // Removes by position, using the index found for the id, so the id value is never
                // taken as a position.
                listId.remove(listId.indexOf(collection.getServerId()));
            }
        }
        return listId;
    }

    /**
     * A collection the user made sticky is no longer shown as new from the server.
     */
    public void markStickyCollection(int serverId) {
        loadNewCollectionIds();
        // Integer.valueOf selects remove(Object), so the id is removed as a value rather than as a
        // position, and preferences are rewritten only when something was removed.
        if (newCollectionIds.remove(Integer.valueOf(serverId))) {
            prefs.edit().putString("new_stickers_from_server_v2", new JSONArray(newCollectionIds).toString()).apply();
        }
    }

    /**
     * Defaults to an empty array. If parsing fails, the exception comes before the reassignment,
     * so the previous list is kept. optInt yields 0 for entries that are not numbers.
     */
    private void loadNewCollectionIds() {
        String request = prefs.getString("new_stickers_from_server_v2", "[]");
        try {
            JSONArray array = new JSONArray(request);
            int size = array.length();
            newCollectionIds = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                newCollectionIds.add(array.optInt(index));
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
        }
    }

    /**
     * Reads newCollections from the storeInfo object. A missing or empty array stores "[]" and
     * leaves the list empty; otherwise the raw array string is stored and its ids are loaded.
     */
    private void saveNewCollectionIds(JSONObject root) throws Exception {
        JSONArray array = root.optJSONObject("storeInfo").optJSONArray("newCollections");
        newCollectionIds = new ArrayList<>();
        if (array == null || array.length() == 0) {
            prefs.edit().putString("new_stickers_from_server_v2", "[]").apply();
            return;
        }
        prefs.edit().putString("new_stickers_from_server_v2", array.toString()).apply();
        int size = array.length();
        for (int index = 0; index < size; index++) {
            newCollectionIds.add(array.optInt(index));
        }
    }

    /**
     * The order matters: collections must be loaded before initStickers() checks them, and
     * initialize() must already have set stickerDb.
     */
    public void loadAll() {
        collections = stickerDb.getAllCollections();
        initStickers();
        loadRecentStickers();
        sortCollections();
        loadNewCollectionIds();
    }

    /**
     * Must run before any method that touches stickerDb. The sync time defaults to -1 when none is
     * stored.
     */
    public void initialize() {
        stickerDb = StickerDao.getInstance(app);
        lastSyncTime = prefs.getLong("TIMESTAMP_GET_LIST_STICKER", -1L);
    }

    /**
     * Delegates to getCollectionByServerId().
     */
    public StickerCollection getStickerCollectionById(long serverId) {
        return getCollectionByServerId(serverId);
    }

    /**
     * Delegates to getStickerInCollection().
     */
    public StickerItem getStickerItem(int collectionId, int stickerId) {
        return getStickerInCollection(collectionId, stickerId);
    }

    /**
     * Delegates to updateCollection(), which also reloads and re-sorts the collections.
     */
    public void updateStickerCollection(StickerCollection collection) {
        updateCollection(collection);
    }
}
