/*
 * Holds the social feed state that many screens read and change: several feed lists, the selected
 * and playing items, notifications, discoveries, counters and a clock delta. Lookups by url walk
 * the lists in a fixed order and return the first match. The lists are plain ArrayLists shared by
 * reference, so callers see and change the same objects. Only the home feed, notifications and
 * discoveries reach preferences, as Gson JSON, and only when a save method is called. Actions go
 * to the server through WSOnMedia; feed changes go out through ListenerHub and count changes
 * through the registered listeners.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import api.callback.ResultCallback;
import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.ContentDiscovery;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.NotificationModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.restful.WSOnMedia;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The social feed (OnMedia) as the screens share it: the home feed, the user's own and posted
 * feeds, the profile being viewed, notifications and discoveries, the feed a screen opened, and
 * the server's clock offset. The home feed and notifications are kept in preferences. Likes and
 * other actions go to the server through WSOnMedia.
 */
public class AppSession {
    private static final String TAG = AppSession.class.getSimpleName();
    /**
     * Preference keys for the three stored lists, all kept in the preferences file opened in the
     * constructor.
     */
    private static final String PREF_FEEDS = "PREF_ONMEDIA_FEEDS";
    private static final String PREF_NOTIFICATIONS = "PREF_ONMEDIA_NOTIFICATIONS";
    private static final String PREF_DISCOVERIES = "PREF_ONMEDIA_DISCOVERIES";
    private final ApplicationController app;
    private final SharedPreferences prefs;
    /**
     * Not final because setFeeds swaps in a new list; a list obtained earlier from getFeeds or
     * getHomeFeeds is then no longer the session's list.
     */
    private ArrayList<FeedModelOnMedia> feeds = new ArrayList<>();
    private final ArrayList<FeedModelOnMedia> newFeeds = new ArrayList<>();
    private final ArrayList<FeedModelOnMedia> myFeeds = new ArrayList<>();
    private final ArrayList<FeedModelOnMedia> postedFeeds = new ArrayList<>();
    private final ArrayList<FeedModelOnMedia> profileFeeds = new ArrayList<>();
    /**
     * Also replaced, both by setNotifications and by getCachedNotifications when it loads from
     * preferences.
     */
    private ArrayList<NotificationModel> notifications = new ArrayList<>();
    private final ArrayList<ContentDiscovery> discoveries = new ArrayList<>();
    private final CopyOnWriteArrayList<NotificationListener> notificationListeners = new CopyOnWriteArrayList<>();
    private OnTotalChangedListener notifyListener;
    private FeedModelOnMedia selectedFeed;
    /**
     * Set and read only through setNowPlayingFeed and getPlayingFeed; kept apart from
     * selectedFeed.
     */
    private FeedModelOnMedia playingFeed;
    /**
     * Subtracted from the device clock in getCurrentTime; kept apart from serverTimeOffset, which
     * is only stored and read back.
     */
    private long deltaTime = 0;
    private long serverTimeOffset = 0;
    private int notifyCount = 0;
    private int unreadNotifyCount = 0;
    /**
     * Null is stored as "", so this is never null.
     */
    private String unreadNotifyContent = "";
    /**
     * Set by markNotificationRead and cleared by saveNotifications.
     */
    private boolean notificationChanged = false;

    public AppSession(ApplicationController app) {
        this.app = app;
        // The same preferences file that AccountApi writes PREF_AUTH_TYPE to.
        this.prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ feeds

    public ArrayList<FeedModelOnMedia> getFeeds() {
        return feeds;
    }

    /**
     * Takes the feed items of the list; anything else in it is skipped.
     */
    public void setFeeds(ArrayList<?> list) {
        // Anything that is not a feed item is dropped, and null input gives an empty list rather
        // than null.
        ArrayList<FeedModelOnMedia> items = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof FeedModelOnMedia) items.add((FeedModelOnMedia) item);
            }
        }
        feeds = items;
    }

    public ArrayList<FeedModelOnMedia> getNewFeeds() {
        return newFeeds;
    }

    /**
     * Clears in place, so getNewFeeds keeps returning the same list object.
     */
    public void clearNewFeeds() {
        newFeeds.clear();
    }

    public ArrayList<FeedModelOnMedia> getMyFeeds() {
        return myFeeds;
    }

    public ArrayList<FeedModelOnMedia> getPostedFeeds() {
        return postedFeeds;
    }

    public ArrayList<FeedModelOnMedia> getProfileFeeds() {
        return profileFeeds;
    }

    public ArrayList<FeedModelOnMedia> getHomeFeeds() {
        return feeds;
    }

    public void setProfileFeeds(ArrayList<FeedModelOnMedia> list) {
        // Cleared before copying, so the new items replace the old content instead of adding to
        // it.
        profileFeeds.clear();
        if (list != null) profileFeeds.addAll(list);
    }

    public void cacheFeeds(ArrayList<FeedModelOnMedia> list) {
        // Goes to the profile list, not the home feed.
        setProfileFeeds(list);
    }

    public FeedModelOnMedia getLatestFeed() {
        // The last element of profileFeeds, or null when it is empty.
        return profileFeeds.isEmpty() ? null : profileFeeds.get(profileFeeds.size() - 1);
    }

    public void addFeed(FeedModelOnMedia feed) {
        // Removes duplicates by content url and inserts at the front. An item with no url or an
        // empty url never matches in findIn, so such items are always added.
        if (feed != null && findIn(feeds, urlOf(feed)) == null) feeds.add(0, feed);
    }

    public void addFeedModel(FeedModelOnMedia feed) {
        addFeed(feed);
    }

    /**
     * Drops feed items without content, and repeats of an item already listed.
     */
    public void prepareFeeds(ArrayList<FeedModelOnMedia> list) {
        if (list == null) return;
        ArrayList<String> urls = new ArrayList<>();
        // Walking from the end lets list.remove(i) run without shifting the items still to visit,
        // and keeps the last copy of each url: for [A(u1), B(u2), C(u1)], C and B are kept and A
        // is dropped, giving [B, C].
        for (int i = list.size() - 1; i >= 0; i--) {
            FeedModelOnMedia feed = list.get(i);
            String url = urlOf(feed);
            // A null item, null content or null url all give a null url here, so the item is
            // removed.
            if (url == null || urls.contains(url)) {
                list.remove(i);
            } else {
                urls.add(url);
            }
        }
    }

    public void processFeeds(ArrayList<FeedModelOnMedia> list) {
        prepareFeeds(list);
    }

    public void prepareActions(ArrayList<FeedAction> actions) {
        if (actions == null) return;
        // Goes backwards for the same reason as prepareFeeds: removing by index never skips an
        // element.
        for (int i = actions.size() - 1; i >= 0; i--) {
            if (actions.get(i) == null) actions.remove(i);
        }
    }

    private static String urlOf(FeedModelOnMedia feed) {
        FeedContent content = feed == null ? null : feed.getFeedContent();
        return content == null ? null : content.getUrl();
    }

    private static FeedModelOnMedia findIn(List<FeedModelOnMedia> list, String url) {
        if (TextUtils.isEmpty(url)) return null;
        for (FeedModelOnMedia feed : list) {
            if (url.equals(urlOf(feed))) return feed;
        }
        return null;
    }

    /**
     * The feed item with this content url, from any of the lists held.
     */
    public FeedModelOnMedia findFeedByUrl(String url) {
        // Search order is home feed, profile, own, posted, then the selected item; the first list
        // that holds the url wins.
        FeedModelOnMedia feed = findIn(feeds, url);
        if (feed == null) feed = findIn(profileFeeds, url);
        if (feed == null) feed = findIn(myFeeds, url);
        if (feed == null) feed = findIn(postedFeeds, url);
        // The selected item matches only a non-null url equal to its content url.
        if (feed == null && selectedFeed != null && url != null && url.equals(urlOf(selectedFeed))) feed = selectedFeed;
        return feed;
    }

    public FeedModelOnMedia getFeedByUrl(String url) {
        return findFeedByUrl(url);
    }

    public FeedModelOnMedia getFeedModelByUrl(String url) {
        return findFeedByUrl(url);
    }

    public FeedModelOnMedia getFeedModelByUrlAlt(String url) {
        return findFeedByUrl(url);
    }

    public FeedModelOnMedia getFeedFromHashMap(String url) {
        return findFeedByUrl(url);
    }

    public FeedModelOnMedia getFeedFromClickLink(String url) {
        return findFeedByUrl(url);
    }

    /**
     * A feed item for a url no list holds: an empty item carrying the url, for the comment screen.
     */
    public FeedModelOnMedia getFeedNotInPool(String url) {
        FeedModelOnMedia feed = findFeedByUrl(url);
        if (feed != null) return feed;
        // The new item joins no list, so later lookups for the url still miss and each call builds
        // a fresh item.
        feed = new FeedModelOnMedia();
        FeedContent content = new FeedContent();
        content.setUrl(url);
        feed.setFeedContent(content);
        return feed;
    }

    public FeedModelOnMedia findFeedById(String rowId) {
        if (TextUtils.isEmpty(rowId)) return null;
        // Only the home and profile lists are searched here, by base64 row id; own and posted
        // feeds are not.
        for (FeedModelOnMedia feed : feeds) {
            if (rowId.equals(feed.getBase64RowId())) return feed;
        }
        for (FeedModelOnMedia feed : profileFeeds) {
            if (rowId.equals(feed.getBase64RowId())) return feed;
        }
        return null;
    }

    public FeedModelOnMedia getFeedByRowId(String rowId) {
        return findFeedById(rowId);
    }

    /**
     * The feed item of a notification about this url.
     */
    public FeedModelOnMedia findNotifyFeed(String url) {
        for (NotificationModel notification : notifications) {
            FeedContent content = notification.getContent();
            // A matching notification wins over every feed list. The result is a new item built
            // from the notification's content and feed id, not one held in a list.
            if (content != null && url != null && url.equals(content.getUrl())) {
                FeedModelOnMedia feed = new FeedModelOnMedia();
                feed.setFeedContent(content);
                feed.setBase64RowId(notification.getFeedId());
                return feed;
            }
        }
        return findFeedByUrl(url);
    }

    public void setSelectedFeed(FeedModelOnMedia feed) {
        // One field backs the selected, current, starting, last, profile-header, search-face and
        // top-ads accessors, so setting it through either setter changes them all.
        selectedFeed = feed;
    }

    public void setCurrentFeed(FeedModelOnMedia feed) {
        selectedFeed = feed;
    }

    public FeedModelOnMedia getSelectedFeed() {
        return selectedFeed;
    }

    public FeedModelOnMedia getStartingFeed() {
        return selectedFeed;
    }

    public FeedModelOnMedia getLastFeedModel() {
        return selectedFeed;
    }

    public FeedModelOnMedia getProfileHeaderFeed() {
        return selectedFeed;
    }

    public FeedModelOnMedia getSearchFaceFeed() {
        return selectedFeed;
    }

    public FeedModelOnMedia getTopAdsFeed() {
        return selectedFeed;
    }

    public FeedModelOnMedia getHashtagFeed(String url) {
        FeedModelOnMedia feed = findFeedByUrl(url);
        // Falls back to the selected item when no list has the url.
        return feed != null ? feed : selectedFeed;
    }

    public void setNowPlayingFeed(FeedModelOnMedia feed) {
        playingFeed = feed;
    }

    public FeedModelOnMedia getPlayingFeed() {
        return playingFeed;
    }

    public boolean isLikedFeed(FeedModelOnMedia feed) {
        // Liked means the item's like flag is exactly 1.
        return feed != null && feed.getIsLike() == 1;
    }

    /**
     * Whether the feed item's poster is someone the user follows: a contact of theirs.
     */
    public boolean isFollowing(FeedModelOnMedia feed) {
        UserInfo user = feed == null ? null : feed.getUserInfo();
        // A poster counts as followed when the contact store has their number; missing user info
        // gives false.
        return user != null && app.getContactBusiness().getContact(user.getMsisdn()) != null;
    }

    /**
     * Text or status items can be copied; links and media items only have a link.
     */
    public boolean canCopyFeed(FeedModelOnMedia feed) {
        // Copyable when the item has its own user status or its content has a status text; either
        // one being non-empty is enough.
        return feed != null && (!TextUtils.isEmpty(feed.getUserStatus())
                || (feed.getFeedContent() != null && !TextUtils.isEmpty(feed.getFeedContent().getContentStatus())));
    }

    public boolean canCopyLink(FeedModelOnMedia feed) {
        // Only a non-empty content link counts.
        return feed != null && feed.getFeedContent() != null && !TextUtils.isEmpty(feed.getFeedContent().getLink());
    }

    public boolean canShowMenuCopy(FeedModelOnMedia feed) {
        return canCopyFeed(feed);
    }

    public boolean isShowMenuCopy(FeedModelOnMedia feed) {
        return canCopyFeed(feed);
    }

    // ------------------------------------------------------------------ storing

    private <T> ArrayList<T> read(String key, Type type) {
        // A missing key reads as "", and both that and unparseable JSON give a fresh empty list,
        // so callers never get null.
        String json = prefs.getString(key, "");
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            ArrayList<T> list = new Gson().fromJson(json, type);
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            Logger.error(TAG, "read " + key, e);
            return new ArrayList<>();
        }
    }

    public void saveFeeds() {
        // Writes the list as it is now; apply() updates the preferences at once and writes the
        // file in the background.
        prefs.edit().putString(PREF_FEEDS, new Gson().toJson(feeds)).apply();
    }

    public ArrayList<FeedModelOnMedia> getFeedsFromPref() {
        return read(PREF_FEEDS, new TypeToken<ArrayList<FeedModelOnMedia>>() {
        }.getType());
    }

    public void clearFeedCache() {
        // Clears the current list object in place, so anyone holding that list sees it empty too.
        feeds.clear();
        prefs.edit().remove(PREF_FEEDS).apply();
    }

    /**
     * Keeps the home feed, and with notify tells the screens that it changed.
     */
    public void persistFeeds(boolean save, boolean notify) {
        // Saving runs before notifying, so a listener that reads getFeedsFromPref sees the current
        // list.
        if (save) saveFeeds();
        if (notify) notifyFeedsLoaded();
    }

    public void notifyFeedsLoaded() {
        // The second flag is true only when the unread notification count is above zero.
        ListenerHub.getInstance().notifyFeedOnMediaUpdated(true, unreadNotifyCount > 0);
    }

    public void notifyFeedChanged(boolean changed, boolean hasNotify) {
        ListenerHub.getInstance().notifyFeedOnMediaUpdated(changed, hasNotify);
    }

    /**
     * A post was added or edited elsewhere: the home feed reloads from the server.
     */
    public void refreshFeed(boolean reload, boolean notify) {
        // Only a reload clears the pending new items; the listeners are told either way.
        if (reload) newFeeds.clear();
        ListenerHub.getInstance().notifyFeedOnMediaUpdated(reload, notify);
    }

    // ------------------------------------------------------------------ discoveries

    public ArrayList<ContentDiscovery> getDiscoveryCache() {
        // Reads preferences only while the in-memory list is empty, so an empty stored list is
        // read again on every call.
        if (discoveries.isEmpty()) {
            ArrayList<ContentDiscovery> stored = read(PREF_DISCOVERIES, new TypeToken<ArrayList<ContentDiscovery>>() {
            }.getType());
            // Adds into the final list, so references returned by earlier calls also see the
            // loaded items.
            discoveries.addAll(stored);
        }
        return discoveries;
    }

    public ArrayList<ContentDiscovery> getDiscoveries() {
        return getDiscoveryCache();
    }

    public ArrayList<ContentDiscovery> getContentDiscoveries() {
        return getDiscoveryCache();
    }

    public void saveDiscoveryCache() {
        // Writes whatever the in-memory list holds, including an empty list.
        prefs.edit().putString(PREF_DISCOVERIES, new Gson().toJson(discoveries)).apply();
    }

    /**
     * The discoveries of the same type as the one shown, itself included, each with its position
     * in the cache.
     */
    public ArrayList<ContentDiscovery> getRelatedDiscoveries(ContentDiscovery current) {
        ArrayList<ContentDiscovery> list = new ArrayList<>();
        ArrayList<ContentDiscovery> cache = getDiscoveryCache();
        for (int i = 0; i < cache.size(); i++) {
            ContentDiscovery discovery = cache.get(i);
            // Every cached item gets its index set, including items left out of the result, so
            // positions always match the full cache.
            discovery.setPosition(i);
            // With no current item, every discovery is returned; TextUtils.equals also matches two
            // null video types.
            if (current == null || TextUtils.equals(discovery.getVideoType(), current.getVideoType())) {
                list.add(discovery);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ notifications

    public ArrayList<NotificationModel> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<?> list) {
        // Works like setFeeds: non-notification items are dropped and null input gives an empty
        // list.
        ArrayList<NotificationModel> items = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof NotificationModel) items.add((NotificationModel) item);
            }
        }
        notifications = items;
    }

    public ArrayList<NotificationModel> getCachedNotifications() {
        if (notifications.isEmpty()) {
            // Replaces the list with the stored one only while it is empty, so a stored empty list
            // is read again next time.
            notifications = read(PREF_NOTIFICATIONS, new TypeToken<ArrayList<NotificationModel>>() {
            }.getType());
        }
        return notifications;
    }

    public void saveNotifications() {
        prefs.edit().putString(PREF_NOTIFICATIONS, new Gson().toJson(notifications)).apply();
        // Saving is what clears the changed flag.
        notificationChanged = false;
    }

    public void markNotificationRead(String rowId) {
        for (NotificationModel notification : notifications) {
            if (rowId != null && rowId.equals(notification.getBase64RowId())) {
                // A match is marked read by setting active to 0; nothing is saved until
                // saveNotifications or setNotificationChanged(true) runs.
                notification.setActive(0);
            }
        }
        // Set even when no notification matched the row id.
        notificationChanged = true;
    }

    public void setNotificationChanged(boolean changed) {
        notificationChanged = changed;
        // Passing true saves at once, and the save resets the flag, so after
        // setNotificationChanged(true) the flag reads false.
        if (changed) saveNotifications();
    }

    public void addNotificationListener(NotificationListener listener) {
        // A copy-on-write list, so a listener can remove itself from inside onNotificationChanged;
        // duplicates are not added.
        if (!notificationListeners.contains(listener)) notificationListeners.add(listener);
    }

    public void removeNotificationListener(NotificationListener listener) {
        notificationListeners.remove(listener);
    }

    public void setNotifyListener(OnTotalChangedListener listener) {
        notifyListener = listener;
    }

    public int getNotifyCount() {
        return notifyCount;
    }

    public void setNotifyCount(int count) {
        notifyCount = count;
        // Only the single total listener hears this; the notification listeners are told in
        // setUnreadNotifyCount.
        if (notifyListener != null) notifyListener.onTotalChanged(count);
    }

    /**
     * The number of new notifications the server reported: the home header shows it.
     */
    public void setNumberNotify(int count) {
        // The unread listeners are told first, then the single total listener, both with the same
        // count.
        setUnreadNotifyCount(count);
        setNotifyCount(count);
    }

    public int getUnreadNotifyCount() {
        return unreadNotifyCount;
    }

    public void setUnreadNotifyCount(int count) {
        // Stored before the listeners run, so a listener that calls getUnreadNotifyCount sees the
        // new value.
        unreadNotifyCount = count;
        for (NotificationListener listener : notificationListeners) {
            listener.onNotificationChanged(count);
        }
    }

    public void setUnreadNotifyContent(String content) {
        unreadNotifyContent = content == null ? "" : content;
    }

    // ------------------------------------------------------------------ time

    public void setDeltaTime(long delta) {
        deltaTime = delta;
    }

    public void setDeltaTimeServer(long delta) {
        deltaTime = delta;
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    public void setServerTimeOffset(long offset) {
        serverTimeOffset = offset;
    }

    public long getTimeOffset() {
        return serverTimeOffset;
    }

    /**
     * Now, by the server's clock.
     */
    public long getCurrentTime() {
        // deltaTime is taken off the device clock: with the device at 1,000,000 ms and deltaTime
        // 2,000, the result is 998,000.
        return System.currentTimeMillis() - deltaTime;
    }

    public String getTimeStamp() {
        // The server-clock time as decimal text.
        return String.valueOf(getCurrentTime());
    }

    // ------------------------------------------------------------------ actions

    /**
     * Sends a like, share or other action on a feed item to the server.
     */
    public void sendLikeAction(String url, String rowId, FeedModelOnMedia.ActionLogApp action, FeedContent content) {
        // Fire and forget: the result is only logged, and errors are not passed back to the
        // caller.
        new WSOnMedia(app).logActionApp(url, "", content, action, "", rowId, "", FeedModelOnMedia.ActionFrom.onmedia,
                new ResultCallback<String>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String error) {
                        Logger.warn(TAG, "logActionApp: " + error);
                    }

                    @Override
                    public void onResult(String code, String response) {
                        Logger.debug(TAG, "logActionApp: " + code);
                    }
                });
    }

    public void logAction(String url, String rowId, FeedModelOnMedia.ActionLogApp action, FeedContent content) {
        sendLikeAction(url, rowId, action, content);
    }

    public void logFeedAction(String url, String rowId, FeedModelOnMedia.ActionLogApp action, FeedContent content) {
        sendLikeAction(url, rowId, action, content);
    }

    /**
     * A comment that only tags the user themself, or that is empty, is not sent.
     */
    public boolean isCommentRejected(String text, ArrayList<FeedAction> actions, String myNumber) {
        // Empty or whitespace-only text is rejected.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) return true;
        if (actions != null) {
            for (FeedAction action : actions) {
                // Also rejected when myNumber already has an action with exactly this comment
                // text; a null myNumber skips this check.
                if (action != null && text.equals(action.getComment()) && action.getUserInfo() != null
                        && myNumber != null && myNumber.equals(action.getUserInfo().getMsisdn())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ tags

    /**
     * The users tagged in an input, as tags.
     */
    public static ArrayList<TagMocha> getTagsFromUsers(List<Contact> users) {
        ArrayList<TagMocha> tags = new ArrayList<>();
        // Null input gives an empty list, and null contacts are skipped.
        if (users == null) return tags;
        for (Contact user : users) {
            // The tag name is the display name with "@" in front, so a contact named An gives
            // "@An", which getTextWithTags later looks for.
            if (user != null) tags.add(new TagMocha("@" + user.getName(), user.getName(), user.getMsisdn()));
        }
        return tags;
    }

    public static ArrayList<TagMocha> getTagsFromUserInfo(List<Contact> users) {
        return getTagsFromUsers(users);
    }

    public static ArrayList<TagMocha> buildTagList(List<Contact> users) {
        return getTagsFromUsers(users);
    }

    public static ArrayList<TagMocha> toTagList(List<Contact> users) {
        return getTagsFromUsers(users);
    }

    /**
     * Tags as the server takes them: a JSON array of {tag_name, name, msisdn}.
     */
    public static String convertTagsToJson(ArrayList<TagMocha> tags) {
        JSONArray array = new JSONArray();
        if (tags != null) {
            for (TagMocha tag : tags) {
                // Errors are caught per tag, so a bad or null tag is skipped and the rest still go
                // out; a null list gives "[]".
                try {
                    JSONObject item = new JSONObject();
                    item.put("tag_name", tag.getTagName());
                    item.put("name", tag.getName());
                    item.put("msisdn", tag.getMsisdn());
                    array.put(item);
                } catch (Exception e) {
                    Logger.error(TAG, "convertTagsToJson", e);
                }
            }
        }
        return array.toString();
    }

    public static String getTagsString(ArrayList<TagMocha> tags) {
        return convertTagsToJson(tags);
    }

    public static String tagsToString(ArrayList<TagMocha> tags) {
        return convertTagsToJson(tags);
    }

    public static String toTagString(ArrayList<TagMocha> tags) {
        return convertTagsToJson(tags);
    }

    public static ArrayList<String> getMsisdnList(List<Contact> users) {
        ArrayList<String> numbers = new ArrayList<>();
        if (users == null) return numbers;
        for (Contact user : users) {
            // Contacts without a number are skipped, so the result can be shorter than the input.
            if (user != null && !TextUtils.isEmpty(user.getMsisdn())) numbers.add(user.getMsisdn());
        }
        return numbers;
    }

    public static String joinMsisdn(List<String> numbers) {
        // For ["1", "2"] the result is "1,2"; null gives "".
        return numbers == null ? "" : TextUtils.join(",", numbers);
    }

    /**
     * The text as shown: each tag written as the tagged person's name (or contact name).
     */
    public static String getTextWithTags(String text, ArrayList<TagMocha> tags) {
        // Null text gives "", and null tags return the text unchanged.
        if (text == null) return "";
        String result = text;
        if (tags != null) {
            for (TagMocha tag : tags) {
                // Tags without a tag name are skipped, because replacing an empty target would
                // insert the name between every character.
                if (tag == null || TextUtils.isEmpty(tag.getTagName())) continue;
                // The contact name is used over the tag's own name when it is set.
                String name = !TextUtils.isEmpty(tag.getContactName()) ? tag.getContactName() : tag.getName();
                // String.replace changes every occurrence, one tag at a time in list order. An
                // earlier tag that is a prefix of a later one rewrites it first: with "@An" mapped
                // to "Bo" placed before "@Anh", the text "@Anh" becomes "Boh".
                if (name != null) result = result.replace(tag.getTagName(), name);
            }
        }
        return result;
    }

    public static String buildStatusText(String text, ArrayList<TagMocha> tags) {
        return getTextWithTags(text, tags);
    }

    public static String getStatusText(String text, ArrayList<TagMocha> tags) {
        return getTextWithTags(text, tags);
    }

    public static String buildCommentText(String text, ArrayList<TagMocha> tags) {
        return getTextWithTags(text, tags);
    }

    public interface NotificationListener {
        void onNotificationChanged(int count);
    }

    public interface OnTotalChangedListener {
        void onTotalChanged(int total);
    }
}
