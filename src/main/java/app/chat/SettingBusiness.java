/*
 * Keeps a flat map of string config values sent by the server, mirrors it into preferences as one
 * JSON object, and answers feature switches, numbers, JSON lists and objects from that map.
 * loadSettings rebuilds the map from preferences, updateConfigs merges new values and saves the
 * whole map, and clear empties both. Every config read goes through the synchronized getConfig,
 * which turns a missing key into an empty string. Banners and the set of closed sticky
 * notifications live under their own preference keys beside the config, and changes are announced
 * through ListenerHub.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.home.model.SuggestContent;
import app.home.model.config.ConfigTabHomeItem;
import app.home.model.config.TabIdInfo;
import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.MoreItemModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.ListenerHub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Server-driven settings: a key/value config kept in preferences as one JSON object, the feature
 * and tab switches read from it, and the banners shown on the thread list.
 */
public class SettingBusiness {
    private static final String TAG = SettingBusiness.class.getSimpleName();
    private static final String PREF_CONFIG = "PREF_CONFIG_CONTENT";
    private static final String PREF_BANNERS = "PREF_CONFIG_BANNER_CONTENT_V2";
    private static final String PREF_CLOSED_NOTIFICATIONS = "PREF_CLOSED_STICKY_NOTIFICATIONS";
    private final ApplicationController app;
    private final SharedPreferences prefs;
    /**
     * Guarded by this object's lock: loadSettings, clear, getConfig and the merge in updateConfigs
     * all hold it while touching the map.
     */
    private final HashMap<String, String> configs = new HashMap<>();
    /**
     * Set once server values arrive, or when an anonymous login or a config sync applies the
     * stored config; clear resets it.
     */
    private boolean ready = false;
    private boolean bannerLoaded = false;
    /**
     * Set by every loadSettings call, even when the stored JSON could not be read, and never reset
     * by clear.
     */
    private boolean loaded = false;

    public SettingBusiness(ApplicationController app) {
        this.app = app;
        this.prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * Both init and load just reread the stored config through loadSettings.
     */
    public void init() {
        loadSettings();
    }

    public void load() {
        loadSettings();
    }

    public synchronized void loadSettings() {
        // The map is emptied first, so a key dropped from the stored JSON disappears. If the
        // stored text is not a JSON object, the map stays empty and loaded still becomes true.
        configs.clear();
        try {
            JSONObject json = new JSONObject(prefs.getString(PREF_CONFIG, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is kept as a string. A nested object or array is stored as its JSON
                // text and parsed again later by getMap, getArray or getObject.
                configs.put(key, json.optString(key));
            }
        } catch (Exception e) {
            Logger.error(TAG, "loadSettings", e);
        }
        loaded = true;
    }

    /**
     * Merges the values the server sent, stores the whole config and tells the screens that the
     * tabs and banners may have changed.
     */
    public void updateConfigs(JSONObject values) {
        if (values == null) return;
        // This merges rather than replaces: keys the server leaves out keep their old values, and
        // the whole merged map is written back as one JSON object.
        synchronized (this) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                configs.put(key, values.optString(key));
            }
            prefs.edit().putString(PREF_CONFIG, new JSONObject(configs).toString()).apply();
        }
        // These run after the lock is released, so listeners that read the config back can take
        // the lock.
        ready = true;
        ListenerHub.getInstance().notifyStickyBannerChanged();
        ListenerHub.getInstance().onTabConfigChanged(app);
    }

    public synchronized void clear() {
        configs.clear();
        // Drops the stored config and banners but keeps the closed-notification set and the loaded
        // flag.
        prefs.edit().remove(PREF_CONFIG).remove(PREF_BANNERS).apply();
        ready = false;
    }

    public void clearSettings() {
        clear();
    }

    public void resetConfig() {
        // Rereads only the stored config; nothing is fetched and no listener is told.
        bannerLoaded = false;
        loadSettings();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * True once the stored config, with the home tabs it switches, has been read.
     */
    public boolean isConfigReady() {
        // Reports only whether loadSettings has run. It does not say whether any values were found
        // or whether server values have arrived; isReady covers that.
        return loaded;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * An anonymous login brings no config of its own: the stored one is applied and the screens
     * waiting for the tab config go on.
     */
    public void setLoginAnonymous(boolean loginAnonymous) {
        prefs.edit().putBoolean("PREF_LOGIN_ANONYMOUS", loginAnonymous).apply();
        // Only turning anonymous login on applies the stored config; turning it off just saves the
        // flag.
        if (loginAnonymous) {
            loadSettings();
            ready = true;
            ListenerHub.getInstance().onTabConfigChanged(app);
        }
    }

    public void setSyncSettings(boolean syncContacts, boolean syncConfig) {
        prefs.edit().putBoolean("PREF_SYNC_CONTACTS", syncContacts).putBoolean("PREF_SYNC_CONFIG", syncConfig).apply();
        // Works like setLoginAnonymous, but no tab listener is notified here. With syncConfig off,
        // only the flags are saved.
        if (syncConfig) {
            loadSettings();
            ready = true;
        }
    }

    public synchronized String getConfig(String key) {
        // Never returns null: a missing key gives an empty string, which the callers below treat
        // as unset.
        String value = configs.get(key);
        return value == null ? "" : value;
    }

    /**
     * The getters from here down to getContent are other names for getConfig and behave exactly
     * like it.
     */
    public String getConfigByKey(String key) {
        return getConfig(key);
    }

    public String getConfigValue(String key) {
        return getConfig(key);
    }

    public String getSetting(String key) {
        return getConfig(key);
    }

    public String getString(String key) {
        return getConfig(key);
    }

    public String getValue(String key) {
        return getConfig(key);
    }

    public String getContent(String key) {
        return getConfig(key);
    }

    /**
     * "1" turns a switch on and "0" off. A switch the server never sent keeps its default.
     */
    private boolean isOn(String key, boolean defaultValue) {
        String value = getConfig(key);
        // Besides "1", "true" in any casing counts as on, and any other non-empty text is off. For
        // example, "yes" gives false even where the default is true.
        if (TextUtils.isEmpty(value)) return defaultValue;
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Each switch below names its key and the default used when the key is missing or empty. For
     * features the server never mentions, that default decides.
     */
    public boolean isEnableTabHot() {
        return isOn("tab.hot.enable", true);
    }

    public boolean isEnableTabMovie() {
        return isOn("tab.movie.enable", true);
    }

    public boolean isEnableTabMusic() {
        return isOn("tab.music.enable", true);
    }

    public boolean isEnableTabNews() {
        return isOn("tab.news.enable", true);
    }

    public boolean isEnableTabSecurity() {
        return isOn("tab.security.enable", false);
    }

    public boolean isEnableTabSelfCare() {
        return isOn("tab.selfcare.enable", false);
    }

    public boolean isEnableTabStranger() {
        return isOn("tab.stranger.enable", true);
    }

    public boolean isEnableTabTiin() {
        return isOn("tab.tiin.enable", true);
    }

    /**
     * Aliases like this one read the same key as the switch they call, so both names always agree.
     */
    public boolean isEnableTabTiins() {
        return isEnableTabTiin();
    }

    public boolean isEnableTabVideo() {
        return isOn("tab.video.enable", true);
    }

    public boolean isEnableTabLoyalty() {
        return isOn("tab.loyalty.enable", false);
    }

    public boolean isEnableTabMyViettel() {
        return isOn("tab.myviettel.enable", false);
    }

    public boolean isEnableMyViettel() {
        return isOn("myviettel.enable", false);
    }

    public boolean isEnableDataChallenge() {
        return isOn("datachallenge.enable", false);
    }

    public boolean isEnableUmoney() {
        return isOn("umoney.enable", false);
    }

    public boolean isEnableSaving() {
        return isOn("saving.enable", false);
    }

    public boolean isSavingEnabled() {
        return isEnableSaving();
    }

    public boolean isEnableSpoint() {
        return isOn("spoint.enable", true);
    }

    public boolean isSpointEnabled() {
        return isEnableSpoint();
    }

    public boolean isEnableGame() {
        return isOn("game.enable", true);
    }

    public boolean isGameEnabled() {
        return isEnableGame();
    }

    public boolean isEnableLuckyWheel() {
        return isOn("luckywheel.enable", true);
    }

    public boolean isLuckyWheelEnabled() {
        return isEnableLuckyWheel();
    }

    public boolean isEnableQrScan() {
        return isOn("qrscan.enable", true);
    }

    public boolean isQrScanEnabled() {
        return isEnableQrScan();
    }

    public boolean isEnableCrbt() {
        return isOn("crbt.enable", false);
    }

    public boolean isCrbtEnabled() {
        return isEnableCrbt();
    }

    public boolean isBankPlusEnabled() {
        return isOn("bankplus.enable", false);
    }

    public boolean isDiscoverEnabled() {
        return isOn("discover.enable", true);
    }

    public boolean isFeedEnabled() {
        return isOn("onmedia.feed.enable", true);
    }

    public boolean isOnMediaEnabled() {
        return isOn("onmedia.enable", true);
    }

    public boolean isOnMediaShareEnabled() {
        return isOn("onmedia.share.enable", true);
    }

    public boolean isGiftEnabled() {
        return isOn("gift.enable", true);
    }

    public boolean isLixiEnabled() {
        return isOn("lixi.enable", true);
    }

    /**
     * Whether a text may go as an SMS while there is no connection.
     */
    public boolean isOfflineSendEnabled() {
        return isOn("sms.offline.enable", false);
    }

    public boolean isGuestBookEnabled() {
        return isOn("guestbook.enable", true);
    }

    public boolean isInAppEnabled() {
        return isOn("inapp.enable", true);
    }

    public boolean isKeengEnabled() {
        return isOn("keeng.enable", true);
    }

    public boolean isMusicEnabled() {
        return isOn("music.enable", true);
    }

    public boolean isMusicSearchEnabled() {
        return isOn("music.search.enable", true);
    }

    public boolean isMovieEnabled() {
        return isOn("movie.enable", true);
    }

    public boolean isMovieSearchEnabled() {
        return isOn("movie.search.enable", true);
    }

    public boolean isNewsEnabled() {
        return isOn("news.enable", true);
    }

    public boolean isNewsSearchEnabled() {
        return isOn("news.search.enable", true);
    }

    public boolean isTiinEnabled() {
        return isOn("tiin.enable", true);
    }

    public boolean isTiinSearchEnabled() {
        return isOn("tiin.search.enable", true);
    }

    public boolean isVideoEnabled() {
        return isOn("video.enable", true);
    }

    public boolean isVideoFeatureEnabled() {
        return isVideoEnabled();
    }

    public boolean isVideoSearchEnabled() {
        return isOn("video.search.enable", true);
    }

    public boolean isSubscribeEnabled() {
        return isOn("video.subscribe.enable", true);
    }

    public boolean isVideoShareEnabled() {
        return isOn("video.share.enable", true);
    }

    public boolean isTopMoneyUploadEnabled() {
        return isOn("video.topmoney.enable", false);
    }

    public boolean isLocationEnabled() {
        return isOn("location.enable", true);
    }

    public boolean isPlusEnabled() {
        return isOn("plus.enable", false);
    }

    public boolean isSecurityEnabled() {
        return isOn("security.enable", false);
    }

    public boolean isSelfCareEnabled() {
        return isOn("selfcare.enable", false);
    }

    public boolean isShakeEnabled() {
        return isOn("shake.enable", true);
    }

    public boolean isSonTungEnabled() {
        return isOn("sontung.enable", false);
    }

    public boolean isStarEnabled() {
        return isOn("star.enable", true);
    }

    public boolean isPrefixChangeDisabled() {
        // This switch is inverted: with no value it reports disabled, and only "1" or "true" for
        // prefix.change.enable makes it return false.
        return !isOn("prefix.change.enable", false);
    }

    public boolean isDisabled() {
        return isPrefixChangeDisabled();
    }

    public boolean hasNewVersion() {
        String latest = getConfig("version.code.latest");
        try {
            // Both sides are parsed as ints: latest "120" against a revision of "118" gives true.
            // An empty, non-numeric or overflowing value on either side gives false.
            return !TextUtils.isEmpty(latest) && Integer.parseInt(latest) > Integer.parseInt(AppConstants.REVISION);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public long getOnlineSpointTime() {
        try {
            // A missing key reaches parseLong as an empty string, which throws, so the fallback 15
            // * 60 * 1000 = 900000 ms is used. Any number the server sends is taken as is.
            return Long.parseLong(getConfig("spoint.online.time"));
        } catch (NumberFormatException e) {
            return 15 * 60 * 1000;
        }
    }

    public String getThreadBackground() {
        return getConfig("thread.background.default");
    }

    /**
     * A missing or malformed value gives an empty map, never null, and each entry's value is kept
     * as a string.
     */
    private HashMap<String, String> getMap(String key) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(getConfig(key));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, json.optString(k));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "no map for " + key);
        }
        return map;
    }

    public HashMap<String, String> getFourDigitPrefixMap() {
        return getMap("prefix.change.four");
    }

    public HashMap<String, String> getThreeDigitPrefixMap() {
        return getMap("prefix.change.three");
    }

    public boolean isFourDigitPrefixNumber(String number) {
        // Looks up the first four characters: "0912345678" checks "0912". A null number or one
        // shorter than four characters gives false. The map is parsed again from the config on
        // every call.
        return number != null && number.length() >= 4 && getFourDigitPrefixMap().containsKey(number.substring(0, 4));
    }

    /**
     * Like getMap, this and getObject return an empty array or object instead of failing, so
     * callers can loop or read without checks.
     */
    private JSONArray getArray(String key) {
        try {
            return new JSONArray(getConfig(key));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private JSONObject getObject(String key) {
        try {
            return new JSONObject(getConfig(key));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public ArrayList<TabIdInfo> getListTabId() {
        ArrayList<TabIdInfo> list = new ArrayList<>();
        JSONArray array = getArray("home.tab.list");
        // Entries that are not JSON objects are skipped; a missing id becomes 0 and a missing name
        // an empty string.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new TabIdInfo(item.optInt("id"), item.optString("name")));
            }
        }
        return list;
    }

    public ArrayList<ConfigTabHomeItem> getListTabWap() {
        ArrayList<ConfigTabHomeItem> list = new ArrayList<>();
        JSONArray array = getArray("home.tab.wap");
        // Every field is read with optString, so a missing field becomes an empty string, never
        // null.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new ConfigTabHomeItem(item.optString("name"), item.optString("desc"), item.optString("link"),
                        item.optString("img"), item.optString("id"), item.optString("color"),
                        item.optString("imgAct"), item.optString("imgMore")));
            }
        }
        return list;
    }

    public ConfigTabHomeItem getTabWapById(String id) {
        for (ConfigTabHomeItem item : getListTabWap()) {
            // An item without an id never matches, and the first item with the id wins. Null is
            // returned when none match.
            if (item.getId() != null && item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public ConfigTabHomeItem getTabHomeItem(String id) {
        return getTabWapById(id);
    }

    public ArrayList<MoreItemModel> getMoreItems() {
        String json = getConfig("home.more.items");
        // An unset key gives an empty list; malformed JSON is logged and also gives an empty list.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            return new Gson().fromJson(json, new TypeToken<ArrayList<MoreItemModel>>() {
            }.getType());
        } catch (Exception e) {
            Logger.error(TAG, "getMoreItems", e);
            return new ArrayList<>();
        }
    }

    public SuggestContent getSuggestContent() {
        JSONObject item = getObject("suggest.content");
        // An empty or missing object means no suggestion, so callers get null rather than an empty
        // item.
        if (item.length() == 0) return null;
        return new SuggestContent(item.optString("title"), item.optString("img"), item.optInt("type"), item.optString("deeplink"));
    }

    public InfoItem getVipInfo() {
        // These never return null: a missing entry gives an item whose getters all return empty
        // strings.
        return new InfoItem(getObject("vip.info"));
    }

    public InfoItem getVipConfig() {
        return new InfoItem(getObject("vip.config"));
    }

    public InfoItem getRegisterInfo() {
        return new InfoItem(getObject("register.info"));
    }

    public InfoItem getDataPackInfo() {
        return new InfoItem(getObject("datapack.info"));
    }

    public ArrayList<BannerMocha> getBanners() {
        // Banners are read from their own preference key, not from the config map, and always from
        // PREF_BANNERS.
        String json = prefs.getString(PREF_BANNERS, "");
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            ArrayList<BannerMocha> list = new Gson().fromJson(json, new TypeToken<ArrayList<BannerMocha>>() {
            }.getType());
            // Gson gives null for a stored JSON null, so that case is turned into an empty list
            // too.
            return list == null ? new ArrayList<BannerMocha>() : list;
        } catch (Exception e) {
            Logger.error(TAG, "getBanners", e);
            return new ArrayList<>();
        }
    }

    public void saveBanners(ArrayList<BannerMocha> banners, String key) {
        // The list is written under the key the caller passes. The listeners then get the list
        // read back from PREF_BANNERS.
        prefs.edit().putString(key, new Gson().toJson(banners)).apply();
        bannerLoaded = true;
        ListenerHub.getInstance().notifyBannerChanged(getBanners());
    }

    public void setBannerLoaded(boolean bannerLoaded) {
        this.bannerLoaded = bannerLoaded;
    }

    private ArrayList<PushNotification> getStickyNotifications() {
        try {
            ArrayList<PushNotification> list = new Gson().fromJson(getConfig("sticky.notification"),
                    new TypeToken<ArrayList<PushNotification>>() {
                    }.getType());
            return list == null ? new ArrayList<PushNotification>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Notifications are told apart only by target and title, so two that share both are closed
     * together.
     */
    private static String keyOf(PushNotification notification) {
        return notification.getTarget() + "|" + notification.getTitle();
    }

    /**
     * The sticky notification the server set for this kind of chat (saved contact, stranger or
     * group) that the user has not closed yet.
     */
    public PushNotification findActiveNotification(ThreadModel thread) {
        // Only one-to-one and group threads can show a notification; other types and a null thread
        // give null.
        if (thread == null || (thread.getThreadType() != 0 && thread.getThreadType() != 1)) return null;
        // A group thread maps to the group kind, and a one-to-one thread to stranger or contact by
        // isStranger.
        int kind = thread.getThreadType() == 1 ? PushNotification.ThreadType.THREAD_GROUP.VALUE
                : thread.isStranger() ? PushNotification.ThreadType.THREAD_STRANGER.VALUE : PushNotification.ThreadType.THREAD_CONTACT.VALUE;
        // The closed set lives in preferences and clear never removes it, so a closed notification
        // stays hidden after the config is reset.
        Set<String> closed = prefs.getStringSet(PREF_CLOSED_NOTIFICATIONS, new HashSet<String>());
        for (PushNotification notification : getStickyNotifications()) {
            // Returns the first match in the server's order, so a second notification of the same
            // kind shows only after the first is closed.
            if (notification.getThreadType() == kind && !closed.contains(keyOf(notification))) return notification;
        }
        return null;
    }

    /**
     * An expired notification is not shown again.
     */
    public void deleteNotification(PushNotification notification) {
        if (notification == null) return;
        // The set returned by getStringSet must not be modified, so it is copied before adding,
        // and the copy is saved whole.
        HashSet<String> closed = new HashSet<>(prefs.getStringSet(PREF_CLOSED_NOTIFICATIONS, new HashSet<String>()));
        closed.add(keyOf(notification));
        prefs.edit().putStringSet(PREF_CLOSED_NOTIFICATIONS, closed).apply();
    }

    /**
     * The user closed the notification: it is not shown again.
     */
    public void unpinMessage(PushNotification notification) {
        deleteNotification(notification);
        // Unlike deleteNotification, this also tells the screens, so the closed banner goes away
        // at once.
        ListenerHub.getInstance().notifyStickyBannerChanged();
    }

    /**
     * One config entry given as a JSON object: title, message or content, and the command, name or
     * code that goes with it.
     */
    public static class InfoItem {
        /**
         * May be an empty object; optString then returns an empty string for every getter.
         */
        private final JSONObject json;

        InfoItem(JSONObject json) {
            this.json = json;
        }

        public String getTitle() {
            return json.optString("title");
        }

        public String getMessage() {
            return json.optString("message");
        }

        public String getContent() {
            return json.optString("content");
        }

        public String getCommand() {
            return json.optString("command");
        }

        public String getName() {
            return json.optString("name");
        }

        public String getCode() {
            return json.optString("code");
        }

        public String getServiceCode() {
            return json.optString("service_code");
        }

        public String getNumber() {
            return json.optString("number");
        }

        /** The text shown to confirm the fake MO before it is sent. */
        public String getConfirmContent() {
            return json.optString("confirm");
        }

        public String getConfirmMessage() {
            return getConfirmContent();
        }
    }
}
