/*
 * Keeps one shared registry of callback lists, one list per kind of event, and passes each event
 * to every listener in the matching list, on the thread that calls the notify method. Components
 * get the single instance from getInstance, register with an add method and unregister with the
 * matching remove. Producers call a notify method, which loops over the list and calls one
 * callback method on each listener. Several lists carry more than one event: the presence list
 * gets four different callbacks, and the profile and sticky-banner lists get three each.
 * onTabConfigChanged also reloads the home tabs and removes disabled tabs from favorites.
 */
package com.jalrolix.mocha.helper;

import app.chat.home.BannerListener;
import app.chat.home.StickyBannerListener;
import app.listener.CallbackMarker;
import app.listener.DismissListener;
import app.listener.FeedListener;
import app.listener.FeedMarker;
import app.listener.NetworkListener;
import app.listener.PagingListener;
import app.listener.ReadyListener;
import app.listener.RefreshListener;
import app.listener.RetryListener;
import app.listener.SyncRequestListener;
import app.listener.TagMarker;
import app.listener.UrlActionListener;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.network.file.DownloadListener;
import com.jalrolix.mocha.network.file.FileDownloadRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerHub {
    private static final String TAG = "w";
    /**
     * Created on the first call to getInstance and kept in this static field, so every later
     * caller shares the same lists.
     */
    private static ListenerHub instance;

    /**
     * The constructor leaves this list null and addAppListener creates it on first use, so
     * notifyAppBackground and removeAppListener check for null before using it.
     */
    private CopyOnWriteArrayList<ReadyListener> appListeners;
    /**
     * One list serves four events: notifyPresenceChanged, notifyContactsChanged,
     * notifyContactListInitComplete and notifyRosterChanged each call a different PagingListener
     * method on it.
     */
    private CopyOnWriteArrayList<PagingListener> presenceListeners;
    /**
     * Receives three events, each through a different UrlActionListener method:
     * notifyFacebookChanged, notifyAvatarChanged and notifyCoverChanged.
     */
    private CopyOnWriteArrayList<UrlActionListener> profileListeners;
    /**
     * Filled through three add/remove pairs (load, plain and sync-request), which all reach the
     * same list, and notified by notifyLoadDataCompleted.
     */
    private CopyOnWriteArrayList<SyncRequestListener> loadListeners;
    private CopyOnWriteArrayList<NetworkListener> contactsListeners;
    private CopyOnWriteArrayList<CallbackMarker> feedPostListeners;
    private CopyOnWriteArrayList<BannerListener> bannerListeners;
    private CopyOnWriteArrayList<TagMarker> coverListeners;
    /**
     * Serves two events: notifyFeedOnMediaUpdated calls onFeedToggled and notifyFeedPosted calls
     * onFeedOpened.
     */
    private CopyOnWriteArrayList<FeedListener> feedOnMediaListeners;
    private CopyOnWriteArrayList<FeedMarker> avatarListeners;
    /**
     * Receives the completion, error and progress callbacks for file downloads.
     */
    private CopyOnWriteArrayList<DownloadListener> fileListeners;
    private CopyOnWriteArrayList<RefreshListener> updateListeners;
    private CopyOnWriteArrayList<DismissListener> dataListeners;
    /**
     * Serves three events: the home header background change, the sticky banner config change and
     * the tab config change.
     */
    private CopyOnWriteArrayList<StickyBannerListener> stickyBannerListeners;
    private CopyOnWriteArrayList<ContactPrefixHelper.MembersCallback> prefixListeners;
    private CopyOnWriteArrayList<RetryListener> loginAnonymousListeners;

    /**
     * Creates every list except appListeners here, so the add and remove methods for those lists
     * can call contains without a null check.
     */
    private ListenerHub() {
        presenceListeners = new CopyOnWriteArrayList<>();
        profileListeners = new CopyOnWriteArrayList<>();
        loadListeners = new CopyOnWriteArrayList<>();
        contactsListeners = new CopyOnWriteArrayList<>();
        feedPostListeners = new CopyOnWriteArrayList<>();
        bannerListeners = new CopyOnWriteArrayList<>();
        coverListeners = new CopyOnWriteArrayList<>();
        feedOnMediaListeners = new CopyOnWriteArrayList<>();
        avatarListeners = new CopyOnWriteArrayList<>();
        fileListeners = new CopyOnWriteArrayList<>();
        updateListeners = new CopyOnWriteArrayList<>();
        dataListeners = new CopyOnWriteArrayList<>();
        stickyBannerListeners = new CopyOnWriteArrayList<>();
        prefixListeners = new CopyOnWriteArrayList<>();
        loginAnonymousListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Synchronized so that two threads calling for the first time at once cannot each build a
     * separate hub with its own lists.
     */
    public static synchronized ListenerHub getInstance() {
        if (instance == null) {
            instance = new ListenerHub();
        }
        return instance;
    }

    /**
     * The for-each loop walks a snapshot of the CopyOnWriteArrayList, so a listener that removes
     * itself inside onComplete causes no ConcurrentModificationException and still receives this
     * call.
     */
    public void notifyFileChanged(FileDownloadRequest request) {
        if (fileListeners != null && !fileListeners.isEmpty()) {
            for (DownloadListener l : fileListeners) {
                l.onComplete(request);
            }
        }
    }

    /**
     * Passes the code and message through unchanged to every download listener. An empty list
     * skips the loop and logs nothing.
     */
    public void notifyFileError(FileDownloadRequest request, int errorCode, String errorMessage) {
        if (fileListeners != null && !fileListeners.isEmpty()) {
            for (DownloadListener l : fileListeners) {
                l.onError(request, errorCode, errorMessage);
            }
        }
    }

    /**
     * Passes the counts through as given: downloaded=512 and total=2048 reach every listener as
     * those two numbers, with no percentage worked out here.
     */
    public void notifyFileProgress(FileDownloadRequest request, long downloaded, long total, int check) {
        if (fileListeners != null && !fileListeners.isEmpty()) {
            for (DownloadListener l : fileListeners) {
                l.onProgress(request, downloaded, total, check);
            }
        }
    }

    /**
     * The contains check before add keeps a listener, compared by equals, in the list at most
     * once. A component that registers twice still gets one callback per event.
     */
    public void addBannerListener(BannerListener listener) {
        if (!bannerListeners.contains(listener)) {
            bannerListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeBannerListener(BannerListener listener) {
        if (bannerListeners.contains(listener)) {
            bannerListeners.remove(listener);
        }
    }

    /**
     * Unlike most of the add methods, this one returns early for null, so a null entry can never
     * be stored in this list.
     */
    public void addCoverListener(TagMarker listener) {
        if (listener == null) {
            return;
        }
        if (!coverListeners.contains(listener)) {
            coverListeners.add(listener);
        }
    }

    /**
     * Null is ignored here as well, which matches addCoverListener.
     */
    public void removeCoverListener(TagMarker listener) {
        if (listener == null) {
            return;
        }
        if (coverListeners.contains(listener)) {
            coverListeners.remove(listener);
        }
    }

    public void addStickyBannerListener(StickyBannerListener listener) {
        if (!stickyBannerListeners.contains(listener)) {
            stickyBannerListeners.add(listener);
        }
    }

    public void removeStickyBannerListener(StickyBannerListener listener) {
        if (stickyBannerListeners.contains(listener)) {
            stickyBannerListeners.remove(listener);
        }
    }

    /**
     * Calls onReadyState on each app listener. Until addAppListener has run once, the list is null
     * and the method returns without calling anything.
     */
    public void notifyAppBackground() {
        if (appListeners == null) {
            return;
        }
        for (ReadyListener listener : appListeners) {
            listener.onReadyState();
        }
    }

    public void addPresenceListener(PagingListener listener) {
        if (!presenceListeners.contains(listener)) {
            presenceListeners.add(listener);
        }
    }

    public void removePresenceListener(PagingListener listener) {
        if (presenceListeners.contains(listener)) {
            presenceListeners.remove(listener);
        }
    }

    /**
     * Download listeners added here receive the three notifyFile methods.
     */
    public void addFileListener(DownloadListener listener) {
        if (!fileListeners.contains(listener)) {
            fileListeners.add(listener);
        }
    }

    public void removeFileListener(DownloadListener listener) {
        if (fileListeners.contains(listener)) {
            fileListeners.remove(listener);
        }
    }

    public void addAvatarListener(FeedMarker listener) {
        if (!avatarListeners.contains(listener)) {
            avatarListeners.add(listener);
        }
    }

    public void removeAvatarListener(FeedMarker listener) {
        if (avatarListeners.contains(listener)) {
            avatarListeners.remove(listener);
        }
    }

    public void addContactsListener(NetworkListener listener) {
        if (!contactsListeners.contains(listener)) {
            contactsListeners.add(listener);
        }
    }

    public void removeContactsListener(NetworkListener listener) {
        if (contactsListeners.contains(listener)) {
            contactsListeners.remove(listener);
        }
    }

    public void addLoadListener(SyncRequestListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    public void removeLoadListener(SyncRequestListener listener) {
        if (loadListeners.contains(listener)) {
            loadListeners.remove(listener);
        }
    }

    /**
     * Another name for addLoadListener. The listener goes into the same loadListeners list.
     */
    public void addListener(SyncRequestListener listener) {
        addLoadListener(listener);
    }

    public void removeListener(SyncRequestListener listener) {
        removeLoadListener(listener);
    }

    /**
     * A third name for addLoadListener. Registering one listener through two of these names still
     * stores it once, because of the contains check.
     */
    public void addSyncRequestListener(SyncRequestListener listener) {
        addLoadListener(listener);
    }

    public void removeSyncRequestListener(SyncRequestListener listener) {
        removeLoadListener(listener);
    }

    public void addLoginAnonymousListener(RetryListener listener) {
        if (!loginAnonymousListeners.contains(listener)) {
            loginAnonymousListeners.add(listener);
        }
    }

    public void removeLoginAnonymousListener(RetryListener listener) {
        if (loginAnonymousListeners.contains(listener)) {
            loginAnonymousListeners.remove(listener);
        }
    }

    public void addFeedOnMediaListener(FeedListener listener) {
        if (!feedOnMediaListeners.contains(listener)) {
            feedOnMediaListeners.add(listener);
        }
    }

    public void removeFeedOnMediaListener(FeedListener listener) {
        if (feedOnMediaListeners.contains(listener)) {
            feedOnMediaListeners.remove(listener);
        }
    }

    public void addFeedPostListener(CallbackMarker listener) {
        if (!feedPostListeners.contains(listener)) {
            feedPostListeners.add(listener);
        }
    }

    public void removeFeedPostListener(CallbackMarker listener) {
        if (feedPostListeners.contains(listener)) {
            feedPostListeners.remove(listener);
        }
    }

    public void addProfileListener(UrlActionListener listener) {
        if (!profileListeners.contains(listener)) {
            profileListeners.add(listener);
        }
    }

    public void removeProfileListener(UrlActionListener listener) {
        if (profileListeners.contains(listener)) {
            profileListeners.remove(listener);
        }
    }

    /**
     * Creates the list on first registration and then uses the same contains-then-add rule as the
     * other lists.
     */
    public void addAppListener(ReadyListener listener) {
        if (appListeners == null) {
            appListeners = new CopyOnWriteArrayList<>();
        }
        if (!appListeners.contains(listener)) {
            appListeners.add(listener);
        }
    }

    /**
     * Skips the contains check. CopyOnWriteArrayList.remove does nothing when the listener is
     * absent, so the result is the same.
     */
    public void removeAppListener(ReadyListener listener) {
        if (appListeners == null) {
            return;
        }
        appListeners.remove(listener);
    }

    public void addPrefixListener(ContactPrefixHelper.MembersCallback listener) {
        if (!prefixListeners.contains(listener)) {
            prefixListeners.add(listener);
        }
    }

    public void removePrefixListener(ContactPrefixHelper.MembersCallback listener) {
        if (prefixListeners.contains(listener)) {
            prefixListeners.remove(listener);
        }
    }

    public void addDataListener(DismissListener listener) {
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void removeDataListener(DismissListener listener) {
        if (dataListeners.contains(listener)) {
            dataListeners.remove(listener);
        }
    }

    /**
     * Returns early when the list is null or empty, and logs nothing.
     */
    public void notifyUpdateListeners() {
        if (updateListeners == null || updateListeners.isEmpty()) {
            return;
        }
        for (RefreshListener listener : updateListeners) {
            listener.onDataRefreshed();
        }
    }

    /**
     * Every listener receives the same HashSet object, so a change one listener makes to the set
     * is seen by the listeners called after it.
     */
    public void notifyPrefixListUpdated(HashSet<ThreadModel> threadHashSet) {
        if (prefixListeners != null && !prefixListeners.isEmpty()) {
            for (ContactPrefixHelper.MembersCallback l : prefixListeners) {
                l.onMembersChanged(threadHashSet);
            }
        } else {
            // When the list is empty, only a debug line is written and the event is dropped. It is
            // not queued for listeners that register later.
            Logger.debug(TAG, "no listener for mPrefixUpdateListThread");
        }
    }

    /**
     * Calls onSyncRequested on every listener added through any of the three load/sync add
     * methods.
     */
    public void notifyLoadDataCompleted() {
        if (loadListeners != null && !loadListeners.isEmpty()) {
            for (SyncRequestListener l : loadListeners) {
                l.onSyncRequested();
            }
        } else {
            Logger.debug(TAG, "no listener for load data complate");
        }
    }

    /**
     * Logs an empty listener list at error level, while the other notify methods use debug.
     */
    public void notifyLoginAnonymous() {
        if (loginAnonymousListeners != null && !loginAnonymousListeners.isEmpty()) {
            for (RetryListener l : loginAnonymousListeners) {
                l.onRetry();
            }
        } else {
            Logger.error(TAG, "no listener for mLoginAnonymousListener");
        }
    }

    /**
     * Calls onDismissed on each data listener and logs nothing when none are registered.
     */
    public void notifyDataLoadCompleted() {
        if (dataListeners != null && !dataListeners.isEmpty()) {
            for (DismissListener l : dataListeners) {
                l.onDismissed();
            }
        }
    }

    /**
     * The first of three sticky-banner events. Each one calls a different StickyBannerListener
     * method.
     */
    public void notifyStickyBannerHomeChanged() {
        if (stickyBannerListeners != null && !stickyBannerListeners.isEmpty()) {
            for (StickyBannerListener l : stickyBannerListeners) {
                l.onConfigBackgroundHeaderHomeChange();
            }
        } else {
            Logger.debug(TAG, "no listener for onConfigBackgroundHeaderHomeChange");
        }
    }

    /**
     * Delivers the contacts-loaded event as onNetworkChanged on each contacts listener.
     */
    public void notifyContactsLoaded() {
        if (contactsListeners != null && !contactsListeners.isEmpty()) {
            for (NetworkListener l : contactsListeners) {
                l.onNetworkChanged();
            }
        } else {
            Logger.debug(TAG, "no listener for load data complate");
        }
    }

    /**
     * Hands the same ArrayList object to each presence listener through onPageLoaded.
     */
    public void notifyPresenceChanged(ArrayList<Contact> list) {
        if (presenceListeners != null && !presenceListeners.isEmpty()) {
            for (PagingListener l : presenceListeners) {
                l.onPageLoaded(list);
            }
        } else {
            Logger.debug(TAG, "no listener for presence changed");
        }
    }

    /**
     * Passes phone, image path and status unchanged to onAttachmentAdded on each profile listener.
     */
    public void notifyFacebookChanged(String phone, String pathImage, int status) {
        if (profileListeners != null && !profileListeners.isEmpty()) {
            for (UrlActionListener l : profileListeners) {
                l.onAttachmentAdded(phone, pathImage, status);
            }
        } else {
            Logger.debug(TAG, "no listener for onRequestFacebook changed");
        }
    }

    /**
     * The avatar path reaches profile listeners through onUrlCopied. It does not use
     * avatarListeners.
     */
    public void notifyAvatarChanged(String path) {
        if (profileListeners != null && !profileListeners.isEmpty()) {
            for (UrlActionListener l : profileListeners) {
                l.onUrlCopied(path);
            }
        } else {
            Logger.debug(TAG, "no listener for onAvatar changed");
        }
    }

    /**
     * Every banner listener receives the same ArrayList object.
     */
    public void notifyBannerChanged(ArrayList<BannerMocha> list) {
        if (bannerListeners != null && !bannerListeners.isEmpty()) {
            for (BannerListener l : bannerListeners) {
                l.onBannerChanged(list);
            }
        } else {
            Logger.debug(TAG, "no listener for onConfigBannerChanged");
        }
    }

    public void notifyStickyBannerChanged() {
        if (stickyBannerListeners != null && !stickyBannerListeners.isEmpty()) {
            for (StickyBannerListener l : stickyBannerListeners) {
                l.onConfigStickyBannerChanged();
            }
        } else {
            Logger.debug(TAG, "no listener for onConfigStickyBannerChanged");
        }
    }

    /**
     * Runs in a fixed order: loadTabs runs first, then sticky-banner listeners get
     * onConfigTabChange, then hideDisabledTabs removes disabled tabs from favorites. Listeners are
     * called after the reload and before the removals.
     */
    public void onTabConfigChanged(ApplicationController app) {
        HomeTabManager.getInstance(app).loadTabs();
        if (stickyBannerListeners != null && !stickyBannerListeners.isEmpty()) {
            for (StickyBannerListener l : stickyBannerListeners) {
                l.onConfigTabChange();
            }
        } else {
            Logger.debug(TAG, "no listener for onConfigTabChanged");
        }
        hideDisabledTabs(app);
    }


    /**
     * Makes eight separate checks, one per tab type, against the current settings. Each disabled
     * type is removed from favorites through FavoriteHelper, and enabled types are left alone. For
     * example, with video and music disabled, only those two tabs are removed.
     */
    private void hideDisabledTabs(ApplicationController app) {
        if (!app.getSettingBusiness().isEnableTabVideo()) {
            FavoriteHelper.removeTab(FavoriteHelper.getTab(HomeTabManager.TabType.tab_video), app);
        }
        if (!app.getSettingBusiness().isEnableTabMovie()) {
            FavoriteHelper.removeTab(FavoriteHelper.getTab(HomeTabManager.TabType.tab_movie), app);
        }
        if (!app.getSettingBusiness().isEnableTabMusic()) {
            FavoriteHelper.removeTab(FavoriteHelper.getTab(HomeTabManager.TabType.tab_music), app);
        }
        if (!app.getSettingBusiness().isEnableTabNews()) {
            FavoriteHelper.removeTab(FavoriteHelper.getTab(HomeTabManager.TabType.tab_news), app);
        }
        if (!app.getSettingBusiness().isEnableTabStranger()) {
            FavoriteHelper.removeTab(FavoriteHelper.getTab(HomeTabManager.TabType.tab_stranger), app);
        }
        if (!app.getSettingBusiness().isEnableTabHot()) {
            FavoriteHelper.removeTab(FavoriteHelper.getTab(HomeTabManager.TabType.tab_hot), app);
        }
        if (!app.getSettingBusiness().isEnableTabTiins()) {
            FavoriteHelper.removeTab(FavoriteHelper.getTab(HomeTabManager.TabType.tab_tiins), app);
        }
        if (!app.getSettingBusiness().isEnableTabLoyalty()) {
            FavoriteHelper.removeTab(FavoriteHelper.getTab(HomeTabManager.TabType.tab_loyalty), app);
        }
    }

    /**
     * Presence listeners learn of a contacts change through onLoadStarted.
     */
    public void notifyContactsChanged() {
        if (presenceListeners != null && !presenceListeners.isEmpty()) {
            for (PagingListener l : presenceListeners) {
                l.onLoadStarted();
            }
        } else {
            Logger.debug(TAG, "no listener for contacts changed");
        }
    }

    /**
     * Logs the path at debug level before dispatch, even when no profile listener is registered to
     * receive onUrlOpened.
     */
    public void notifyCoverChanged(String path) {
        Logger.debug(TAG, "onCoverChange=" + path);
        if (profileListeners != null && !profileListeners.isEmpty()) {
            for (UrlActionListener l : profileListeners) {
                l.onUrlOpened(path);
            }
        } else {
            Logger.debug(TAG, "no listener for onCoverChange");
        }
    }

    /**
     * Passes both flags unchanged to onFeedToggled on each feed listener.
     */
    public void notifyFeedOnMediaUpdated(boolean isOffChange, boolean hasNoti) {
        if (feedOnMediaListeners != null && !feedOnMediaListeners.isEmpty()) {
            for (FeedListener l : feedOnMediaListeners) {
                l.onFeedToggled(isOffChange, hasNoti);
            }
        } else {
            Logger.debug(TAG, "no listener for onNotifyFeedOnMedia");
        }
    }

    /**
     * Sends the posted entry to feedOnMediaListeners through onFeedOpened, passing the same object
     * to each listener.
     */
    public void notifyFeedPosted(FeedModelOnMedia entry) {
        if (feedOnMediaListeners != null && !feedOnMediaListeners.isEmpty()) {
            for (FeedListener l : feedOnMediaListeners) {
                l.onFeedOpened(entry);
            }
        } else {
            Logger.debug(TAG, "no listener for onPostFeedSuccess");
        }
    }

    /**
     * Passes the int type unchanged to onPageChanged on each presence listener.
     */
    public void notifyContactListInitComplete(int type) {
        if (presenceListeners != null && !presenceListeners.isEmpty()) {
            for (PagingListener l : presenceListeners) {
                l.onPageChanged(type);
            }
        } else {
            Logger.debug(TAG, "no listener for initContactListComplate");
        }
    }

    /**
     * Presence listeners learn of a roster change through onLoadFailed.
     */
    public void notifyRosterChanged() {
        if (presenceListeners != null && !presenceListeners.isEmpty()) {
            for (PagingListener l : presenceListeners) {
                l.onLoadFailed();
            }
        } else {
            Logger.debug(TAG, "no listener for roster changed");
        }
    }

}
