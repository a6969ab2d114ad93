/*
 * Keeps two lists of avatar entries, the official accounts and the star room tabs, in memory and
 * stores each one in shared preferences as a JSON array. loadData fills both lists from
 * preferences. Each setter replaces its list and writes it back, so callers run loadData once
 * before any lookup and use the setters for changes. Lookups by id, server id or jid search the
 * official accounts first and then the room tabs; getAvatarUrl and getOfficialName both build on
 * that search. refreshServerData only sends the two server requests and logs how they end.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.api.RoomChatManager;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data the server keeps for the chat screens: the official accounts and star rooms (kept in
 * preferences between runs) and the names of the room tabs.
 */
public class ContactDataManager {
    private static final String TAG = ContactDataManager.class.getSimpleName();
    private static final String PREF_OFFICIAL = "PREF_OFFICIAL_ACCOUNTS";
    private static final String PREF_ROOM_TABS = "PREF_ROOM_TABS";
    private final ApplicationController app;
    private final SharedPreferences prefs;
    /**
     * Copy-on-write lists, so a lookup loop works on a snapshot while a setter clears and refills
     * the list from another thread.
     */
    private final CopyOnWriteArrayList<AvatarModel> officialAccounts = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AvatarModel> roomTabs = new CopyOnWriteArrayList<>();
    private final ArrayList<String> roomTabNames = new ArrayList<>();

    public ContactDataManager(ApplicationController app) {
        this.app = app;
        // This is the same preferences file ContactManager opens; the keys used here are distinct
        // from the ones it uses.
        this.prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty list when the key is missing or empty, when the JSON cannot be parsed (the
     * error is logged), or when Gson yields null, as it does for the text "null". Callers
     * therefore never have to check for null.
     */
    private ArrayList<AvatarModel> read(String key) {
        String json = prefs.getString(key, "");
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            // The anonymous TypeToken subclass carries the generic type ArrayList<AvatarModel>, so
            // Gson builds AvatarModel objects rather than maps.
            ArrayList<AvatarModel> list = new Gson().fromJson(json, new TypeToken<ArrayList<AvatarModel>>() {
            }.getType());
            return list == null ? new ArrayList<AvatarModel>() : list;
        } catch (Exception e) {
            Logger.error(TAG, "read " + key, e);
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the in-memory lists with what was last saved and does not contact the server.
     * Without this call the lookups find nothing until a setter runs.
     */
    public void loadData() {
        officialAccounts.clear();
        officialAccounts.addAll(read(PREF_OFFICIAL));
        roomTabs.clear();
        roomTabs.addAll(read(PREF_ROOM_TABS));
    }

    /**
     * Asks the server for the current official accounts and star room tabs.
     */
    public void refreshServerData() {
        // With no user secret no request is sent at all.
        if (!app.getAccountBusinessSafe().hasUserSecret()) return;
        // Both requests go out at once and neither waits for the other. Their callbacks only log
        // the list size (0 for null) or the error code.
        RoomChatManager.getInstance(app).getOfficerAccounts(new ContactResultCallback() {
            @Override
            public void onSuccess(ArrayList<AvatarModel> list) {
                Logger.debug(TAG, "official accounts: " + (list == null ? 0 : list.size()));
            }

            @Override
            public void onError(int code, String message) {
                Logger.warn(TAG, "refresh official accounts: " + code);
            }
        });
        RoomChatManager.getInstance(app).getStarRoomTabs(new RoomTabCallback() {
            @Override
            public void onSuccess(ArrayList<AvatarModel> list) {
                Logger.debug(TAG, "room tabs: " + (list == null ? 0 : list.size()));
            }

            @Override
            public void onError(int code, String message) {
                Logger.warn(TAG, "refresh room tabs: " + code);
            }
        });
    }

    /**
     * Clears the list and refills it; a null list clears it. The result is then written to
     * preferences with apply(), which saves in the background. Between the clear and the refill,
     * other threads may briefly see an empty list.
     */
    public void setOfficialAccounts(ArrayList<AvatarModel> list) {
        officialAccounts.clear();
        if (list != null) officialAccounts.addAll(list);
        // Copying into a plain ArrayList gives Gson an ordinary list to serialize, and it reads
        // back the same way in read().
        prefs.edit().putString(PREF_OFFICIAL, new Gson().toJson(new ArrayList<>(officialAccounts))).apply();
    }

    public void setRoomTabs(ArrayList<AvatarModel> list) {
        roomTabs.clear();
        if (list != null) roomTabs.addAll(list);
        prefs.edit().putString(PREF_ROOM_TABS, new Gson().toJson(new ArrayList<>(roomTabs))).apply();
    }

    /**
     * Returns the live list rather than a copy, so anything a caller adds or removes changes what
     * this manager holds.
     */
    public ArrayList<String> getRoomTabNames() {
        return roomTabNames;
    }

    /**
     * A copy, so callers can change it without touching the stored list.
     */
    public ArrayList<AvatarModel> getOfficialList() {
        return new ArrayList<>(officialAccounts);
    }

    /**
     * The official account or star room with this id or jid.
     */
    public AvatarModel findAvatar(String id) {
        // An empty id is rejected before the search starts. Because every field is compared with
        // equals called on id, entries whose own fields are null never cause an error. The first
        // match wins. For example, if an official account and a room tab share jid "x",
        // findAvatar("x") returns the official account.
        if (TextUtils.isEmpty(id)) return null;
        for (AvatarModel model : officialAccounts) {
            if (id.equals(model.getId()) || id.equals(model.getServerId()) || id.equals(model.getJid())) return model;
        }
        for (AvatarModel model : roomTabs) {
            if (id.equals(model.getId()) || id.equals(model.getServerId()) || id.equals(model.getJid())) return model;
        }
        return null;
    }

    public AvatarModel findByRoomId(String roomId) {
        return findAvatar(roomId);
    }

    public AvatarModel getAvatar(String id) {
        return findAvatar(id);
    }

    public AvatarModel getAvatarModel(String id) {
        return findAvatar(id);
    }

    /**
     * Saves a changed entry (its stored content) with the rest of its list.
     */
    public void updateAvatar(AvatarModel model) {
        // Decides which list to save by AvatarModel equality. A model found in neither list is not
        // saved at all. The whole list is saved again, so any change made to the object in place
        // is persisted with it.
        if (officialAccounts.contains(model)) {
            setOfficialAccounts(new ArrayList<>(officialAccounts));
        } else if (roomTabs.contains(model)) {
            setRoomTabs(new ArrayList<>(roomTabs));
        }
    }

    public void updateOfficerAccount(AvatarModel model) {
        updateAvatar(model);
    }

    public String getAvatarUrl(String id) {
        AvatarModel model = findAvatar(id);
        return model == null ? null : getImageUrl(model.getAvatarUrl());
    }

    public String getBroadcastAvatarUrl(String id) {
        return getAvatarUrl(id);
    }

    /**
     * A path the server gives relative to its image domain, made absolute.
     */
    public String getImageUrl(String path) {
        // Null and empty paths come back unchanged. Anything starting with "http" (which includes
        // "https") counts as already absolute. Otherwise the path is joined to the image domain
        // with no separator added: domain "d/" and path "a.png" give "d/a.png".
        if (TextUtils.isEmpty(path) || path.startsWith("http")) return path;
        return DomainManager.getInstance(app).getImageDomain() + path;
    }

    public String getOfficialName(String id) {
        AvatarModel model = findAvatar(id);
        // Falls back to the id itself when nothing matches. The result can still be null when a
        // matching entry has no name.
        return model == null ? id : model.getName();
    }

    public String getNameByJid(String jid) {
        return getOfficialName(jid);
    }

    public interface ContactResultCallback {
        void onSuccess(ArrayList<AvatarModel> list);

        void onError(int code, String message);
    }

    public interface RoomTabCallback {
        void onSuccess(ArrayList<AvatarModel> list);

        void onError(int code, String message);
    }

    public interface FollowRoomCallback {
        void onSuccess(ThreadModel thread);

        void onError(int code, String message);
    }

    public interface LeaveRoomCallback {
        void onSuccess();

        void onError(int code, String message);
    }

    public interface ReportRoomCallback {
        void onSuccess();

        void onError(int code);
    }

    public String getUrlByName(String id) {
        return getAvatarUrl(id);
    }
}
