/*
 * Sets up the whole app process in onCreate: it builds the dependency component, registers system
 * receivers, creates each manager object once and hands them out through getters, many of which
 * return the same field. Stored data is loaded on background threads, and isDataReady reports
 * readiness by asking the contact, chat and number managers. Token login waits for that readiness:
 * connectByToken defers to DataWaitThread, then connectByTokenWhenDataLoaded starts one connect
 * thread guarded by a static flag and retries through autoReconnect. Notifications go through
 * notifyWrapper, which on Android O and later builds channels whose ids come from a time-stamped
 * cache.
 */
package com.jalrolix.mocha.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import app.chat.AppSession;
import app.chat.AppSettings;
import app.chat.AppStateManager;
import app.chat.AvatarManager;
import app.chat.BadgeManager;
import app.chat.CallHistoryManager;
import app.chat.CallManager;
import app.chat.ChatManager;
import base.core.app.business.ConfigManager;
import app.chat.ContactDataManager;
import app.chat.ContactManager;
import app.chat.LockSettingsStore;
import app.chat.MediaTransferManager;
import base.core.app.business.MessageManager;
import app.chat.MusicRoomManager;
import app.chat.NumberList;
import app.chat.ProfileImageManager;
import app.chat.SessionManager;
import app.chat.SettingBusiness;
import app.chat.StickerCollectionManager;
import app.chat.StrangerManager;
import app.chat.KeengUserBusiness;
import api.callback.ConfigService;
import app.api.util.CacheManager;
import app.api.util.LocaleHelper;
import app.api.util.network.VideoTabNotifier;
import app.database.dao.DatabaseHelper;
import app.di.component.AppComponent;
import app.di.component.AppModule;
import app.di.component.AppComponentImpl;
import base.core.app.listener.DialogListeners;
import app.listener.IndexSelectListener;
import app.music.player.MusicPlayer;
import app.util.ListUtils;
import app.util.Logger;
import app.xmpp.XmppManager;
import core.AppConfig;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.broadcast.AlarmReceiver;
import com.jalrolix.mocha.broadcast.HeadsetPlugReceiver;
import com.jalrolix.mocha.broadcast.MiniReceiver;
import com.jalrolix.mocha.broadcast.MySMSBroadcastReceiver;
import com.jalrolix.mocha.broadcast.NetworkReceiver;
import com.jalrolix.mocha.broadcast.SmsContentObserver;
import com.jalrolix.mocha.fragment.contact.HomeContactFragment;
import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.CrashHandler;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.SignalStrengthHelper;
import com.jalrolix.mocha.helper.StartupHelper;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.bplus.SmsReceiveQueue;
import com.jalrolix.mocha.module.backup2.BackupHelper;
import com.jalrolix.mocha.ui.scroll.RecyclerScrollHelper;
import com.jalrolix.mocha.ui.scroll.ScrollHomeHelper;
import com.jalrolix.mocha.util.contactintergation.AccountHelper;

import java.io.File;

import javax.inject.Inject;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementing WorkManager's Configuration.Provider means the WorkManager.getInstance call in
 * onCreate takes its setup from getWorkManagerConfiguration.
 */
public class ApplicationController extends Application implements androidx.work.Configuration.Provider {

    private static final String TAG = ApplicationController.class.getSimpleName();
    /**
     * Assigned as the first step of onCreate, so every static accessor returns null until the
     * platform has created this object.
     */
    private static ApplicationController instance;
    /**
     * Static guard shared by all connect threads. It is set true just before a connect thread
     * starts and reset inside that thread before autoReconnect runs, so a second
     * connectByTokenWhenDataLoaded call made while a connect is in flight only logs and returns.
     */
    private static boolean reconnectThreadRunning = false;
    /**
     * Android reads this as milliseconds, starting with a delay: wait 300, vibrate 200, pause 100,
     * vibrate 10.
     */
    private final static long VIBRATION_PATTERN[] = {300L, 200L, 100L, 10L};
    /**
     * All-zero pattern passed to setVibrationPattern when vibration is off, so the channel always
     * gets an array of the same length.
     */
    private final static long NO_VIBRATION_PATTERN[] = {0L, 0L, 0L, 0L};
    private SharedPreferences sharedPreferences;
    private AlarmReceiver alarmReceiver;
    private InitDataThread initDataThread;
    private LoadDataAfterLoginThread loadDataThread;
    /**
     * Filled by analyticsHelper.inject(this) in onCreate and null before that call.
     */
    @Inject
    VideoTabNotifier injectedBusiness;
    @Inject
    ConfigService injectedHelper;
    /**
     * Holds the DataWaitThread while it polls for data. A non-null value stops reconnectIfNeeded
     * and connectByToken from starting a second waiter; the waiter clears it before connecting.
     */
    private Thread reconnectThread;
    private IndexSelectListener notificationListener;
    private XmppManager xmppManager;
    private PhoneNumberUtil phoneNumberUtil;
    /**
     * Not built on its own: the connect paths overwrite it with getAccountBusinessSafe(), which
     * returns appConfig, so it ends up the same SessionManager.
     */
    private SessionManager accountBusiness;
    private ProfileImageManager callBusiness;
    private ChatManager threadManager;
    private StickerCollectionManager appStateBusiness;
    private SessionManager appConfig;
    private AvatarManager cacheManager;
    private DatabaseHelper database;
    private NumberList dataBusiness;
    private SettingBusiness settingBusiness;
    private ContactManager contactBusiness;
    private ContactDataManager serverBusiness;
    private LockSettingsStore xmppHelper;
    private HeadsetPlugReceiver headsetReceiver;
    private PowerManager.WakeLock wakeLock = null;
    private MusicRoomManager preferenceBusiness;
    /**
     * Returned by both getAccountBusiness and getAppStateManager; reconnectIfNeeded reads its
     * isBackground flag to decide whether to connect now or wait.
     */
    private AppStateManager networkBusiness;
    private MusicPlayer gsmBusiness;
    private KeengUserBusiness voipBusiness;
    private AppSession friendBusiness;
    private CallManager mediaBusiness;
    private MediaTransferManager moduleBusiness;
    private StrangerManager statusBusiness;
    private FirebaseAnalytics firebaseAnalytics;
    private AppComponent analyticsHelper;
    AppEventsLogger appEventsLogger;
    GoogleApiClient googleApiClient;
    MySMSBroadcastReceiver smsOtpReceiver;
    boolean smsOtpRegistered;
    /**
     * Changed only through setDataReady and read only by isDataReadyFlag; isDataReady does not
     * look at it.
     */
    private boolean dataReady = false;
    private double screenDensity = 1.0;
    private Resources appResources;
    /**
     * Set by initScreenSize as the smaller display side regardless of orientation, with
     * screenLongSide holding the larger one.
     */
    private int screenShortSide;
    private int screenLongSide;
    /**
     * Starts as "auto" and only changes through setCurrentLanguage; getCurrentLanguage turns a
     * null value into an empty string.
     */
    private String currentLanguage = "auto";
    private MessageManager messageManager;

    private boolean loadingData = false;
    private boolean dialogShown = false;
    private boolean notificationPaused = false;
    private boolean forceUpdate = false;
    private boolean syncing = false;
    private BaseSlidingFragmentActivity currentActivity = null;
    private int unreadCount = 0;
    private int badgeCount = 0;
    private ImageLoader imageLoader;
    /**
     * Remembers the needCheckNetwork value from the latest connectByToken call, so DataWaitThread
     * can pass it on after it has waited for data.
     */
    private boolean autoConnect = true;
    /**
     * Counts connect attempts that ended unauthenticated. autoReconnect raises it after each
     * failure and resets it to 0 once it sees an authenticated session.
     */
    private int reconnectCount = 0;
    private SmsReceiveQueue contactLoader;
    private SmsContentObserver smsObserver;
    private NotificationManager notificationManager;
    private int actionBarHeight;
    private Gson gson;
    /**
     * Glide transformation built in onCreate with getActionBarHeight() as the corner radius and no
     * margin; it is returned by two getters.
     */
    private RoundedCornersTransformation imageCache;
    private ContactReloadThread reloadContactThread;
    private boolean firstInstall = false;

    /**
     * Connects at once only when the app is in the foreground and data is ready. Otherwise it
     * starts a single DataWaitThread, and once data is ready that thread calls
     * connectByTokenWhenDataLoaded directly, even if the app is still in the background by then.
     */
    private void reconnectIfNeeded() {
        if (getAccountBusiness().isBackground() || !isDataReady()) {
            Logger.debug(TAG, "app is background --> not reconnect: " + getAccountBusiness().isBackground() + " isDataReady: " + isDataReady());
            if (reconnectThread == null) {
                reconnectThread = new DataWaitThread();
                reconnectThread.setDaemon(true);
                reconnectThread.start();
            }
        } else {
            Logger.debug(TAG, "app is foreground --> call reconnect ");
            // chi connectbyToken khi app o foreground va data ready
            connectByToken();
        }
    }

    /**
     * Runs on the connect thread after each attempt. With auto sync on, failures retry while the
     * counter stays below 6: the first failure makes it 1 and retries, the fifth makes it 5 and
     * retries, the sixth makes it 6 and stops. That gives at most five retries after the first
     * attempt until a success resets the count.
     */
    private void autoReconnect(boolean needCheckNetwork) {
        xmppManager = getXmppManager();
        accountBusiness = getAccountBusinessSafe();
        if (xmppManager == null || !xmppManager.isAuthenticated2()) {
            reconnectCount++;
            if (accountBusiness.isAutoSyncEnabled() && reconnectCount < 6) {
                // A null manager still raises the counter but never retries, because there is
                // nothing to call connectByToken on.
                if (xmppManager != null && !xmppManager.isAuthenticated2()) {
                    try {
                        // Short pause before calling connectByToken again, which by now can pass
                        // the reconnectThreadRunning guard because the thread has already cleared
                        // it.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                    Logger.logImportant(TAG, "AutoReconnect reconnect : " + reconnectCount, true);
                    connectByToken(needCheckNetwork);
                }
            }
        } else {
            // neu connect thanh cong thi count lay gia tri mac dinh
            reconnectCount = 0;
        }
    }

    /**
     * Compares the stored "pref_app_version" with a fixed current value of 14. A missing value
     * (-1) only stores 14. Any different stored value runs the upgrade steps, each gated by a
     * threshold on the old value, and then stores 14 so they do not run again. Example: a stored
     * 13 is below 22, 1028 and 149 and not above 1218, so it clears the image disk cache both
     * ways, sets the force-config flag, deletes all accounts and reloads messages.
     */
    private void checkVersionCode() {
        int oldVerCode = 0;
        int currentVersion = 14;
        oldVerCode = sharedPreferences.getInt("pref_app_version", -1);
        Logger.info(TAG, "checkVersionCode oldVersion = " + oldVerCode + " ; currentVersion = " + currentVersion);
        if (oldVerCode == -1) {
            sharedPreferences.edit().putInt("pref_app_version",
                    currentVersion).apply();
        } else if (oldVerCode != currentVersion) {
            //code => upgrade old
            if (oldVerCode < 18 || oldVerCode < 22) {
                // Passes -1 to clearDiskCacheOnThread, and the next check also calls
                // clearDiskCache, so an old value below 22 reaches both calls.
                ImageLoader.getInstance(getApplicationContext()).clearDiskCacheOnThread(-1);
            }
            if (oldVerCode < 19 || oldVerCode < 1028) {
                Logger.info(TAG, "clearDiskCacheBackgroundDefault");
                ImageLoader.getInstance(getApplicationContext()).clearDiskCache();
            }
            if (oldVerCode < 149) {
                sharedPreferences.edit().putBoolean("PREF_FORCE_GET_CONFIG_NOT_DONE", true).apply();
            }

            // InitDataThread calls setReady(false) after this method returns, so on that path this
            // true does not last.
            settingBusiness.setReady(true);
            sharedPreferences.edit().putInt("pref_app_version",
                    currentVersion).apply();
            // Only an account that holds a user secret and is not anonymous has
            // FIREBASE_PROPERTY_SEND_SERVER reset to false.
            if (appConfig != null && appConfig.hasUserSecret()
                    && !appConfig.isAnonymousLogin()) {
                sharedPreferences.edit().putBoolean("FIREBASE_PROPERTY_SEND_SERVER", false).apply();
            }
            if (oldVerCode <= 1218) {
                AccountHelper.getInstance(ApplicationController.this).deleteAllAccounts();
            }
            // Uses the dialog listener as a progress callback: onCancel marks the start of the
            // reload and sets loadingData, and onConfirm clears it and tells ListenerHub listeners
            // that loading finished, which is what isLoadingData reports meanwhile.
            threadManager.reloadMessagesFromXml(new DialogListeners.OnConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    Logger.info(TAG, "onLoadAllDone");
                    loadingData = false;
                    ListenerHub.getInstance().notifyDataLoadCompleted();
                }

                @Override
                public void onCancel() {
                    Logger.info(TAG, "onStartLoadData");
                    loadingData = true;
                }
            });

            // An already authenticated session reports the upgrade to the server at once with the
            // AFTER_UPDATE mode. Otherwise the manager, created here if missing, is flagged for
            // first-time login so the next login is handled that way.
            if (xmppManager != null && xmppManager.isAuthenticated2()) {
                xmppManager.sendClientInfo("token", true, XmppManager.LoginMode.AFTER_UPDATE.VALUE);
            } else {
                if (xmppManager == null) {
                    xmppManager = new XmppManager(this);
                }
                xmppManager.setFirstTimeLogin(true);
            }
        }
    }

    /**
     * Runs on InitDataThread before anything is read from storage. Settings go first, and
     * contacts-loaded listeners are notified right after that, before contacts are initialised.
     * Storage, server data, chat, contacts and the remaining managers follow in this order.
     */
    private void initBusiness() {
        settingBusiness.init();
        ListenerHub.getInstance().notifyContactsLoaded();
        dataBusiness.initStorage();
        serverBusiness.loadData();
        threadManager.initManagers();
        contactBusiness.initContacts();
        preferenceBusiness.initManagers();
        appStateBusiness.initialize();
        statusBusiness.init();
        callBusiness.init();
    }

    /**
     * Empty hook called at the end of onCreate.
     */
    public void initExtras() {
    }

    /**
     * Neu data chua san sang thi load trong InitDataThread, nguoc lai chi kiem tra phien ban.
     */
    private void initData() {
        Logger.verbose(TAG, "[perform] initData");
        // A fresh thread is created on every call when data is not ready, replacing any earlier
        // reference. When data is ready, the version check runs right away on the caller's thread
        // instead.
        if (!isDataReady()) {
            initDataThread = null;
            initDataThread = new InitDataThread();
            initDataThread.setPriority(Thread.MAX_PRIORITY);
            initDataThread.start();
        } else {
            checkVersionCode();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The saved locale is applied to the base context before super.attachBaseContext so every
        // resource looked up through this application uses that language. MultiDex.install follows
        // because it needs the attached base context.
        Context context = LocaleHelper.applySavedLocale(base);
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    /**
     * check xem ket noi co duoc duy tri khong? khong thi connect lai
     *
     * @param needCheckNetworkAgain: check lai network khong?
     */
    private synchronized void connectByTokenWhenDataLoaded(boolean needCheckNetworkAgain) {
        // Anonymous sessions and a running backup never open a connection here, matching the first
        // checks in connectByToken.
        if (getAccountBusinessSafe().isAnonymousLogin()) {
            return;
        }
        if (BackupHelper.isActive()) {
            return;
        }
        Logger.logImportant(TAG, "connectByTokenWhenDataLoaded: " + NetworkUtils.isNetworkAvailable(this), true);
        xmppManager = getXmppManager();
        accountBusiness = getAccountBusinessSafe();
        // neu can check network ma khong co network thi khong reconnect
        if (needCheckNetworkAgain && !NetworkUtils.isNetworkAvailable(this)) {
            Logger.logImportant(TAG, "network not available --> not reconnect", true);
        } else if (!accountBusiness.isAutoSyncEnabled() || xmppManager == null) {
            Logger.logImportant(TAG, "revision not valid --> not reconnect: " + (xmppManager == null), true);
        } else if (!accountBusiness.hasUserSecret()) {
            Logger.logImportant(TAG, "account not valid --> not reconnect", true);
        } else if (reconnectThreadRunning || xmppManager.isAuthenticated2()) {
            Logger.logImportant(TAG, "not connectByTokenWhenDataLoaded because "
                    + " isReconnectThreadRunning: " + reconnectThreadRunning
                    + " isAuthenticated: " + xmppManager.isAuthenticated2(), true);
        } else {
            // chi thuc hien reconnect khi ket noi xmppManager bi vang va reconnectThread khong
            // duoc chay
            // tao mot luong rieng moi khi connect
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Background priority keeps the network handshake from competing with the UI
                    // thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    long start = System.currentTimeMillis();
                    Logger.debug(TAG, "[] Start A thread call connectByToken ");

                    if (xmppManager != null) {
                        // The static connection setup is called before each connectByToken attempt
                        // on this thread.
                        XmppManager.initConnection();
                        xmppManager.connectByToken(ApplicationController.this,
                                accountBusiness.getUserJid(),
                                accountBusiness.getUserSecret(),
                                accountBusiness.getCountryCode(),
                                accountBusiness.getUser().getUserKey());
                        long end = System.currentTimeMillis();
                        Logger.debug(TAG, "[] End the thread call connectByToken take " + (end - start) + " ms");
                    }

                    // The guard must drop before autoReconnect. Otherwise the retry's
                    // connectByTokenWhenDataLoaded would see a running thread and skip
                    // reconnecting.
                    reconnectThreadRunning = false;
                    autoReconnect(needCheckNetworkAgain);
                }
            });

            thread.setDaemon(true);
            // Set before start() so any later caller sees a connect in progress even before the
            // new thread is scheduled.
            reconnectThreadRunning = true;
            thread.start();
        }
    }

    private void initFirebaseAnalytics() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Starts Play services SMS Retriever. Both listeners ignore the result, and a matching message
     * arrives as the SMS_RETRIEVED broadcast handled by the receiver that registerSmsOtpObserver
     * registers.
     */
    private void registerSmsRetriever() {
        // Bat dau lang nghe SMS qua SmsRetriever
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        });
    }

    /**
     * Overwrites the cached channel id for each of eight channel types with a new time-stamped id,
     * so the next notifyWrapper call for that type creates a new channel. The key is the type in
     * decimal: type Integer.MAX_VALUE is stored under "2147483647". Type 2147483634, used by
     * notifyWrapper, is not refreshed here and keeps its cached id.
     */
    private void cacheNotificationIds() {
        CacheManager.getInstance().put("2147483647", buildChannelId(Integer.MAX_VALUE));
        CacheManager.getInstance().put("2147483646", buildChannelId(2147483646));
        CacheManager.getInstance().put("2147483645", buildChannelId(2147483645));
        CacheManager.getInstance().put("2147483644", buildChannelId(2147483644));
        CacheManager.getInstance().put("2147483643", buildChannelId(2147483643));
        CacheManager.getInstance().put("2147483642", buildChannelId(2147483642));
        CacheManager.getInstance().put("2147483641", buildChannelId(2147483641));
        CacheManager.getInstance().put("2147483640", buildChannelId(2147483640));
    }

    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        // Every action HeadsetPlugReceiver declares is added to one filter, so a single receiver
        // instance handles all of them.
        String actions[] = HeadsetPlugReceiver.getHeadsetActions();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerReceiver(headsetReceiver, filter);
    }

    /**
     * Creates a new id and caches it under the type's decimal string, the key getChannelName
     * reads.
     */
    private String cacheChannelName(int channelType) {
        String channelId = buildChannelId(channelType);
        CacheManager.getInstance().put("" + channelType, channelId);
        return channelId;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * The id is the type, an underscore, then the current millisecond time. For type 2147483645 at
     * time T it gives "2147483645_T". Two calls for the same type within one millisecond return
     * equal ids.
     */
    private String buildChannelId(int channelType) {
        return channelType + "_" + System.currentTimeMillis();
    }

    private void showFirstOpenEvent() {
        // The first-open event is sent once: the flag is set only after logging, and only when the
        // country code matches "KH" ignoring case. For other countries nothing is logged, and the
        // check repeats on each launch.
        if (sharedPreferences.getBoolean("PREF_FIRST_OPEN_CAM", false)) {
            return;
        }
        if ("KH".equalsIgnoreCase(PhoneNumberHelper.getInstance().getCountryCode(this))) {
            // logFirebaseEvent sends nothing while appEventsLogger is null, which is why onCreate
            // calls this method only after creating the logger.
            logFirebaseEvent(getResources().getString(R.string.c_first_open));
            sharedPreferences.edit().putBoolean("PREF_FIRST_OPEN_CAM", true).apply();
        }
    }

    private void registerNetworkReceiver() {
        // The connectivity receiver is registered only when AndroidVersionUtils.isSupported()
        // returns true; otherwise network changes are not received here.
        if (AndroidVersionUtils.isSupported()) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            NetworkReceiver networkReceiver = new NetworkReceiver();
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * Returns null if called before the platform has run onCreate.
     */
    public static ApplicationController getInstance() {
        return instance;
    }

    /**
     * Sorts the two pixel sizes into short and long sides. Example: a 2340x1080 landscape reading
     * gives short 1080 and long 2340, the same as a 1080x2340 portrait reading.
     */
    private void initScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        int widthPixcel = metrics.widthPixels;
        int heightPixcel = metrics.heightPixels;
        if (widthPixcel > heightPixcel) {
            this.screenShortSide = heightPixcel;
            this.screenLongSide = widthPixcel;
        } else {
            this.screenShortSide = widthPixcel;
            this.screenLongSide = heightPixcel;
        }
    }

    /**
     * Schedules nothing. It cancels alarms 11112 and 11113 through the receiver that onCreate has
     * just created.
     */
    private void startAlarms() {
        if (alarmReceiver != null) {
            alarmReceiver.cancelAlarm(this, 11112);
            alarmReceiver.cancelAlarm(this, 11113);
        }
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * The flag is sent under the key "isFatal" in an "Exception" event. firebaseAnalytics is set
     * in onCreate, so this needs onCreate to have run.
     */
    public void logException(String message, boolean isFirebaseFlag) {

        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putBoolean("isFatal", isFirebaseFlag);
        firebaseAnalytics.logEvent("Exception", bundle);
    }

    public MediaTransferManager getMediaTransferManager() {
        return moduleBusiness;
    }

    public int getScreenShortSide() {
        return screenShortSide;
    }

    /**
     * Does nothing when no observer is set. Security and runtime errors from the resolver are
     * logged and swallowed, so callers such as onTerminate keep going.
     */
    public void unRegisterSmsObserver() {
        try {
            if (smsObserver != null)
                getContentResolver().unregisterContentObserver(smsObserver);
        } catch (SecurityException ex) {
            Logger.warn(TAG, "unRegisterSmsObserver: " + ex);
        } catch (RuntimeException re) {
            Logger.warn(TAG, "unRegisterSmsObserver: " + re);
        }
    }

    public void cancelPushNotifications() {
        AppConfig.getInstance(this).cancelAll();
    }

    public XmppManager getXmppManager() {
        return xmppManager;
    }

    /**
     * The count comes from the chat manager's unread messages, not from badgeCount. It goes to the
     * launcher badge through ShortcutBadger and, when a listener has been set, to that listener.
     */
    public void updateBadgeCount() {
        int missed = threadManager.countUnreadMessages();
        Logger.info(TAG, "updateCountNotificationIcon: " + missed);
        ShortcutBadger.applyCount(this, missed);
        if (notificationListener != null) {
            notificationListener.onIndexSelected(missed);
        }
    }

    /**
     * Defaults to checking the network before connecting.
     */
    public synchronized void connectByToken() {
        connectByToken(true);
    }

    public void acquireWakeLock() {
        // The wake lock is not reference counted, and the isHeld check keeps repeated calls from
        // acquiring again. Acquired without a timeout, it stays held until releaseWakeLock.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
            Logger.info(TAG, "wakeLockAcquire");
        }
    }

    /**
     * Returns early, in this order, for anonymous login, a number change in progress, or an active
     * backup. It then records needCheckNetwork in autoConnect before any wait, so a DataWaitThread
     * started earlier connects with the latest choice.
     */
    public synchronized void connectByToken(boolean needCheckNetwork) {
        if (getAccountBusinessSafe().isAnonymousLogin()) {
            return;
        }
        if (getAccountBusinessSafe().isChangingNumber()) {
            Logger.notice(TAG, "connectByToken isProcessingChangeNumber");
            return;
        }
        if (BackupHelper.isActive()) {
            return;
        }
        Logger.logImportant(TAG, "connectByToken", true);
        this.autoConnect = needCheckNetwork;

        // An account without a user secret only logs. When data is not ready, a waiter thread is
        // started if none exists. Otherwise the connection is checked at once.
        if (getAccountBusinessSafe() != null && !getAccountBusinessSafe().hasUserSecret()) {
            Logger.logImportant(TAG, "connectByToken  !isValidAccount", true);
        } else if (!isDataReady()) {
            // neu chua load xong thi chuyen sang luong load va wait
            Logger.logImportant(TAG, "connectByToken  !isDataReady", true);
            if (reconnectThread == null) {
                reconnectThread = new DataWaitThread();
                reconnectThread.setDaemon(true);
                reconnectThread.start();
            }
        } else {
            connectByTokenWhenDataLoaded(needCheckNetwork);
        }
    }

    public void releaseWakeLock() {
        // Checking isHeld first means a release without a matching acquire does nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Logger.info(TAG, "wakeLockRelease");
        }
    }

    /**
     * Creates the root folder and each subfolder under AppConstants.StoragePaths.ROOT_DIRECTORY if
     * it is missing; mkdirs results are not checked. It then enables or disables the file provider
     * to match the external-storage setting.
     */
    public void createAppDirectories() {
        String BASE_FOLDER = AppConstants.StoragePaths.ROOT_DIRECTORY;
        File baseFile = new File(BASE_FOLDER);
        if (!baseFile.exists()) baseFile.mkdirs();
        // folder image avatar
        File f = new File(BASE_FOLDER + "/.Profile");
        if (!f.exists()) f.mkdirs();

        f = new File(BASE_FOLDER + "/.Avatar/");
        if (!f.exists()) f.mkdirs();
        f = new File(BASE_FOLDER + "/Mocha Images");
        if (!f.exists()) f.mkdirs();
        //cache thumb
        File folderCache = new File(BASE_FOLDER + "/.cpthumbs");
        if (!folderCache.exists()) folderCache.mkdirs();
        //voice mail
        File folderVoice = new File(BASE_FOLDER + "/.Voicemails");
        if (!folderVoice.exists()) folderVoice.mkdirs();
        // sticker
        File folderSticker = new File(BASE_FOLDER + "/.Sticker/");
        if (!folderSticker.exists()) folderSticker.mkdirs();
        //videos
        File folderVideos = new File(BASE_FOLDER + "/Mocha Videos");
        if (!folderVideos.exists()) folderVideos.mkdirs();
        //cache
        File folderCacheMech = new File(BASE_FOLDER + "/.Cache");
        if (!folderCacheMech.exists()) folderCacheMech.mkdirs();
        //gif
        File folderGif = new File(BASE_FOLDER + "/.Gif");
        if (!folderGif.exists()) folderGif.mkdirs();
        //downloads
        File folderDownloads = new File(BASE_FOLDER + "/Downloads");
        if (!folderDownloads.exists()) folderDownloads.mkdirs();

        if (AppSettings.getInstance(getApplicationContext()).isUseExternalStorage()) {
            FileProviderHelper.enableFileProvider(this);
        } else {
            FileProviderHelper.disableFileProvider(this);
        }
    }

    /**
     * Each manager is built only while its field is null, so calling this again keeps existing
     * instances. It must run before initData, because isDataReady dereferences the contact, chat
     * and number managers.
     */
    protected void initBusinessInstances() {
        if (xmppManager == null) {
            xmppManager = new XmppManager(this);
        }
        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.getInstance();
        }
        if (networkBusiness == null) {
            networkBusiness = new AppStateManager(this);
        }
        if (xmppHelper == null) {
            xmppHelper = new LockSettingsStore(this);
        }

        // The session manager loads its saved state from preferences as soon as it is built,
        // before any later manager constructor can read it.
        if (appConfig == null) {
            appConfig = new SessionManager(this);
            appConfig.loadFromPreferences();
        }
        if (gsmBusiness == null) {
            gsmBusiness = new MusicPlayer(this);
        }
        if (messageManager == null) {
            messageManager = new MessageManager(this);
        }
        if (dataBusiness == null) {
            dataBusiness = new NumberList(this);
        }

        if (settingBusiness == null) {
            settingBusiness = new SettingBusiness(this);
        }
        if (serverBusiness == null) {
            serverBusiness = new ContactDataManager(this);
        }

        if (threadManager == null) {
            threadManager = new ChatManager(this);
        }
        if (appStateBusiness == null) {
            appStateBusiness = new StickerCollectionManager(this);
        }

        if (contactBusiness == null) {
            contactBusiness = new ContactManager(this);
        }

        if (cacheManager == null) {
            cacheManager = new AvatarManager(this);
        }
        if (preferenceBusiness == null) {
            preferenceBusiness = new MusicRoomManager(this);
        }
        if (statusBusiness == null) {
            statusBusiness = new StrangerManager(this);
        }
        if (voipBusiness == null) {
            voipBusiness = new KeengUserBusiness(this);
        }
        if (friendBusiness == null) {
            friendBusiness = new AppSession(this);
        }
        if (callBusiness == null) {
            callBusiness = new ProfileImageManager(this);
        }
        if (mediaBusiness == null) {
            mediaBusiness = new CallManager(this);
        }
        if (moduleBusiness == null) {
            moduleBusiness = new MediaTransferManager(this);
        }
    }

    /**
     * Creates the cache directory only if it is missing; the mkdirs result is not checked.
     */
    public void createCacheDirectory() {
        File cacheDir = new File(AppConstants.StoragePaths.CACHE_DIRECTORY);
        if (!cacheDir.exists()) cacheDir.mkdirs();
    }

    /**
     * Android keeps a channel's sound and vibration once it exists, so settings changes need
     * channels under new ids. On Android O and later this deletes the channels named by the bare
     * decimal type strings and by the currently cached ids, then caches fresh ids. Below O it
     * changes nothing.
     */
    public void deleteOldNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel("2147483647");
            notificationManager.deleteNotificationChannel("2147483646");
            notificationManager.deleteNotificationChannel("2147483645");
            notificationManager.deleteNotificationChannel("2147483644");
            notificationManager.deleteNotificationChannel("2147483643");
            notificationManager.deleteNotificationChannel("2147483642");
            notificationManager.deleteNotificationChannel("2147483641");
            notificationManager.deleteNotificationChannel("2147483640");

            // getChannelName creates and caches an id when none exists, so an id deleted here may
            // never have been a channel.
            String oldQuickChannelId = getChannelName(Integer.MAX_VALUE);
            if (!TextUtils.isEmpty(oldQuickChannelId)) {
                notificationManager.deleteNotificationChannel(oldQuickChannelId);
            }

            String oldMusicChannelId = getChannelName(2147483646);
            if (!TextUtils.isEmpty(oldMusicChannelId)) {
                notificationManager.deleteNotificationChannel(oldMusicChannelId);
            }

            String oldMessageChannelId = getChannelName(2147483645);
            if (!TextUtils.isEmpty(oldMessageChannelId)) {
                notificationManager.deleteNotificationChannel(oldMessageChannelId);
            }

            String oldSocialChannelId = getChannelName(2147483644);
            if (!TextUtils.isEmpty(oldSocialChannelId)) {
                notificationManager.deleteNotificationChannel(oldSocialChannelId);
            }

            String oldMochaChannelId = getChannelName(2147483643);
            if (!TextUtils.isEmpty(oldMochaChannelId)) {
                notificationManager.deleteNotificationChannel(oldMochaChannelId);
            }

            String oldCallChannelId = getChannelName(2147483642);
            if (!TextUtils.isEmpty(oldCallChannelId)) {
                notificationManager.deleteNotificationChannel(oldCallChannelId);
            }

            String oldVideoChannelId = getChannelName(2147483641);
            if (!TextUtils.isEmpty(oldVideoChannelId)) {
                notificationManager.deleteNotificationChannel(oldVideoChannelId);
            }

            String oldDeepLinkChannelId = getChannelName(2147483640);
            if (!TextUtils.isEmpty(oldDeepLinkChannelId)) {
                notificationManager.deleteNotificationChannel(oldDeepLinkChannelId);
            }

            // Fresh ids replace the ones just deleted, so the next notifyWrapper call for each
            // type builds a new channel with the current settings.
            cacheNotificationIds();
        }
    }

    /**
     * True only when all three managers report loaded. DataWaitThread and ContactReloadThread poll
     * this every 150 and 200 ms, and it fails if called before initBusinessInstances.
     */
    public boolean isDataReady() {
        return contactBusiness.isContactsLoaded() && threadManager.isLoaded2() && dataBusiness.hasNumbers();
    }

    public AlarmReceiver getAlarmReceiver() {
        return alarmReceiver;
    }

    public boolean isFirstInstall() {
        return firstInstall;
    }

    public LockSettingsStore getLockSettingsStore() {
        return xmppHelper;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public AppStateManager getAccountBusiness() {
        return networkBusiness;
    }

    public boolean isNotificationPaused() {
        return notificationPaused;
    }

    public AppComponent getAppComponent() {
        return analyticsHelper;
    }

    public boolean isLoadingData() {
        return loadingData;
    }

    public AvatarManager getCacheManager() {
        return cacheManager;
    }

    public NumberList getDatabase2() {
        return dataBusiness;
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    public CallManager getCallManager() {
        return mediaBusiness;
    }

    public boolean isDataReadyFlag() {
        return dataReady;
    }

    /**
     * Reads the cached id for the type and creates one on the first request. Example: with nothing
     * cached for 2147483643, a call at time T stores and returns "2147483643_T", and later calls
     * return that same string until the cache changes.
     */
    public String getChannelName(int channelType) {
        String channelId = CacheManager.getInstance().get(channelType + "", String.class);
        if (TextUtils.isEmpty(channelId)) {
            return cacheChannelName(channelType);
        }
        return channelId;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public SettingBusiness getSettingBusiness() {
        return settingBusiness;
    }

    public boolean isRemoteRevisionReview() {
        // True only when the remote config value "revision_review" equals
        // AppConstants.REVISION_REVIEW; with no fetched value the remote config returns its
        // default string.
        return FirebaseRemoteConfig.getInstance().getString("revision_review").equals(AppConstants.REVISION_REVIEW);
    }

    public String getCurrentLanguage() {
        if (currentLanguage == null) {
            currentLanguage = "";
        }
        return currentLanguage;
    }

    /**
     * A new thread is created on each call; the field keeps only the latest one, and that thread
     * clears the field when it finishes.
     */
    public void startLoadDataThread() {
        loadDataThread = null;
        loadDataThread = new LoadDataAfterLoginThread();
        loadDataThread.setPriority(Thread.MAX_PRIORITY);
        loadDataThread.start();
    }

    public ContactManager getContactBusiness() {
        return contactBusiness;
    }

    /**
     * Sends the label to AppConfig's event log; notifyWrapper uses this to record discarded or
     * failed notifications.
     */
    public void logNotifyEvent(String label) {
        AppConfig.getInstance(this).logEvent(label);
    }

    public BaseSlidingFragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Sends nothing until both loggers exist. appEventsLogger is created in onCreate or up to 800
     * ms later, and it stays null if the Facebook SDK is still not initialised then.
     */
    public void logFirebaseEvent(String eventName) {
        if (appEventsLogger != null && firebaseAnalytics != null) {
            Bundle firebaseBundle = new Bundle();
            firebaseAnalytics.logEvent(eventName, firebaseBundle);
            appEventsLogger.logEvent(eventName);
        }
    }

    public double getScreenDensity() {
        return screenDensity;
    }

    public void logViewContent(String eventName) {
        // Empty names are dropped. Only customer accounts, as reported by appConfig, are logged.
        if (TextUtils.isEmpty(eventName)) return;
        if (appEventsLogger != null && firebaseAnalytics != null && appConfig != null && appConfig.isCustomerAccount()) {

            Bundle firebaseBundle = new Bundle();
            Bundle params = new Bundle();
            // The three login events are logged under their own names. Every other screen name is
            // sent as a "view_content" event carrying it in "item_name".
            if (eventName.equals(getString(R.string.c_login_start)) || eventName.equals(getString(R.string.c_login_complete)) || eventName.equals(getString(R.string.c_login_fail))) {
                firebaseAnalytics.logEvent(eventName, firebaseBundle);
                appEventsLogger.logEvent(eventName);
            } else {
                firebaseBundle.putString("item_name", eventName);
                firebaseAnalytics.logEvent("view_content", firebaseBundle);
                params.putString("item_name", eventName);
                appEventsLogger.logEvent("view_content", params);
            }
            firebaseAnalytics.logEvent(eventName, firebaseBundle);
            appEventsLogger.logEvent(eventName);
        }
    }

    public AppSession getFriendBusiness() {
        return friendBusiness;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Synchronized because channel creation and the cached id must line up for concurrent callers.
     * On Android O and later a channel is created before each notify, and creating one that
     * already exists leaves it as it is. With no notification manager the notification is dropped
     * and the drop is logged. Any exception is caught, logged and sent to logNotifyEvent instead
     * of reaching the caller.
     */
    public synchronized void notifyWrapper(int key, Notification notification, int type) {
        try {
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelName = "Mocha";
                    // Maps the type to a channel title, keeping the default title for types not
                    // listed.
                    switch (type) {
                        case 2147483647:
                            channelName = "Quick Message";
                            break;
                        case 2147483646:
                            channelName = "Music";
                            break;
                        case 2147483645:
                            channelName = "Message";
                            break;
                        case 2147483644:
                            channelName = "Social";
                            break;
                        case 2147483643:
                            channelName = "Mocha";
                            break;
                        case 2147483642:
                            channelName = "Call";
                            break;
                        case 2147483641:
                            channelName = "Video";
                            break;
                        case 2147483640:
                            channelName = "Deeplink";
                            break;
                        case 2147483634:
                            channelName = "Head Up Call";
                            break;
                        default:
                            break;
                    }
                    // The channel id comes from the time-stamped cache, not from the title, so one
                    // title can belong to several ids over time.
                    String channelId = getChannelName(type);
                    boolean isSound = AppSettings.getInstance(this).isSoundEnabled();
                    boolean isVibrate = AppSettings.getInstance(this).isVibrateEnabled();

                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();
                    // HIGH only when sound or vibration is on and the type is neither call
                    // (2147483642) nor music (2147483646). Example: a message type with sound on
                    // gets HIGH, while the call type always gets LOW.
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    // call (2147483642) va music (2147483646) khong bat am thanh, rung
                    if ((isSound || isVibrate) && (type != 2147483642) && (type != 2147483646)) {
                        importance = NotificationManager.IMPORTANCE_HIGH;
                    }
                    NotificationChannel notificationChannel = new NotificationChannel(
                            channelId,
                            channelName,
                            importance
                    );
                    notificationChannel.enableLights(true);
                    // Call and music channels have no sound, no vibration, no badge and a white
                    // light. Other channels follow the sound and vibration settings, use the
                    // chosen sound URI and show a red light.
                    if (type == 2147483642 || type == 2147483646) {
                        notificationChannel.enableVibration(false);
                        notificationChannel.setSound(null, null);
                        notificationChannel.setShowBadge(false);
                        notificationChannel.setLightColor(Color.WHITE);
                    } else {
                        notificationChannel.enableVibration(isVibrate);
                        notificationChannel.setVibrationPattern(isVibrate ? VIBRATION_PATTERN : NO_VIBRATION_PATTERN);
                        notificationChannel.setSound(isSound ? AppSettings.getInstance(this).getSoundUri() : null, audioAttributes);
                        notificationChannel.setShowBadge(true);
                        notificationChannel.setLightColor(Color.RED);
                    }
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // Posting happens on every Android version; below O no channel is involved.
                notificationManager.notify(key, notification);
                Logger.info(TAG, "notify -- im service" + key);

            } else {
                Logger.info(TAG, "mNotificationManager not ready, discarding notification");
                logNotifyEvent("notifyWrapper not ready, discarding notification");
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
            logNotifyEvent("notifyWrapper Exception");
        }
    }

    /**
     * Built lazily on first use. The check is not synchronized, so two threads racing here may
     * each build an instance.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * The badge refresh runs on the caller's thread right after the new contact thread starts,
     * without waiting for it.
     */
    public void startReloadContactThread() {
        reloadContactThread = null;
        reloadContactThread = new ContactReloadThread();
        reloadContactThread.setPriority(Thread.MAX_PRIORITY);
        reloadContactThread.start();
        BadgeManager.getInstance(getApplicationContext()).refresh();
    }

    public int getScreenLongSide() {
        return screenLongSide;
    }

    /**
     * Replaces most managers with new instances and resets the app settings. The avatar,
     * contact-data, session, message and XMPP managers are kept, and the transfer manager is built
     * only if missing. It finishes with initData, which uses the new managers to choose between
     * the background load and the version check.
     */
    public void resetBusiness() {
        AppSettings.getInstance(this).reset();
        networkBusiness = null;
        networkBusiness = new AppStateManager(this);

        //clear
        xmppHelper = null;
        xmppHelper = new LockSettingsStore(this);

        //clear
        dataBusiness = null;
        dataBusiness = new NumberList(this);

        //clear
        threadManager = null;
        threadManager = new ChatManager(this);

        //clear
        appStateBusiness = null;
        appStateBusiness = new StickerCollectionManager(this);

        //clear
        contactBusiness = null;
        contactBusiness = new ContactManager(this);

        statusBusiness = null;
        statusBusiness = new StrangerManager(this);

        settingBusiness = null;
        settingBusiness = new SettingBusiness(this);

        preferenceBusiness = null;
        preferenceBusiness = new MusicRoomManager(this);

        voipBusiness = null;
        voipBusiness = new KeengUserBusiness(this);

        friendBusiness = null;
        friendBusiness = new AppSession(this);

        callBusiness = null;
        callBusiness = new ProfileImageManager(this);
        mediaBusiness = null;
        mediaBusiness = new CallManager(this);
        // Call history lives in its own singleton, so it is cleared here separately from the new
        // CallManager.
        CallHistoryManager.getInstance().clearHistory();
        gsmBusiness = null;
        gsmBusiness = new MusicPlayer(this);

        if (moduleBusiness == null) {
            moduleBusiness = new MediaTransferManager(this);
        }

        // The config singleton is reloaded and applied only when getInstance returns one.
        ConfigManager cf = ConfigManager.getInstance(this);
        if (cf != null) {
            cf.reload();
            cf.apply();
        }

        initData();
    }

    public ProfileImageManager getCallBusiness() {
        return callBusiness;
    }

    public KeengUserBusiness getKeengUserBusiness() {
        return voipBusiness;
    }

    /**
     * Registers only once. The flag becomes true only after every step succeeds, so an exception
     * is logged and leaves it false, and the next call tries again. setLoadingFlag writes the same
     * flag.
     */
    public void registerSmsOtpObserver() {
        try {
            if (smsOtpRegistered)
                return;
            // The Credentials API client is built once and then reused.
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Auth.CREDENTIALS_API)
                        .build();
            }
            registerSmsRetriever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            // The receiver object is reused, so a re-registration after setLoadingFlag(false)
            // registers the same instance.
            if (smsOtpReceiver == null) {
                smsOtpReceiver = new MySMSBroadcastReceiver();
            }
            registerReceiver(smsOtpReceiver, intentFilter);
            smsOtpRegistered = true;
        } catch (Exception ex) {
            Logger.warn(TAG, "Error registerSmsOTPObserver");
        }
    }

    public VideoTabNotifier getInjectedBusiness() {
        return injectedBusiness;
    }

    /**
     * Sets the launcher badge to 0 without touching the unread counts kept here or in the chat
     * manager.
     */
    public void clearBadge() {
        ShortcutBadger.applyCount(this, 0);
    }

    public ConfigService getConfigService() {
        return injectedHelper;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    /**
     * This IndexSelectListener receives the count from updateBadgeCount; getNotificationListener
     * returns a different object.
     */
    public void setNotificationListener(IndexSelectListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public ChatManager getThreadManager() {
        return threadManager;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public MusicRoomManager getMusicRoomManager() {
        return preferenceBusiness;
    }

    public void setCurrentActivity(BaseSlidingFragmentActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public ContactDataManager getContactDataManager() {
        return serverBusiness;
    }

    public void setFirstInstall(boolean firstInstall) {
        this.firstInstall = firstInstall;
    }

    public ScrollHomeHelper createListScrollHelper(AbsListView.OnScrollListener l) {
        return new ScrollHomeHelper(this, false, false, l);
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public RecyclerScrollHelper createRecyclerScrollHelper(RecyclerView.OnScrollListener l) {
        return new RecyclerScrollHelper(this, false, false, l);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public PhoneNumberUtil getPhoneNumberUtil() {
        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.getInstance();
        }
        return phoneNumberUtil;
    }

    public void setNotificationPaused(boolean notificationPaused) {
        this.notificationPaused = notificationPaused;
    }

    public MusicPlayer getMusicPlayer() {
        return gsmBusiness;
    }

    /**
     * Writes smsOtpRegistered. Passing false lets the next registerSmsOtpObserver call register
     * again.
     */
    public void setLoadingFlag(boolean loadingSmsOtp) {
        this.smsOtpRegistered = loadingSmsOtp;
    }

    /**
     * When the device language is set and differs from the saved one, the saved code is updated
     * and contacts are refreshed. An authenticated session then reports client info in NORMAL mode
     * on every configuration change, and the saved locale is applied again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String savedLanguage = appConfig.getLanguageCode();
        String deviceLanguage = appConfig.getDeviceLanguageCode();
        XmppManager.LoginMode loginMode = XmppManager.LoginMode.NORMAL;
        if (!TextUtils.isEmpty(deviceLanguage) && !deviceLanguage.equals(savedLanguage)) {
            appConfig.updateLanguageCode();
            contactBusiness.updateContacts();
        }
        if (xmppManager != null && xmppManager.isAuthenticated2()) {
            xmppManager.sendClientInfo("token", false, loginMode.VALUE);
        }
        LocaleHelper.applySavedLocale(this);
    }

    @Override
    @SuppressLint("InvalidWakeLockTag")
    public void onCreate() {
        instance = this;
        PopupManager.getInstance().setContext(this);
        Logger.init(false, this);
        AppComponentImpl.Builder componentBuilder = AppComponentImpl.builder();
        componentBuilder.appModule(new AppModule(this));
        analyticsHelper = componentBuilder.build();
        analyticsHelper.inject(this);
        // Built from getActionBarHeight, which on first call computes and caches 10 dp in pixels.
        imageCache = new RoundedCornersTransformation(getActionBarHeight(), 0);
        FirebaseApp.initializeApp(this);
        // Starts WorkManager with getWorkManagerConfiguration: no start-up provider is declared for it.
        WorkManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The screen receiver is created inline and kept in no field.
        registerReceiver(new MiniReceiver(), screenFilter);
        Logger.verbose(TAG, "[perform] onCreate");
        long start = System.currentTimeMillis();
        appResources = getResources();
        Logger.verbose(TAG, "[perform] init universal take: " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        database = DatabaseHelper.getInstance(this);
        Logger.verbose(TAG, "[perform] init database take: " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        // The platform's own onCreate runs only after the DI component, Firebase, WorkManager, the
        // notification manager and the database have been set up.
        super.onCreate();
        registerNetworkReceiver();
        registerHeadsetReceiver();
        sharedPreferences = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        // Read before initData so a fresh install is detected before checkVersionCode stores the
        // version. Example: no stored "pref_app_version" gives -1, so firstInstall is true.
        firstInstall = sharedPreferences.getInt("pref_app_version", -1) == -1;
        initFirebaseAnalytics();
        // From here on CrashHandler handles uncaught exceptions on every thread that has no
        // handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        Logger.verbose(TAG, "[perform] init GA and Facebook SDK take: " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        initBusinessInstances();
        Logger.verbose(TAG, "[perform] create business  take: " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        Logger.verbose(TAG, "[perform] init url config take: " + (System.currentTimeMillis() - start));
        initData();
        alarmReceiver = new AlarmReceiver();
        // Runs after alarmReceiver is assigned; called any earlier, its null check would skip the
        // cancels.
        startAlarms();
        screenDensity = appResources.getDisplayMetrics().density;
        initScreenSize(this);
        // A screen-bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired.
        // Without reference counting, one release undoes any number of acquires.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "screen");
        wakeLock.setReferenceCounted(false);
        BadgeManager.getInstance(getApplicationContext()).refresh();
        registerSmsOtpObserver();
        // The returned user-agent string is discarded.
        Util.getUserAgent(this, "ExoPlayerDemo");
        // Signal listening starts only when the session's setting allows it.
        if (appConfig.isSignalTrackingEnabled()) {
            SignalStrengthHelper.getInstance(this).startListening();
        }
        StartupHelper.onAppCreate(this);
        initExtras();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Logger.verbose(TAG, "[perform] finish onCreate" + (System.currentTimeMillis() - start));
        // When the Facebook SDK is not ready, one retry is posted 800 ms later on the main
        // thread's looper. If the SDK is still not ready then, no logger is created and the
        // first-open event is not sent on this launch.
        if (FacebookSdk.isInitialized()) {
            appEventsLogger = AppEventsLogger.newLogger(this);
            showFirstOpenEvent();
        } else {
            // cho Facebook SDK khoi tao xong roi tao logger
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FacebookSdk.isInitialized()) {
                        appEventsLogger = AppEventsLogger.newLogger(ApplicationController.this);
                        showFirstOpenEvent();
                    }
                }
            }, 800L);
        }
    }

    @NonNull
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Default WorkManager settings; onCreate's WorkManager.getInstance call uses this
        // provider.
        return new androidx.work.Configuration.Builder().build();
    }

    @Override
    public void onLowMemory() {
        Logger.verbose(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Logger.verbose(TAG, "onTerminate");
        // Releases the badge manager before unregistering the SMS observer and handing off to the
        // platform.
        BadgeManager.getInstance(this).release();
        unRegisterSmsObserver();
        super.onTerminate();
    }

    public SharedPreferences getSharedPreferences2() {
        return sharedPreferences;
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    /**
     * Built lazily on first request; the check is not synchronized.
     */
    public SmsReceiveQueue getSmsReceiveQueue() {
        if (contactLoader == null) {
            contactLoader = new SmsReceiveQueue(this);
        }
        return contactLoader;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    /**
     * InitDataThread may also assign this field from its worker thread.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(this);
        }
        return imageLoader;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public SessionManager getAccountBusinessSafe() {
        return appConfig;
    }

    public void incrementBadgeCount() {
        badgeCount++;
    }

    public DatabaseHelper getDatabase() {
        return database;
    }

    /**
     * Public entry for the foreground and data-ready check in reconnectIfNeeded.
     */
    public void reconnectFromBackground() {
        reconnectIfNeeded();
    }

    public int getActionBarHeight() {
        // Zero means not yet computed. If the dp conversion itself returns 0, it is recomputed on
        // each call.
        if (actionBarHeight == 0) {
            actionBarHeight = ListUtils.dpToPx(10.0F);
        }
        return actionBarHeight;
    }

    public RoundedCornersTransformation getRoundedCornersTransformation() {
        return imageCache;
    }

    public void startIMService() {
        try {
            // On Android O and later the service is started as a foreground service, and Android
            // then expects it to call startForeground promptly. Failures to start are logged, not
            // thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(ApplicationController.this, new Intent(ApplicationController.this, IMService.class));
            } else {
                startService(new Intent(ApplicationController.this, IMService.class));

            }
        } catch (Exception ex) {
            Logger.logThrowable(TAG, ex);
        }
    }

    /**
     * Looks up the platform "status_bar_height" dimension and returns 0 when the resource is
     * missing.
     */
    public int getStatusBarHeight() {
        int resourceId = appResources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? appResources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The three arguments are string resource ids, resolved to text before logging.
     */
    public void logSelectContent(int category, int label, int name) {
        logSelectContentEvent(appResources.getString(category), appResources.getString(label), appResources.getString(name));
    }

    public StickerCollectionManager getStickerCollectionManager() {
        return appStateBusiness;
    }

    /**
     * Sends "select_content" with the three values under item_category, item_name and label.
     */
    public void logSelectContentEvent(String categoryName, String label, String name) {
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("item_category", categoryName);
        firebaseBundle.putString("item_name", label);
        firebaseBundle.putString("label", name);
        firebaseAnalytics.logEvent("select_content", firebaseBundle);
    }

    /**
     * Does nothing before onCreate has set the notification manager.
     */
    public void cancelNotification(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public StrangerManager getStrangerManager() {
        return statusBusiness;
    }

    /**
     * Nothing is logged if any argument is empty. The event is named by the third argument, and
     * its "label" value is always empty.
     */
    public void logCustomEvent(String category, String label, String name) {
        if (TextUtils.isEmpty(category)) return;
        if (TextUtils.isEmpty(label)) return;
        if (TextUtils.isEmpty(name)) return;
        Logger.info(TAG, "key: " + category + " value: " + label + " eventname: " + name);
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("item_category", category);
        firebaseBundle.putString("item_name", label);
        firebaseBundle.putString("label", "");
        firebaseAnalytics.logEvent(name, firebaseBundle);
    }

    /**
     * Empty; the arguments are ignored.
     */
    public void onSomeEvent(String category, String eventName, long newFriendActivitionTime) {
    }

    /**
     * self, getSelf, getApp and getInstance all return the same static instance.
     */
    public static ApplicationController self() {
        return instance;
    }

    public static ApplicationController getSelf() {
        return instance;
    }

    public static ApplicationController getApp() {
        return instance;
    }

    /**
     * Six getters in a row return the same appConfig SessionManager.
     */
    public SessionManager getSessionManager() {
        return appConfig;
    }

    public SessionManager getLoginSession() {
        return appConfig;
    }

    public SessionManager getReengAccountBusiness() {
        return appConfig;
    }

    public SessionManager getAccountManager() {
        return appConfig;
    }

    public SessionManager getApiConfig() {
        return appConfig;
    }

    public SessionManager getConfigHelper() {
        return appConfig;
    }

    public AppStateManager getAppStateManager() {
        return networkBusiness;
    }

    public AppSession getAppSession() {
        return friendBusiness;
    }

    /**
     * getChatManager, getMessageBusiness, getThreadBusiness and getThreadManager all return the
     * same ChatManager.
     */
    public ChatManager getChatManager() {
        return threadManager;
    }

    public ChatManager getMessageBusiness() {
        return threadManager;
    }

    public ChatManager getThreadBusiness() {
        return threadManager;
    }

    public ContactManager getContactManager() {
        return contactBusiness;
    }

    public AvatarManager getAvatarManager() {
        return cacheManager;
    }

    public AvatarManager getAvatarBusiness() {
        return cacheManager;
    }

    public SettingBusiness getConfigBusiness() {
        return settingBusiness;
    }

    public SettingBusiness getConfig() {
        return settingBusiness;
    }

    public SettingBusiness getSettings() {
        return settingBusiness;
    }

    /**
     * Four getters return the same NumberList, as does getDatabase2.
     */
    public NumberList getNumberList() {
        return dataBusiness;
    }

    public NumberList getBlockBusiness() {
        return dataBusiness;
    }

    public NumberList getBlockContactBusiness() {
        return dataBusiness;
    }

    public NumberList getBlockStore() {
        return dataBusiness;
    }

    /**
     * Returns the LockSettingsStore, not the IndexSelectListener stored by
     * setNotificationListener.
     */
    public LockSettingsStore getNotificationListener() {
        return xmppHelper;
    }

    public ContactDataManager getOfficialAccountBusiness() {
        return serverBusiness;
    }

    public MusicRoomManager getMusicBusiness() {
        return preferenceBusiness;
    }

    public StickerCollectionManager getStickerBusiness() {
        return appStateBusiness;
    }

    public StrangerManager getStrangerBusiness() {
        return statusBusiness;
    }

    public StrangerManager getContactEntityBusiness() {
        return statusBusiness;
    }

    public ProfileImageManager getProfileImageManager() {
        return callBusiness;
    }

    public MediaTransferManager getTransferFileBusiness() {
        return moduleBusiness;
    }

    /**
     * Returns the same XmppManager as getXmppManager.
     */
    public XmppManager getConnectionManager() {
        return xmppManager;
    }

    public VideoTabNotifier getVideoTabNotifier() {
        return injectedBusiness;
    }

    public DatabaseHelper getDatabaseHelper() {
        return database;
    }

    public PhoneNumberUtil getPhoneUtil() {
        return getPhoneNumberUtil();
    }

    public SharedPreferences getPref() {
        return sharedPreferences;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * Read from the current display metrics, so unlike screenShortSide it changes with rotation.
     */
    public int getWidthPixels() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Same value as getActionBarHeight, the radius used by the shared corner transformation.
     */
    public int getCornerRadius() {
        return getActionBarHeight();
    }

    public RoundedCornersTransformation getImageTransformations() {
        return imageCache;
    }

    /**
     * Both this and getScrollListener wrap the listener in a new RecyclerScrollHelper on every
     * call.
     */
    public RecyclerView.OnScrollListener wrapScrollListener(RecyclerView.OnScrollListener listener) {
        return createRecyclerScrollHelper(listener);
    }

    public RecyclerView.OnScrollListener getScrollListener(RecyclerView.OnScrollListener listener) {
        return createRecyclerScrollHelper(listener);
    }

    /**
     * Sound and vibration changes reach Android's notification channels only through new
     * channels.
     */
    public void reloadNotificationSettings() {
        // Settings are refreshed first so the channels that notifyWrapper rebuilds after the
        // deletion pick up the new sound and vibration.
        AppSettings.getInstance(this).refresh();
        deleteOldNotificationChannels();
    }

    public void onQuickMissCallClosed() {
        // Clears the missed-call flag before the badge is recounted.
        networkBusiness.setShowingMissCall(false);
        updateBadgeCount();
    }

    public boolean shouldDelayAdsLoad() {
        // Ads wait only while isDataReady reports false.
        return !isDataReady();
    }

    public void logClickEvent(String eventName) {
        logFirebaseEvent(eventName);
    }

    public void logModuleOpen(String moduleName) {
        logFirebaseEvent(moduleName);
    }

    public void trackScreen(String screenName) {
        logViewContent(screenName);
    }

    public void trackTiming(String category, String label, long time) {
        // Does nothing before firebaseAnalytics exists; the duration goes under "value" in a
        // "timing" event.
        if (firebaseAnalytics == null) return;
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("item_category", category);
        firebaseBundle.putString("item_name", label);
        firebaseBundle.putLong("value", time);
        firebaseAnalytics.logEvent("timing", firebaseBundle);
    }

    public void trackTimingEvent(String category, String label, long time) {
        trackTiming(category, label, time);
    }

    /**
     * Loads stored data after start-up or a reset. In order it initialises the managers, reads
     * storage and threads, loads contacts for accounts with a user secret, refreshes related data,
     * runs the version check, creates folders, tries to connect, syncs contacts, then fetches
     * stickers and the block list.
     */
    private class InitDataThread extends Thread {

        @Override
        public void run() {
            // Step 1: khoi tao cac business
            long start = System.currentTimeMillis();
            initBusiness();
            long end = System.currentTimeMillis();
            Logger.info(TAG, "[perform] init business take " + (end - start) + " ms");

            // Reads stored numbers after initBusiness has set up their storage.
            dataBusiness.loadFromStorage();
            // load thread tu db len
            start = System.currentTimeMillis();
            imageLoader = ImageLoader.getInstance(ApplicationController.this);
            // Skipped when threads were loaded before, such as after a reset that kept them
            // loaded.
            if (!threadManager.isLoaded2())
                threadManager.loadAllThreads(null);
            end = System.currentTimeMillis();
            Logger.info(TAG, "[perform] load message take " + (end - start) + " ms");

            // True only for an account holding a user secret; it gates the contact sync further
            // down.
            boolean needLoad = false;
            if (appConfig.hasUserSecret()) {
                start = System.currentTimeMillis();
                if (!contactBusiness.isContactsLoaded()) {
                    contactBusiness.loadContacts();
                }
                end = System.currentTimeMillis();
                Logger.info(TAG, "[perform] load contact take " + (end - start) + " ms");
                threadManager.sendPendingMessages();
                ListenerHub.getInstance().notifyLoadDataCompleted();
                needLoad = true;
            }
            Logger.info(TAG, "[perform] start xyzMethod");
            start = System.currentTimeMillis();

            contactBusiness.refreshContacts();

            preferenceBusiness.restoreSendingMusic();
            serverBusiness.refreshServerData();

            if (!preferenceBusiness.isMediaCacheReady()) {
                preferenceBusiness.initMediaCache();
            }
            appStateBusiness.loadAll();
            // Runs on this worker thread, before settingBusiness.setReady(false) below, so the
            // later call decides the final ready state.
            checkVersionCode();

            createAppDirectories();

            // If data is ready and the app is in the foreground this connects now; otherwise a
            // waiter thread is started.
            reconnectFromBackground();

            // With no pending sync, a device without local contacts pulls them from the server and
            // updates them, while one with local contacts reloads them from the device.
            if (needLoad && !contactBusiness.isPendingSync()) {
                if (!contactBusiness.hasLocalContacts()) {
                    contactBusiness.syncContactsFromServer();
                    contactBusiness.updateContacts();
                } else {
                    contactBusiness.loadLocalContacts(false);
                }
                threadManager.sendPendingMessages();
                ListenerHub.getInstance().notifyLoadDataCompleted();
            }
            appStateBusiness.fetchStickerList(true);
            settingBusiness.setReady(false);

            // The block list is requested only while the "pref_get_list_block" preference is
            // false.
            boolean isListBlockLoaded = sharedPreferences.getBoolean("pref_get_list_block", false);
            if (!isListBlockLoaded) {
                SocialApi.getInstance(ApplicationController.this).getBlockList();
            }
            // Cancels any notification posted under id 2147483642, the same number notifyWrapper
            // treats as the call type.
            cancelNotification(2147483642);
            Logger.info(TAG, "[perform] stop xyzMethod - " + (System.currentTimeMillis() - start) + " ms");
            initDataThread = null;
        }
    }

    /**
     * Polls isDataReady every 150 ms with no time limit, logging interrupts and continuing. It
     * clears reconnectThread before connecting so a later connectByToken can start a new waiter,
     * then passes the latest autoConnect value as the network check.
     */
    private class DataWaitThread extends Thread {

        @Override
        public void run() {
            Logger.debug(TAG, "[] waiting for LoadData");
            while (!isDataReady()) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            reconnectThread = null;
            connectByTokenWhenDataLoaded(autoConnect);
        }

    }

    /**
     * Runs after login: it loads contacts and threads only if they are not loaded yet, sends
     * pending messages, restores music, fetches stickers, loads settings and marks them ready. It
     * then always requests the block list and notifies listeners again.
     */
    private class LoadDataAfterLoginThread extends Thread {

        @Override
        public void run() {
            long start;
            long end;
            Logger.info(TAG, "[perform] start LoadDataAfterLoginThread");
            // load contact
            start = System.currentTimeMillis();
            // The contact manager is initialised, loaded and synced only when contacts are not
            // loaded yet.
            if (!contactBusiness.isContactsLoaded()) {
                contactBusiness.initContacts();
                contactBusiness.loadContacts();
                contactBusiness.syncContacts();
            }
            end = System.currentTimeMillis();
            Logger.info(TAG, "[perform] load contact take " + (end - start) + " ms");

            start = System.currentTimeMillis();
            // load thread: load thread message, tu db load len
            if (!threadManager.isLoaded2()) {
                threadManager.initManagers();
                threadManager.loadAllThreads(null);
            }
            end = System.currentTimeMillis();
            Logger.info(TAG, "[perform] load message take " + (end - start) + " ms");
            threadManager.sendPendingMessages();
            ListenerHub.getInstance().notifyLoadDataCompleted();
            preferenceBusiness.restoreSendingMusic();
            appStateBusiness.fetchStickerList(true);
            settingBusiness.load();
            settingBusiness.setReady(true);

            Logger.info(TAG, "[perform] stop LoadDataAfterLoginThread - ");
            loadDataThread = null;
            SocialApi.getInstance(ApplicationController.this).getBlockList();
            ListenerHub.getInstance().notifyLoadDataCompleted();
            // Posts ReloadDataEvent on the default EventBus for any subscriber of
            // HomeContactFragment's event.
            EventBus.getDefault().post(new HomeContactFragment.ReloadDataEvent());
        }
    }

    /**
     * Waits, polling every 200 ms, until isDataReady is true, then reloads contacts only for an
     * account with a user secret. It finishes by sending pending messages, notifying listeners and
     * checking the contacts account sync.
     */
    private class ContactReloadThread extends Thread {

        @Override
        public void run() {
            Logger.info(TAG, "[perform] start ReLoadContactAfterPermissionsResult - ");
            while (!isDataReady()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            if (appConfig.hasUserSecret()) {
                contactBusiness.loadContacts();
                threadManager.sendPendingMessages();
                ListenerHub.getInstance().notifyLoadDataCompleted();
                AccountHelper.getInstance(ApplicationController.this).checkContactsSync();
            }
            reloadContactThread = null;
        }
    }
}
