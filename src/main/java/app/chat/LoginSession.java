/*
 * Keeps the signed-in account's session state in one object. That state is the current user row
 * read through UserDao, server-pushed feature switches mirrored into a private SharedPreferences
 * file, and a libsignal key store for end-to-end messages. loadFromPreferences must run first: it
 * assigns the DAO, loads the user and restores every switch, and marks the session ready.
 * setConfigFromServer later overwrites and persists those switches and tells registered
 * SyncObserver instances. Worker threads exchange XMPP IQ packets for number change, stranger
 * location and pre-key upload. logout and clearAccount wipe tables, caches and preferences, then
 * reset the in-memory fields.
 */
package app.chat;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;

import app.api.util.CacheManager;
import app.api.util.LocaleHelper;
import app.database.dao.BlockNumberDao;
import app.database.dao.BlockNumberTable;
import app.database.dao.BlockedCache;
import app.database.dao.CallHistoryDao;
import app.database.dao.ConfigUserDao;
import app.database.dao.ImageCache;
import app.database.dao.ListCache;
import app.database.dao.MediaCache;
import app.database.dao.MediaDao;
import app.database.dao.MessageDao;
import app.database.dao.MessageDao2;
import app.database.dao.StickerDao;
import app.database.dao.StrangerDao;
import app.database.dao.ThreadDao;
import app.database.dao.UserDao;
import app.listener.SyncObserver;
import app.notification.MessageNotifier;
import app.util.AnalyticsTracker;
import app.util.Logger;
import app.xmpp.ApiResponse;
import app.xmpp.XmppManager;

import core.AppConfig;
import common.NumberUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.activity.SplashActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.avno.AvnoInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.AvatarManager;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.SignalStrengthHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.model.tab_video.AdsRegisterVip;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.signal.PreKeyEncoder;
import com.jalrolix.mocha.module.signal.SignalKeyCodec;
import com.jalrolix.mocha.module.signal.SignalKeyGenerator;
import com.jalrolix.mocha.module.signal.SignalSessionFactory;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.keeng.widget.floatingView.MusicFloatingView;
import com.jalrolix.mocha.module.newdetails.utils.NetNewsPreferences;
import com.jalrolix.mocha.module.onlinereward.OnlineSpointManager;
import com.jalrolix.mocha.network.file.UploadListener;
import com.jalrolix.mocha.network.file.UploadRequest;
import com.jalrolix.mocha.ui.tabvideo.service.VideoService;
import com.jalrolix.mocha.util.contactintergation.AccountHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;
import org.whispersystems.libsignal.InvalidKeyException;

public class LoginSession {
    private static final String TAG = "e0";
    private ApplicationController app;
    private UserDao userDao;
    private UserInfo2 currentUser;
    private SharedPreferences prefs;
    /**
     * Observers reached by the three notify methods. A CopyOnWriteArrayList lets one thread
     * iterate while another adds or removes an observer, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<SyncObserver> listeners = new CopyOnWriteArrayList<>();
    private boolean callbackPending = false;
    private boolean autoSyncEnabled = true;
    /**
     * Guards getUser's lazy load. It is set by loadFromPreferences, createUser and the lazy path
     * itself. It differs from ready, which is what isLoaded reports.
     */
    private boolean loaded = false;
    private boolean vipFlag = false;
    private boolean cbnvEnabled = false;
    private String locationId;
    /**
     * -1 means no value has arrived from the server. isCallEnabled treats only 1 as on, so both -1
     * and 0 read as off.
     */
    private int callEnabled = -1;
    /**
     * Same -1/0/1 convention as callEnabled; isSmsInEnabled is true only for 1.
     */
    private int smsInEnabled = -1;
    /**
     * Raw call-out state from the server. callOutEnabled mirrors it as "non-zero", while
     * isCallOutAvailable accepts only 1.
     */
    private int callOutState = 0;
    private boolean avnoEnabled = false;
    private boolean tabCallEnabled = false;
    private boolean callOutEnabled = false;
    private boolean emulatorCam = false;
    private boolean internationalEnabled = false;
    /**
     * Set only by setConfigFromServer and emptied by resetState. It is never written to prefs, so
     * after a restart it stays empty until the server sends it again.
     */
    private String mochaApi = "";
    private int vipInfo;
    private String operator;
    /**
     * Comma-terminated list of "pf"-prefixed game ids, for example "pf12,pf7,", kept in prefs
     * under PREF_LIST_GAME_IQ_PLAYED.
     */
    private String playedGameIds;
    /**
     * True while a number change is in flight. sendChangeNumberIq sets it before its worker
     * starts, and each exit path of that request clears it.
     */
    private boolean changingNumber;
    /**
     * Cached dialing prefix from refreshCountryCode: either "0" or "+" followed by a calling code.
     * A null or empty value makes getCountryCodeWithPlus recompute it.
     */
    private String countryCode;
    private boolean changeNumberEnabled;
    private int usingDesktop = 0;
    private int translatable = 0;
    private boolean uploadLogEnabled;
    /**
     * Serialized Signal store, taken from prefs or from fresh key generation. resetState sets it
     * back to null.
     */
    private byte[] signalStoreBytes;
    private SignalSessionFactory signalSession;
    private int callViaFs = 0;
    /**
     * Per-category click and show counters for ads, stored as JSON under
     * PREF_LIST_ADS_VIDEO_CATEGORY. It can become null after loading an empty stored value.
     */
    private ArrayList<AdsRegisterVip> adsVipList = new ArrayList<>();
    /**
     * Set only at the end of loadFromPreferences; isLoaded and initIfNeeded read it.
     */
    private boolean ready = false;
    private boolean syncFlag;
    private String myPhoneNumber;
    private boolean anonymousLogin = false;
    private boolean e2eEnabled;
    private boolean serverTest;
    private String language;
    private String displayName;
    private AvnoInfo avnoInfo;

    /**
     * Only opens the preferences file. The DAO, the user and all switches stay unloaded until
     * loadFromPreferences runs.
     */
    public LoginSession(ApplicationController controller) {
        this.app = controller;
        this.prefs = controller.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        this.loaded = false;
        // reads the stored language; the value is not used here
        this.prefs.getString("PREF_SETTING_LANGUAGE_MOCHA", this.getDefaultLanguage());
    }

    /**
     * Derives countryCode from the user's region. An empty region or "VN" gives "0". Any other
     * region gets "+" plus its calling code from libphonenumber's PhoneNumberUtil, so "KH" gives
     * "+855". saveUser calls this after every write, so the prefix follows region changes.
     */
    private void refreshCountryCode() {
        String country = this.getCountryCode();
        if (TextUtils.isEmpty(country)) {
            countryCode = "0";
        } else {
            if ("VN".equals(country)) {
                countryCode = "0";
            } else {
                countryCode = "+" + app.getPhoneNumberUtil().getCountryCodeForRegion(country);
            }
        }
    }

    /**
     * Reads currentUser directly and skips getUser's lazy load, so it returns null until a user
     * has been loaded or created.
     */
    public String getUserCountry() {
        UserInfo2 user = this.currentUser;
        if (user != null) {
            return user.getCountry();
        }
        return null;
    }

    /**
     * Writes the value with setAvnoNumber and persists it through saveUser, which also refreshes
     * countryCode and syncs analytics. Does nothing when there is no user.
     */
    public void setUserAvatar(String lastChangeAvatar) {
        UserInfo2 user = this.getUser();
        if (user != null) {
            user.setAvnoNumber(lastChangeAvatar);
            this.saveUser(user);
        }
    }

    /**
     * Returns the avno number stored on the user. setConfigFromServer compares against it so the
     * user is saved only when the number changes.
     */
    public String getUserPhoneNumber() {
        UserInfo2 user = this.getUser();
        if (user != null) {
            return user.getAvnoNumber();
        }
        return null;
    }

    /**
     * Sets or clears only bit 0 of the status flags and leaves the other bits alone. Flags 6 with
     * true become 7; flags 7 with false become 6.
     */
    public void setUserStatusFlag(boolean firstUpdate) {
        UserInfo2 user = this.getUser();
        if (user != null) {
            int status = user.getStatusFlags();
            user.setStatusFlags(firstUpdate ? status | 1 : status & ~1);
            this.saveUser(user);
        }
    }

    /**
     * A flags value of -1 counts as flagged; otherwise bit 0 decides, so 7 gives true and 6 gives
     * false. With no user the answer is false.
     */
    public boolean hasUserStatusFlag() {
        UserInfo2 user = this.getUser();
        if (user != null) {
            if (user.getStatusFlags() == -1) {
                return true;
            }
            return (user.getStatusFlags() & 1) == 1;
        }
        return false;
    }

    /**
     * Stores the value through setPreKey and saves the user. generateSignalKeys passes the encoded
     * pre-key bundle here after the server accepts it.
     */
    public void setUserRegion(String region) {
        UserInfo2 user = this.getUser();
        if (user != null) {
            user.setPreKey(region);
            this.saveUser(user);
        }
    }

    /**
     * Stores the link on the user and saves; nothing happens without a user.
     */
    public void setIdCardFrontUrl(String link) {
        UserInfo2 user = this.getUser();
        if (user != null) {
            user.setFrontCardLink(link);
            this.saveUser(user);
        }
    }

    /**
     * Same pattern as the front link: set on the user, then saved through saveUser.
     */
    public void setIdCardBackUrl(String link) {
        UserInfo2 user = this.getUser();
        if (user != null) {
            user.setBackCardLink(link);
            this.saveUser(user);
        }
    }

    /**
     * Stamps the current time. isLocationTimedOut measures the refresh interval from this value.
     */
    public void saveStrangerLocationTime() {
        this.prefs.edit().putLong("PREF_LAST_UPDATE_STRANGER_LOCATION", TimeUtils.currentTime()).apply();
    }

    /**
     * Persisted at once, but isAnonymousLogin still reports false while no user object exists.
     */
    public void setAnonymousLogin(boolean anonymousLogin) {
        this.anonymousLogin = anonymousLogin;
        this.prefs.edit().putBoolean("PREF_IS_ANONYMOUS_LOGIN", this.anonymousLogin).apply();
    }

    /**
     * Most int arguments use -1 to mean "not sent", which leaves both the field and its stored key
     * untouched; for the boolean-like ones only 1 means on. Stored changes go into one editor that
     * is applied at the end. sslMode is the exception: setSslMode writes it with its own editor.
     * Listeners receive onChange only when a VIP value was sent or the call-out state changed.
     */
    public void setConfigFromServer(int vipInfo, int cbnvEnabled, int callEnabled, int sslMode, int smsInEnabled, int calloutEnabledState, String avnoNumber, String mochaApi, int avnoEnabled, int tabCallEnable, int isCalloutGlobalEnable, String operator, int enableChangeNumber, int usingdesktop, int translatable, int fCallViaFS, int e2eEnabled) {
        Logger.debug(TAG, "setConfigFromServer: " + vipInfo + " cbnv: " + cbnvEnabled + " call: " + callEnabled + " ssl: " + sslMode + " smsIn: " + smsInEnabled + " avno: " + avnoNumber + " mochaapi: " + mochaApi +
                " tabCallEnable: " + tabCallEnable + " isCalloutGlobalEnable: " + isCalloutGlobalEnable + " operator: " + operator + " enableChangeNumber: " + enableChangeNumber +
                " usingdesktop: " + usingdesktop + " translatable: " + translatable + " fCallViaFS: " + fCallViaFS);
        boolean notify = false;
        SharedPreferences.Editor editor = this.prefs.edit();
        // Any VIP value that is sent marks listeners for notification, even an unchanged one;
        // vipFlag becomes true only for 1.
        if (vipInfo != -1) {
            notify = true;
            this.vipInfo = vipInfo;
            this.vipFlag = vipInfo == 1;
            editor.putInt("PREF_MOCHA_USER_VIP_INFO", this.vipInfo);
        }

        if (cbnvEnabled != -1) {
            this.cbnvEnabled = cbnvEnabled == 1;
            editor.putBoolean("PREF_MOCHA_USER_CBNV", this.cbnvEnabled);
        }

        if (callEnabled != -1) {
            this.callEnabled = callEnabled;
            editor.putInt("PREF_MOCHA_ENABLE_CALL", callEnabled);
        }

        if (smsInEnabled != -1) {
            this.smsInEnabled = smsInEnabled;
            editor.putInt("PREF_MOCHA_ENABLE_SMS_IN", smsInEnabled);
        }

        if (sslMode != -1) {
            this.setSslMode(sslMode);
        }

        // calloutEnabledState has no sentinel. It is compared with the current state, and it is
        // written to prefs whatever value arrives. Only a real change updates callOutEnabled and
        // triggers notification.
        if (this.callOutState != calloutEnabledState) {
            this.callOutState = calloutEnabledState;
            this.callOutEnabled = this.callOutState != 0;
            notify = true;
        }

        editor.putInt("PREF_CALL_OUT_ENABLE_STATE", calloutEnabledState);

        // Null and "-1" both become "", so a cleared number is saved as empty. The user is
        // rewritten only when the value differs from the stored number.
        if (avnoNumber == null || "-1".equals(avnoNumber)) {
            avnoNumber = "";
        }
        if (this.getUser() != null && !avnoNumber.equals(this.getUserPhoneNumber())) {
            this.setUserAvatar(avnoNumber);
        }
        // An empty value keeps the previous endpoint instead of clearing it.
        if (!TextUtils.isEmpty(mochaApi)) {
            this.mochaApi = mochaApi;
        }

        // This switch notifies listeners at once through notifyStateChanged (onSyncFinished),
        // which runs before editor.apply has been called.
        if (avnoEnabled != -1) {
            this.avnoEnabled = avnoEnabled == 1;
            editor.putBoolean("PREF_MOCHA_ENABLE_AVNO", this.avnoEnabled);
            notifyStateChanged();
        }

        // Acts only on a real change, so the tab-config callback does not fire again for a
        // repeated value.
        if (tabCallEnable != -1 && (tabCallEnable == 1) != this.tabCallEnabled) {
            this.tabCallEnabled = tabCallEnable == 1;
            editor.putBoolean("PREF_MOCHA_ENABLE_TAB_CALL", this.tabCallEnabled);
            ListenerHub.getInstance().onTabConfigChanged(app);
        }

        if (isCalloutGlobalEnable != -1) {
            this.internationalEnabled = isCalloutGlobalEnable == 1;
            editor.putBoolean("PREF_MOCHA_ENABLE_INTERNATIONAL", this.internationalEnabled);
        }

        if (!TextUtils.isEmpty(operator)) {
            this.operator = operator;
            editor.putString("PREF_MOCHA_OPERATOR", operator);
        }

        if (enableChangeNumber != -1) {
            changeNumberEnabled = enableChangeNumber == 1;
            editor.putBoolean("PREF_MOCHA_ENABLE_CHANGE_NUMBER", changeNumberEnabled);
        }

        if (usingdesktop != -1) {
            this.usingDesktop = usingdesktop;
            editor.putInt("PREF_MOCHA_USING_DESKTOP", usingdesktop);
        }

        if (translatable != -1) {
            this.translatable = translatable;
            editor.putInt("PREF_MOCHA_TRANSLATABLE", translatable);
        }

        if (fCallViaFS != -1) {
            this.callViaFs = fCallViaFS;
            editor.putInt("PREF_MOCHA_CALL_VIA_FS", fCallViaFS);
        }

        if (e2eEnabled != -1) {
            this.e2eEnabled = e2eEnabled == 1;
            editor.putBoolean("PREF_MOCHA_ENABLE_E2E", this.e2eEnabled);
        }

        // apply writes asynchronously. The fields above are already updated, so getters return the
        // new values even before the file is written.
        editor.apply();
        if (notify) {
            this.notifyListeners();
        }
    }

    /**
     * Always notifies listeners with onChange, even when the value is unchanged; vipFlag is true
     * only for 1.
     */
    public void setVipInfo(int vipInfo) {
        Logger.debug(TAG, "setVipInfo----: " + vipInfo);
        this.vipInfo = vipInfo;
        this.vipFlag = vipInfo == 1;
        this.prefs.edit().putInt("PREF_MOCHA_USER_VIP_INFO", this.vipInfo).apply();
        this.notifyListeners();
    }

    /**
     * Reads currentUser without the lazy load. It returns null with no user, and the many JID
     * aliases below inherit that.
     */
    public String getUserJid() {
        UserInfo2 user = this.currentUser;
        if (user != null) {
            return user.getJidNumber();
        }
        return null;
    }

    /**
     * Reads the current user through userDao, which loadFromPreferences assigns. A user with an
     * empty region is given "VN" and saved back, so later region checks never see an empty code.
     */
    public void loadUser() {
        this.currentUser = this.userDao.getCurrentUser();
        if (this.currentUser != null && TextUtils.isEmpty(this.currentUser.getRegionCode())) {
            this.currentUser.setRegionCode("VN");
            this.saveUser(this.currentUser);
        }
    }

    /**
     * Takes the locale helper's current language, not a value from prefs.
     */
    public void loadLanguage() {
        this.language = this.getDefaultLanguage();
    }

    public void setChangingNumber(boolean changingNumber) {
        this.changingNumber = changingNumber;
    }

    /**
     * Loads the serialized store once: from KEY_SIGNAL_STORE when that key holds a value,
     * otherwise by generating fresh keys. The session is then rebuilt from those bytes on every
     * call. Its key ids are the hash codes of "PRE_"+jid and "SIGNED_"+jid, the same ids
     * generateSignalKeys uses. On IOException or InvalidKeyException the trace is printed and the
     * session held before, possibly null, is returned.
     */
    public SignalSessionFactory getSignalSession() {
        try {
            if (this.signalStoreBytes == null) {
                String signal = this.prefs.getString("KEY_SIGNAL_STORE", "");
                if (!TextUtils.isEmpty(signal)) {
                    this.signalStoreBytes = SignalKeyCodec.decode(signal);
                } else {
                    this.generateSignalKeys();
                }
            }
            this.signalSession = SignalSessionFactory.fromBytes(("PRE_" + this.getUserJid()).hashCode(), ("SIGNED_" + this.getUserJid()).hashCode(), this.signalStoreBytes);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return this.signalSession;
    }


    /**
     * Decides whether the stranger location is due for a refresh. An empty locationId is always
     * due. Otherwise the whole hours since the last stamp are compared with the
     * stranger.location.update config, with 24 passed as the fallback. A stamp 30 hours old gives
     * 30, so true; 23 hours 59 minutes truncates to 23, so false. A missing stamp of -1 makes the
     * gap huge, so the refresh is always due.
     */
    private boolean isLocationTimedOut() {
        if (TextUtils.isEmpty(this.locationId)) {
            Logger.info(TAG, "locationId Empty");
            return true;
        }

        long lastUpdate = this.prefs.getLong("PREF_LAST_UPDATE_STRANGER_LOCATION", -1);
        int timeout = NumberUtil.parseInt(this.app.getSettingBusiness().getConfig("stranger.location.update"), 24);
        long current = (TimeUtils.currentTime() - lastUpdate) / (60 * 60 * 1000);
        int duration = (int) current;
        Logger.info(TAG, "checkTimeOutGetMyLocation: lastUpdate: " + lastUpdate + " timeout: " + timeout + " duration: " + duration);
        if (duration < timeout) {
            return false;
        }
        return true;
    }

    /**
     * Closes the XMPP connection first. It then reconnects by token when the app reports enabled,
     * and otherwise starts the reconnect from background.
     */
    public void restartImService() {
        this.app.getXmppManager().closeConnection();
        if (this.app.isEnabled()) {
            this.app.connectByToken();
        } else {
            Logger.info(TAG, "IMService not ready -> start service");
            this.app.reconnectFromBackground();
        }
    }

    public boolean isVip() {
        return this.vipFlag;
    }

    public boolean isCbnvEnabled() {
        return this.cbnvEnabled;
    }

    public boolean isCallEnabled() {
        return this.callEnabled == 1;
    }

    public boolean isSmsInEnabled() {
        return this.smsInEnabled == 1;
    }

    /**
     * Only persists the mode; no field in this class holds it.
     */
    public void setSslMode(int sslMode) {
        Logger.debug(TAG, "ssl: " + sslMode);
        this.prefs.edit().putInt("PREF_MOCHA_ENABLE_SSL", sslMode).apply();
    }

    public int getCallOutState() {
        return this.callOutState;
    }

    /**
     * Each region check compares the user's region code exactly and returns false without a user.
     * This one matches "VN".
     */
    public boolean isVnAccount() {
        boolean vnAccount = false;
        UserInfo2 user = getUser();
        if (user != null) {
            vnAccount = "VN".equals(user.getRegionCode());
        }
        return vnAccount;
    }

    public boolean isHtAccount() {
        boolean htAccount = false;
        UserInfo2 user = this.getUser();
        if (user != null) {
            htAccount = "HT".equals(user.getRegionCode());
        }
        return htAccount;
    }

    public boolean isTlAccount() {
        boolean tlAccount = false;
        UserInfo2 user = this.getUser();
        if (user != null) {
            tlAccount = "TL".equals(user.getRegionCode());
        }
        return tlAccount;
    }

    public boolean isLaAccount() {
        boolean laAccount = false;
        UserInfo2 user = this.getUser();
        if (user != null) {
            laAccount = "LA".equals(user.getRegionCode());
        }
        return laAccount;
    }

    /**
     * Matches region code "KH", following the same pattern as the other region checks.
     */
    public boolean isCustomerAccount() {
        boolean khAccount = false;
        UserInfo2 user = this.getUser();
        if (user != null) {
            khAccount = "KH".equals(user.getRegionCode());
        }
        return khAccount;
    }

    /**
     * Falls back to "VN" when there is no user or the region is empty. refreshCountryCode builds
     * the dialing prefix from this.
     */
    public String getCountryCode() {
        if (this.currentUser != null && !TextUtils.isEmpty(this.currentUser.getRegionCode())) {
            return this.currentUser.getRegionCode();
        }
        return "VN";
    }

    public boolean isAvnoEnabled() {
        return this.avnoEnabled;
    }

    public boolean isCallOutEnabled() {
        return this.callOutEnabled;
    }

    public boolean isAutoSyncEnabled() {
        return this.autoSyncEnabled;
    }

    /**
     * Kept only in memory, so it is true again on every start.
     */
    public void setAutoSyncEnabled(boolean autoSyncEnabled) {
        this.autoSyncEnabled = autoSyncEnabled;
    }

    public boolean isEmulatorCam() {
        return this.emulatorCam;
    }

    /**
     * Persisted, so loadFromPreferences restores it.
     */
    public void setEmulatorCam(boolean emulatorCam) {
        this.emulatorCam = emulatorCam;
        this.prefs.edit().putBoolean("PREF_MOCHA_EMULATOR_CAM", emulatorCam).apply();
    }

    public boolean isInternationalEnabled() {
        return this.internationalEnabled;
    }

    public String getMochaApi() {
        return this.mochaApi;
    }

    /**
     * Retries work left over from earlier sessions. It reads currentUser without a null check, so
     * a user must already be loaded.
     */
    public void syncPendingData() {
        //update changed avatar
        if (currentUser.isAvatarUploadPending() && !TextUtils.isEmpty(currentUser.getAvatarPath())) {
            // avatarUploadPending stays true until uploadAvatar's success callback clears it, so
            // this re-upload repeats on each call until the server accepts one.
            this.app.getAccountBusinessSafe().uploadAvatar(currentUser.getAvatarPath());
        }
        // A cover image that has a local path but is not marked uploaded is sent again.
        ImageProfile imageProfile = this.app.getCallBusiness().getCurrentProfile();
        if (imageProfile != null && !imageProfile.isUploaded()
                && !TextUtils.isEmpty(imageProfile.getImagePathLocal())) {
            this.app.getMediaTransferManager().uploadCoverDefault(imageProfile.getImagePathLocal());
        }
        //upload log debug
        if (AppConfig.getInstance(app).isLogDebugEnabled()) {
            // Debug logs go up at most once per calendar day. A stored time from today skips the
            // upload, and the default of 0 always triggers one.
            long lastTimeUpLoadLog = this.prefs.getLong("upload_log_debug_last_time", 0);
            if (!TimeUtils.isToday(lastTimeUpLoadLog)) {
                this.app.getMediaTransferManager().startUploadLog(false);
            } else {
                Logger.info(TAG, "uploaded file logdebug");
            }
        }
    }

    /**
     * Clears only the block-number table and the image cache. Both clearAccount and
     * clearDataStores call it.
     */
    public void clearMessagingData(ApplicationController applicationController) {
        BlockNumberTable.getInstance(applicationController).clear();
        ImageCache.getInstance(applicationController).clear();
    }

    /**
     * Marks the user inactive and blanks its token in the database first. hasUserSecret therefore
     * turns false even though currentUser stays in memory. With shouldSkipAnalytics true, tables
     * and threads are kept and only notifications, caches, prefs and in-memory switches are reset.
     * Does nothing when no user is held.
     */
    public void clearAccount(ApplicationController applicationController, boolean shouldSkipAnalytics) {
        if (this.currentUser == null) {
            return;
        }
        this.currentUser.setActive(false);
        this.currentUser.setToken("");
        this.userDao.update(this.currentUser);
        if (!shouldSkipAnalytics) {
            this.clearDataStores(applicationController);
            this.app.getThreadManager().clearThreads();
        }
        app.deleteOldNotificationChannels();
        MessageNotifier.getInstance(this.app).cancelAll();
        clearMessagingData(this.app);
        // Wipes the whole prefs file, so every switch restored by loadFromPreferences would come
        // back at its default. resetState below brings the in-memory fields into line.
        this.clearPreferences(applicationController);
        AvatarManager.getInstance(this.app).clearCache();
        // Clears the token held by XmppManager as well as the one in the user row.
        this.app.getXmppManager().setLoginToken("");
        this.resetState();
    }

    /**
     * Returns the server switches and the Signal state to their constructor defaults. locationId,
     * playedGameIds, anonymousLogin, uploadLogEnabled, serverTest, adsVipList and currentUser are
     * left as they are.
     */
    private void resetState() {
        this.vipFlag = false;
        this.cbnvEnabled = false;
        this.callEnabled = -1;
        this.smsInEnabled = -1;
        this.callOutState = 0;
        this.avnoEnabled = false;
        this.tabCallEnabled = false;
        this.callOutEnabled = false;
        this.emulatorCam = false;
        this.internationalEnabled = false;
        this.mochaApi = "";
        this.operator = "";
        this.changeNumberEnabled = false;
        this.usingDesktop = 0;
        this.translatable = 0;
        this.e2eEnabled = false;
        this.signalStoreBytes = null;
        this.signalSession = null;
    }

    /**
     * Empties the message, thread, block, stranger, sticker, media, call-history and config-user
     * tables and their in-memory caches. It also deletes the image profiles and resets the tab
     * video channel to an empty Channel.
     */
    private void clearDataStores(ApplicationController app) {
        app.getAppComponent().getTabVideoView().setChannel(new Channel());
        MessageDao2.getInstance(app).clearMessages();
        ThreadDao.getInstance(app).deleteAllThreads();
        MessageDao.getInstance(app).deleteAllMessages();
        clearMessagingData(app);
        BlockNumberDao.getInstance(app).deleteAllNumbers();
        StrangerDao.getInstance(app).deleteAllStrangers();
        BlockedCache.getInstance(app).clear();
        StickerDao stickerDao = StickerDao.getInstance(app);
        stickerDao.deleteAllRecents();
        stickerDao.deleteAllStickers();
        ListCache.getInstance(app).clear();
        MediaDao.getInstance(app).deleteAllMedia();

        CallHistoryDao callLogDao = CallHistoryDao.getInstance(app);
        callLogDao.deleteAllHistory();
        callLogDao.deleteAllDetails();
        MediaCache.getInstance(app).clear();

        this.app.getCallBusiness().deleteAllImageProfile();
        ConfigUserDao.getInstance(this.app).deleteAllConfigUsers();
    }

    /**
     * Clears this class's prefs file, the two module preference stores and CacheManager. Any
     * exception is logged at debug level and swallowed, so a step that throws stops the later
     * steps without failing the caller.
     */
    private void clearPreferences(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE).edit();
            editor.clear().apply();
            //keeng
            KeengPreferences.createDefault(context).clearAll();
            NetNewsPreferences.create(context).clear2();

            CacheManager.getInstance().clear();
        } catch (Exception ex) {
            Logger.debug(TAG, "clear preference" + ex.toString());
        }
    }



    /**
     * Starts a number change only when none is in flight and ContactPrefixHelper returns a mapping
     * for the current JID; otherwise it does nothing.
     */
    public void processChangeNumber() {
        Logger.info(TAG, "processChangeNumber:" + changingNumber);
        if (changingNumber) return;
        if (ContactPrefixHelper.getInstance(app).mapFourDigitPrefix(getUserJid()) != null) {
            sendChangeNumberIq();
        }
    }


    /**
     * Sets changingNumber on the calling thread before the worker starts, so a second
     * processChangeNumber call returns at once. The worker sends a ChangeNumberIQ of IQ.Type.b for
     * the current JID and blocks on the reply.
     */
    private void sendChangeNumberIq() {
        changingNumber = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                org.jivesoftware.smack.packet.ChangeNumberIQ iqPacket = new org.jivesoftware.smack.packet.ChangeNumberIQ();
                iqPacket.setType(org.jivesoftware.smack.packet.IQ.Type.b);
                iqPacket.setJid(getUserJid());
                try {
                    org.jivesoftware.smack.packet.ChangeNumberIQ response = (org.jivesoftware.smack.packet.ChangeNumberIQ) app.getXmppManager().sendPacketInternal(iqPacket, false);
                    if (response != null && response.getType() != null
                            && response.getType() == org.jivesoftware.smack.packet.IQ.Type.d) {
                        // Anything but 200 with both getNumber() and getToken() non-empty ends the attempt and
                        // releases the flag.
                        if (response.getCode() != 200 || TextUtils.isEmpty(response.getNumber()) || TextUtils.isEmpty(response.getToken())) {
                            Logger.info(TAG, "error sendIQChangeNumber: " + response.getCode());
                            changingNumber = false;
                            return;
                        }
                        // The connection is dropped before the re-login. changingNumber stays true
                        // until ChangeNumberTask's onPostExecute clears it.
                        app.getXmppManager().disconnect();
                        new ChangeNumberTask(response.getToken(), response.getNumber(), getCountryCode())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Logger.info(TAG, "error sendIQChangeNumber: " + response.getCode());
                        changingNumber = false;
                    }
                } catch (Exception e) {
                    // Exceptions also release the flag, including any raised while the reply is
                    // being read or logged.
                    Logger.error(TAG, "error sendIQChangeNumber");
                    Logger.logException(TAG, "Exception", e);
                    changingNumber = false;
                }
            }
        }).start();
    }

    /**
     * Works on a background thread. When isLocationTimedOut says the location is due, it sends a
     * strangerLocation query of IQ.Type.b. A reply of IQ.Type.d whose "error" param is "200"
     * passes its "locationId" to updateStrangerLocation. Other replies and exceptions are only
     * logged and the stamp is not renewed, so the next call tries again.
     */
    public void checkStrangerLocation() {
        Logger.info(TAG, "checkAndSendIqGetLocation 1");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Logger.info(TAG, "checkAndSendIqGetLocation 2");
                if (isLocationTimedOut()) {
                    Logger.info(TAG, "checkAndSendIqGetLocation 3");
                    org.jivesoftware.smack.packet.GenericIQ iqQueryPacket = new org.jivesoftware.smack.packet.GenericIQ("mocha:iq:strangerLocation");
                    iqQueryPacket.setType(org.jivesoftware.smack.packet.IQ.Type.b);
                    try {
                        org.jivesoftware.smack.packet.GenericIQ response = (org.jivesoftware.smack.packet.GenericIQ) app.getXmppManager().sendPacketInternal(iqQueryPacket, false);
                        if (response != null && response.getType() != null
                                && response.getType() == org.jivesoftware.smack.packet.IQ.Type.d) {
                            HashMap<String, String> responseValues = response.getParams();
                            if (responseValues != null && "200".equals(responseValues.get("error"))) {
                                Logger.info(TAG, "updateLocationId");
                                updateStrangerLocation(responseValues.get("locationId"));
                            } else {
                                Logger.info(TAG, "fail updateLocationId");
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, "Exception", e);
                        Logger.errorWithCause(TAG, "fail updateLocationId Exception: ", e);
                    }
                } else {
                    Logger.info(TAG, "checkAndSendIqGetLocation check fail ");
                }
            }
        }).start();
    }

    /**
     * Returns false when the game is already recorded; otherwise it records the game and returns
     * true. Prepending a comma turns each entry into ",pf<id>,", so only whole ids match. With
     * "pf12,pf17," and id "7", ",pf12,pf17," lacks ",pf7,", so 7 is new; id "17" is found and
     * false comes back.
     */
    public boolean tryMarkGamePlayed(String gameId) {
        if (!TextUtils.isEmpty(playedGameIds) && ("," + playedGameIds).contains(",pf" + gameId + ",")) {
            return false;
        } else {
            addPlayedGame(gameId);
            return true;
        }
    }

    /**
     * Held only in memory; setMyPhoneNumber is its only writer here.
     */
    public String getMyPhoneNumber() {
        return this.myPhoneNumber;
    }

    /**
     * Returns the first account of type "com.google". It returns null when GET_ACCOUNTS is denied
     * or when no such account exists.
     */
    private static Account getGoogleAccount(final Context context) {
        if (PermissionHelper.isPermissionDenied(context, Manifest.permission.GET_ACCOUNTS)) {
            return null;
        }
        Account[] list = AccountManager.get(context).getAccountsByType("com.google");
        if (list != null && list.length > 0) {
            return list[0];
        }
        return null;
    }

    public void setMyPhoneNumber(String myNumber) {
        this.myPhoneNumber = myNumber;
    }

    /**
     * Exceptions from the account lookup are logged and yield null, the same as a missing account.
     */
    public String getAccountEmail(final Context context) {
        try {
            final Account account = getGoogleAccount(context);
            if (account != null) {
                return account.name;
            }
        } catch (Exception ex) {
            Logger.logException(TAG, "Exception", ex);
        }
        return null;
    }

    /**
     * A stored operator name takes precedence. Only when it is empty is the JID number itself
     * checked, and without a user the answer is false.
     */
    public boolean isOperatorPhone() {
        if (getUser() != null) {
            if (!TextUtils.isEmpty(operator)) {
                return PhoneNumberHelper.isSupportedOperator(operator);
            }
            return PhoneNumberHelper.getInstance().isSupportedNumber(getUserJid());
        }
        return false;
    }

    /**
     * Unlike isOperatorPhone there is no fallback to the number, so an empty operator gives false.
     */
    public boolean isDomesticOperator() {
        if (getUser() != null && !TextUtils.isEmpty(operator)) {
            return PhoneNumberHelper.isSupportedOperator(operator);
        }
        return false;
    }

    /**
     * Replaces null with "" in the field itself, so callers never receive null.
     */
    public String getOperator() {
        if (operator == null) {
            operator = "";
        }
        return operator;
    }

    public String getPlayedGameIds() {
        return playedGameIds;
    }

    /**
     * Appends "pf"+id+"," with no duplicate check and persists the whole string; tryMarkGamePlayed
     * performs the check. Starting from "", id 12 gives "pf12,".
     */
    public void addPlayedGame(String gameId) {
        String set = this.playedGameIds + ("pf" + gameId + ",");
        this.playedGameIds = set;
        this.prefs.edit().putString("PREF_LIST_GAME_IQ_PLAYED", set).apply();
    }

    public boolean isChangingNumber() {
        return changingNumber;
    }

    /**
     * Recomputes lazily, for example after clearRegionData has nulled the cache. The result is "0"
     * for "VN" or an empty region, and "+code" otherwise.
     */
    public String getCountryCodeWithPlus() {
        if (TextUtils.isEmpty(countryCode)) {
            refreshCountryCode();
        }
        return countryCode;
    }

    public boolean isChangeNumberEnabled() {
        return changeNumberEnabled;
    }

    public int getUsingDesktop() {
        return usingDesktop;
    }

    public boolean isTranslatable() {
        return translatable == 1;
    }

    /**
     * Falls back to "rn" when the locale lookup throws.
     */
    public String getDefaultLanguage() {
        String language;
        try {
            language = LocaleHelper.getLanguage(ApplicationController.getApp());
        } catch (Exception e) {
            language = "rn";
        }
        return language;
    }

    /**
     * Persists the setting and starts or stops SignalStrengthHelper's listening to match it.
     */
    public void setUploadLogEnabled(boolean uploadLogEnabled) {
        Logger.info(TAG, "setEnableUploadLog: " + uploadLogEnabled);
        this.uploadLogEnabled = uploadLogEnabled;
        this.prefs.edit().putBoolean("PREF_ENABLE_UPLOAD_LOG", uploadLogEnabled).apply();
        if (this.uploadLogEnabled) {
            SignalStrengthHelper.getInstance(app).startListening();
        } else {
            SignalStrengthHelper.getInstance(app).stopListening();
        }
    }

    public boolean isUploadLogEnabled() {
        return this.uploadLogEnabled;
    }

    /**
     * Counts a click for the first entry with this category. It returns that entry when a dialog
     * should be shown, and null otherwise. Clicks are counted per day: a last click on another day
     * restarts the count at 0. Once today's stored count exceeds getNumberShowDialog(), further
     * clicks return null without being recorded. With getNumberShowDialog() of 3, counts of 0 and
     * 2 before the click are show candidates, 1 and 3 are not, and at 4 the click is refused.
     */
    public AdsRegisterVip recordAdsClick(String categoryId) {
        if (adsVipList != null && !adsVipList.isEmpty()) {
            for (AdsRegisterVip ads : adsVipList) {
                if (ads.getCategoryId().equals(categoryId)) {
                    int countClick = 0;
                    if (TimeUtils.isToday(ads.getDateLastClick())) {
                        countClick = ads.getCountClick();
                        if (countClick > ads.getNumberShowDialog()) {
                            return null;
                        }
                    }
                    ads.setCountClick(countClick + 1);
                    ads.setDateLastClick(System.currentTimeMillis());
                    // The click is saved before the show decision, so it is counted even when no
                    // dialog is returned.
                    prefs.edit().putString("PREF_LIST_ADS_VIDEO_CATEGORY", new Gson().toJson(adsVipList)).apply();
                    // Candidates are also capped per period. A new period per isNewPeriod resets
                    // countTimeShow; otherwise a count above 1 refuses the candidate. At most two
                    // shows pass per period (counts 0 and 1), and the first one stamps the
                    // first-show time.
                    if (countClick == 0 || countClick == ads.getNumberShowDialog() - 1) {
                        long now = System.currentTimeMillis();
                        if (com.jalrolix.mocha.module.keeng.utils.TimeUtils.isNewPeriod(ads.getTimeFirstShow(), now)) {
                            ads.setCountTimeShow(0);
                        } else {
                            if (ads.getCountTimeShow() > 1) {
                                return null;
                            }
                        }

                        if (ads.getCountTimeShow() == 0) {
                            ads.setTimeFirstShow(now);
                        }

                        ads.setCountTimeShow(ads.getCountTimeShow() + 1);
                        // A second write stores the updated show count and first-show time.
                        prefs.edit().putString("PREF_LIST_ADS_VIDEO_CATEGORY", new Gson().toJson(adsVipList)).apply();
                        return ads;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing once KEY_REGISTER_E2E is set. Otherwise it builds a fresh key set whose ids are
     * the hash codes of "PRE_"+jid and "SIGNED_"+jid, keeps the serialized store in memory, and
     * uploads the encoded pre-key bundle when XMPP is authenticated. The registered flag and the
     * store reach prefs only after the server accepts the upload. Until then the keys live only in
     * memory, and getSignalSession generates new ones on the next start.
     */
    public void generateSignalKeys() {
        try {
            final String userJid = this.getUserJid();
            if (this.prefs.getBoolean("KEY_REGISTER_E2E", false)) {
                return;
            }
            SignalKeyGenerator keyGenerator = new SignalKeyGenerator(("PRE_" + userJid).hashCode(), ("SIGNED_" + userJid).hashCode(), userJid);
            this.signalSession = keyGenerator.generateSession();
            this.signalStoreBytes = this.signalSession.serialize(("PRE_" + userJid).hashCode(), ("SIGNED_" + userJid).hashCode());
            Logger.info(TAG, "------ gen key success");
            final String pbkey = PreKeyEncoder.encode(keyGenerator.getPreKeyBundle());
            if (!TextUtils.isEmpty(pbkey)) {
                if (!this.app.getXmppManager().isAuthenticated2()) {
                    return;
                }
                // Captures the current store bytes, so the thread saves this exact key set even if
                // the field is replaced in the meantime.
                final byte[] storeBytes = this.signalStoreBytes;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        org.jivesoftware.smack.packet.GenericIQ keyPacket = new org.jivesoftware.smack.packet.GenericIQ("reeng:iq:e2e");
                        // The key upload is an IQ.Type.c packet carrying the clientType and
                        // e2e_prekey params.
                        keyPacket.setType(org.jivesoftware.smack.packet.IQ.Type.c);
                        keyPacket.setParam("clientType", "Android");
                        keyPacket.setParam("e2e_prekey", pbkey);
                        try {
                            org.jivesoftware.smack.packet.IQ response = app.getXmppManager().sendPacketInternal(keyPacket, false);
                            // Any other reply returns without setting the flag or saving the
                            // store. That includes no reply at all, or one whose getType() is not IQ.Type.d.
                            if (response == null || response.getType() == null || response.getType() != org.jivesoftware.smack.packet.IQ.Type.d) {
                                return;
                            }
                            Logger.info(TAG, "--------- upload key success");
                            prefs.edit().putBoolean("KEY_REGISTER_E2E", true).apply();
                            prefs.edit().putString("KEY_SIGNAL_STORE", SignalKeyCodec.encode(storeBytes)).apply();
                            // The pre-key string is also kept on the user through setUserRegion.
                            setUserRegion(pbkey);
                        } catch (Exception e) {
                            Logger.warn(TAG, "Exception", e);
                        }
                    }
                }).start();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /** Called before the camera or the gallery picker opens: old captures are cleared. */
    public void prepareForImagePick() {
        deleteThumbnails();
    }

    /**
     * Deletes the entries directly inside BASE_PATH/.cpthumbs. listFiles returns null when the
     * folder is missing, which ends the call.
     */
    public void deleteThumbnails() {
        File dir = new File(AppConstants.StoragePaths.BASE_PATH + "/.cpthumbs");
        File[] listFile = dir.listFiles();
        if (listFile == null) {
            return;
        }
        for (int i = 0; i < listFile.length; i++) {
            if (listFile[i].exists()) {
                listFile[i].delete();
            }
        }
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    /**
     * Reports ready, which only loadFromPreferences sets, not the loaded flag that getUser uses.
     */
    public boolean isLoaded() {
        return ready;
    }


    public boolean isSyncFlag() {
        return syncFlag;
    }


    /**
     * Returns the login token from currentUser without the lazy load; null when no user is held.
     */
    public String getUserSecret() {
        UserInfo2 user = this.currentUser;
        if (user != null) {
            return user.getToken();
        }
        return null;
    }

    public boolean isTabCallEnabled() {
        return tabCallEnabled;
    }

    public boolean isE2eEnabled() {
        return e2eEnabled;
    }

    /**
     * Calls getUser only for its lazy-load side effect. It then needs an active user with a
     * non-empty token, and clearAccount makes both checks fail.
     */
    public boolean hasUserSecret() {
        this.getUser();
        if (this.currentUser != null && this.currentUser.isActive()) {
            return !TextUtils.isEmpty(this.currentUser.getToken());
        }
        return false;
    }

    public boolean isServerTest() {
        return serverTest;
    }

    /**
     * Written to the store from getSharedPreferences2, a different file from prefs, so
     * clearPreferences does not reset it.
     */
    public void setServerTest(boolean serverTest) {
        this.serverTest = serverTest;
        this.app.getSharedPreferences2().edit().putBoolean("PREF_IS_SERVER_TEST", serverTest).apply();
    }

    public boolean isCallViaFs() {
        return callViaFs == 1;
    }

    /**
     * Replaces the list with a new one and carries each category's click and show counters over
     * from the old list, so a refresh keeps the daily and per-period limits. When the old list is
     * null or empty, the new entries keep their own values. If the old list holds a category
     * twice, the later entry's counters win.
     */
    public void setAdsVipList(ArrayList<AdsRegisterVip> adsVipList) {
        ArrayList<AdsRegisterVip> tempList = this.adsVipList;
        if (tempList != null && !tempList.isEmpty()) {
            for (AdsRegisterVip advip : adsVipList) {
                for (AdsRegisterVip advip1 : this.adsVipList) {
                    if (advip.getCategoryId().equals(advip1.getCategoryId())) {
                        advip.setCountClick(advip1.getCountClick());
                        advip.setDateLastClick(advip1.getDateLastClick());
                        advip.setCountTimeShow(advip1.getCountTimeShow());
                        advip.setTimeFirstShow(advip1.getTimeFirstShow());
                    }
                }
            }
        }

        this.adsVipList = adsVipList;
        prefs.edit().putString("PREF_LIST_ADS_VIDEO_CATEGORY", new Gson().toJson(this.adsVipList)).apply();
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * load thong tin phien dang nhap tu preferences
     */
    public void loadFromPreferences() {
        // Must run before most other methods. It assigns userDao, loads the user and the dialing
        // prefix, and restores each switch from prefs. It sets both loaded and ready, and posts
        // InitReengAccountEvent only after every field is set.
        this.userDao = UserDao.getInstance(this.app);
        this.loadUser();
        refreshCountryCode();
        this.loadLanguage();
        this.vipInfo = this.prefs.getInt("PREF_MOCHA_USER_VIP_INFO", 0);
        this.vipFlag = this.vipInfo == 1;
        this.cbnvEnabled = this.prefs.getBoolean("PREF_MOCHA_USER_CBNV", false);
        this.callEnabled = this.prefs.getInt("PREF_MOCHA_ENABLE_CALL", -1);
        this.smsInEnabled = this.prefs.getInt("PREF_MOCHA_ENABLE_SMS_IN", -1);
        this.callOutState = this.prefs.getInt("PREF_CALL_OUT_ENABLE_STATE", 0);
        // Defaults to "-1" rather than empty, so isLocationTimedOut goes on to the time check even
        // before any location was saved.
        this.locationId = this.prefs.getString("PREF_MY_STRANGER_LOCATION", "-1");
        this.avnoEnabled = this.prefs.getBoolean("PREF_MOCHA_ENABLE_AVNO", false);
        this.internationalEnabled = this.prefs.getBoolean("PREF_MOCHA_ENABLE_INTERNATIONAL", false);
        this.tabCallEnabled = this.prefs.getBoolean("PREF_MOCHA_ENABLE_TAB_CALL", false);
        this.emulatorCam = this.prefs.getBoolean("PREF_MOCHA_EMULATOR_CAM", false);
        this.operator = this.prefs.getString("PREF_MOCHA_OPERATOR", "");
        this.playedGameIds = this.prefs.getString("PREF_LIST_GAME_IQ_PLAYED", "");
        this.changeNumberEnabled = this.prefs.getBoolean("PREF_MOCHA_ENABLE_CHANGE_NUMBER", false);
        this.usingDesktop = this.prefs.getInt("PREF_MOCHA_USING_DESKTOP", 0);
        this.translatable = this.prefs.getInt("PREF_MOCHA_TRANSLATABLE", 0);
        this.anonymousLogin = this.prefs.getBoolean("PREF_IS_ANONYMOUS_LOGIN", false);
        this.e2eEnabled = this.prefs.getBoolean("PREF_MOCHA_ENABLE_E2E", false);
        this.serverTest = this.prefs.getBoolean("PREF_IS_SERVER_TEST", false);
        this.loaded = true;
        // Derived from the restored state in the same way setConfigFromServer derives it: any
        // non-zero state counts as enabled.
        this.callOutEnabled = this.callOutState != 0;
        this.uploadLogEnabled = this.prefs.getBoolean("PREF_ENABLE_UPLOAD_LOG", false);

        Type listType = new TypeToken<List<AdsRegisterVip>>() {
        }.getType();
        String adsJson = this.prefs.getString("PREF_LIST_ADS_VIDEO_CATEGORY", "");
        // Gson returns null for an empty string, so adsVipList stays null until a list has been
        // stored; recordAdsClick and setAdsVipList both allow for that.
        adsVipList = new Gson().fromJson(adsJson, listType);
        ready = true;
        EventBus.getDefault().post(new SplashActivity.InitReengAccountEvent());
    }

    /**
     * lay currentUser
     */
    public UserInfo2 getUser() {
        // A call made before loaded is set loads the user and prefix once. After that the cached
        // currentUser is returned, so database changes show up here only through saveUser or
        // loadUser.
        if (!this.loaded) {
            this.loadUser();
            this.refreshCountryCode();
            this.loaded = true;
        }
        return this.currentUser;
    }

    public String getUserAvatarUrl() {
        UserInfo2 user = this.currentUser;
        if (user != null) {
            return user.getAvatarUrl();
        }
        return null;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Takes the part of the sender JID before "@", so "12345@host/res" gives "12345". The packet's
     * VIP value is applied only when that part equals the current user's JID number; presence from
     * anyone else is ignored.
     */
    public void updateVipFromIq(org.jivesoftware.smack.packet.Presence iqPacket) {
        String jidromfeed = iqPacket.getFrom();
        String userJid = jidromfeed.split("@")[0].trim();
        if (TextUtils.isEmpty(userJid)) {
            return;
        }
        UserInfo2 user = this.getUser();
        if (user != null) {
            if (userJid.equals(user.getJidNumber())) {
                int currentVip = iqPacket.getVip();
                this.setVipInfo(currentVip);
            }
        }
    }

    /**
     * Uses the same sender match as updateVipFromIq. Each presence field is copied only when
     * present, and the user is saved even when none was.
     */
    public void updateUserFromIq(org.jivesoftware.smack.packet.Presence iqPacket) {
        String jidromfeed = iqPacket.getFrom();
        String userJid = jidromfeed.split("@")[0].trim();
        if (TextUtils.isEmpty(userJid)) {
            return;
        }
        UserInfo2 user = this.getUser();
        if (user != null) {
            if (userJid.equals(user.getJidNumber())) {
                if (iqPacket.getStatus() != null) {
                    user.setPresenceStatus(iqPacket.getStatus());
                }
                if (iqPacket.getInfo() != null) {
                    user.setPresenceInfo(iqPacket.getInfo());
                }
                if (iqPacket.getState() != null) {
                    user.setPresenceState(iqPacket.getState());
                }
                this.saveUser(user);
            }
        }
    }

    /**
     * them mot listener
     *
     * @param observer
     */
    public void addListener(SyncObserver observer) {
        // Adding the same observer twice keeps a single entry.
        if (!this.listeners.contains(observer)) {
            this.listeners.add(observer);
        }
    }

    public void removeListener(SyncObserver observer) {
        this.listeners.remove(observer);
    }

    /**
     * luu user vao DB
     *
     * @param userInfo
     */
    public void saveUser(UserInfo2 userInfo) {
        // Replaces currentUser with the given object and writes it with update; createUser is the
        // path that inserts. It then recomputes the dialing prefix and syncs the analytics user.
        this.currentUser = userInfo;
        this.userDao.update(this.currentUser);
        refreshCountryCode();
        AnalyticsTracker.syncUser(this.app, false);
    }

    public boolean isCallbackPending() {
        return this.callbackPending;
    }

    public void setCallbackPending(boolean callbackPending) {
        this.callbackPending = callbackPending;
    }

    public String getLocationId() {
        return this.locationId;
    }

    /**
     * A null or unchanged id keeps the stored one. The time is stamped in every case, so the next
     * refresh waits a full timeout.
     */
    public void updateStrangerLocation(String newLocationId) {
        if (newLocationId != null && !newLocationId.equals(this.locationId)) {
            this.locationId = newLocationId;
            this.prefs.edit().putString("PREF_MY_STRANGER_LOCATION", newLocationId).apply();
        }
        this.saveStrangerLocationTime();
    }

    /**
     * tao user moi
     *
     * @param context
     * @param number
     * @param countryCode
     */
    public void createUser(Context context, String number, String countryCode) {
        // Builds a new inactive user with status bit 0 set and inserts it, defaulting an empty
        // region to "VN". Setting loaded stops getUser from reloading and replacing this object.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "VN";
        }
        this.currentUser = new UserInfo2();
        this.currentUser.setJidNumber(number);
        this.currentUser.setRegionCode(countryCode);
        this.currentUser.setActive(false);
        this.currentUser.setStatusFlags(1);
        refreshCountryCode();
        this.loaded = true;
        this.userDao.insert(currentUser);
    }

    /**
     * logout
     *
     * @param context
     */
    public void logout(Context context) throws XMPPException {
        // Sends an unavailable presence with reason "unregister" first, so an exception from that
        // send leaves local data intact. It then clears the stores and prefs, and clearAccount
        // runs those same clears again on the same app. The first-open flags in the second store
        // are set back to true last.
        XmppManager xmppManager = app.getXmppManager();
        org.jivesoftware.smack.packet.Presence presencePacket = new org.jivesoftware.smack.packet.Presence(
                org.jivesoftware.smack.packet.Presence.Type.unavailable);
        presencePacket.setReason("unregister");
        presencePacket.setSubType(org.jivesoftware.smack.packet.Presence.SubType.deactive);
        xmppManager.sendPacket(presencePacket);
        OnlineSpointManager.getInstance(app).reset();
        clearDataStores(app);
        clearPreferences(context);
        clearAccount(app, false);
        VideoService.stop(context);
        MusicFloatingView.stopFloatingService(context);
        app.getSettingBusiness().clear();
        app.getSettingBusiness().resetConfig();
        AccountHelper.getInstance(context).deleteAllAccounts();
        app.getSharedPreferences2().edit().putBoolean("PREF_FIRST_OPEN", true).apply();
        app.getSharedPreferences2().edit().putBoolean("PREF_FIRST_OPEN_CAM", true).apply();
    }

    public boolean isAnonymousLogin() {
        // Returns false when no user is held, whatever value was stored.
        if (this.currentUser == null) {
            return false;
        }
        return anonymousLogin;
    }

    /**
     * Calls onSyncFinished on each observer, on the caller's thread and in registration order.
     */
    public void notifyStateChanged() {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator<SyncObserver> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                SyncObserver observer = iterator.next();
                observer.onSyncFinished();
            }
        }
    }

    /**
     * Same loop as notifyStateChanged, but calls onChange; it is the path setConfigFromServer and
     * setVipInfo use.
     */
    private void notifyListeners() {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator<SyncObserver> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                SyncObserver observer = iterator.next();
                observer.onChange();
            }
        }
    }

    /**
     * Same loop again, calling onSyncStarted.
     */
    public void notifyProfileChanged() {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator<SyncObserver> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                SyncObserver observer = iterator.next();
                observer.onSyncStarted();
            }
        }

    }

    /**
     * Logs in again with the token and number returned by the change-number reply. On code 200 the
     * user's JID becomes the new number and is saved. changingNumber is cleared after the try
     * block, so it is released on success, on any other code, and when the result is null.
     */
    private class ChangeNumberTask extends AsyncTask<String, ApiResponse, ApiResponse> {
        String authToken;
        String newNumber;
        String currentNumber;

        /**
         * currentNumber receives getCountryCode() from sendChangeNumberIq and is passed to
         * loginByCode in that position.
         */
        public ChangeNumberTask(String authToken, String newNumber, String currentNumber) {
            this.authToken = authToken;
            this.newNumber = newNumber;
            this.currentNumber = currentNumber;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            // Runs on AsyncTask.THREAD_POOL_EXECUTOR, as started by sendChangeNumberIq.
            return app.getMessageManager().loginByCode(app, newNumber, authToken, currentNumber, false, "code", null, null);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            Logger.info(TAG, "LoginByCodeAsyncTask changenumber responseCode: " + result);
            try {
                if (result.getCode() == 200) {
                    Logger.info(TAG, "E200_OK: " + result);
                    UserInfo2 user = app.getAccountBusinessSafe().getUser();
                    user.setJidNumber(newNumber);
                    app.getAccountBusinessSafe().saveUser(user);
                }
            } catch (Exception e) {
                Logger.logException(TAG, "Exception", e);
            }
            changingNumber = false;
        }

    }

    /**
     * Resizes the picture into the /.Profile folder, marks the avatar upload as pending with that
     * path, saves, then uploads. Only a reply with code 0 and a non-empty "lavatar" clears the
     * pending flag. Errors and other replies leave it set, so syncPendingData retries later. An
     * empty path does nothing, and with no user the resize runs but nothing is saved or sent.
     */
    public void uploadAvatar(String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            AppSettings appSettings = AppSettings.getInstance(app);
            boolean isOriginalAva = appSettings.isUploadOriginalAvatar();
            String lavatarPath = "";
            Logger.info(TAG, "upload anh IMAGE_AVATAR sau khi crop");
            lavatarPath = MessageHelper.resizeAndSaveImage(localPath, "/.Profile", "", isOriginalAva);
            UserInfo2 userInfo = getUser();
            if (userInfo == null) return;
            userInfo.setAvatarUploadPending(true);
            userInfo.setAvatarPath(lavatarPath);
            saveUser(userInfo);

            //upload image profile
            UploadListener requestListener = new UploadListener() {
                @Override
                public void onStart(UploadRequest request) {

                }

                @Override
                public void onProgress(UploadRequest request, long faileByteSent, long totalByte, int percentUpload, long speed) {

                }

                @Override
                public void onError(UploadRequest request, int errorCode, String msg) {

                }

                @Override
                public void onSuccess(UploadRequest request, String data) {
                    Logger.info(TAG, "response: " + data);
                    String lavatar = "";
                    try {
                        JSONObject jsonResponse = new JSONObject(data);
                        int code = -1;
                        if (jsonResponse.has("code")) {
                            code = jsonResponse.getInt("code");
                        }
                        if (code == 0) {
                            if (jsonResponse.has("lavatar")) {
                                lavatar = jsonResponse.getString("lavatar");
                            }
                        }

                    } catch (Exception e) {
                        Logger.logException(TAG, "JSONException", e);
                        lavatar = "";
                    }
                    // On acceptance the avatar cache is cleared, and every thread of type 1 is
                    // flagged through setAvatarChanged.
                    if (!TextUtils.isEmpty(lavatar)) {
                        UserInfo2 user = app.getAccountBusinessSafe().getUser();
                        user.setLastAvatar(lavatar);
                        user.setAvatarUploadPending(false);
                        app.getAccountBusinessSafe().saveUser(user);
                        AvatarManager.getInstance(app).clearCache();
                        for (ThreadModel threadModel : app.getThreadManager().getThreads()) {
                            if (threadModel.getThreadType() == 1) {
                                threadModel.setAvatarChanged(true);
                            }
                        }
                        ListenerHub.getInstance().notifyAvatarChanged(request.getTag());
                    }
                }
            };
            app.getMediaTransferManager().uploadAvatar(lavatarPath, requestListener);
        }
    }

    public void setAvnoInfo(AvnoInfo avnoInfo) {
        this.avnoInfo = avnoInfo;
    }

    public AvnoInfo getAvnoInfo() {
        return avnoInfo;
    }

    public boolean isAvnoDisabled() {
        return !isAvnoEnabled();
    }

    /**
     * This and the next four accessors all return getUser(), so any of them can trigger the lazy
     * load.
     */
    public UserInfo2 getUserInfo() {
        return getUser();
    }

    public UserInfo2 getCurrentUser() {
        return getUser();
    }

    public UserInfo2 getCurrentAccount() {
        return getUser();
    }

    public UserInfo2 getAccount() {
        return getUser();
    }

    public UserInfo2 getMyUserInfo() {
        return getUser();
    }

    public void saveUserInfo(UserInfo2 userInfo) {
        saveUser(userInfo);
    }

    /**
     * These aliases all return getUserJid(), which reads currentUser without the lazy load and
     * gives null until a user is loaded or created.
     */
    public String getMsisdn() {
        return getUserJid();
    }

    public String getJidNumber() {
        return getUserJid();
    }

    public String getJid() {
        return getUserJid();
    }

    public String getMyNumber() {
        return getUserJid();
    }

    public String getPhoneNumber() {
        return getUserJid();
    }

    public String getUserNumber() {
        return getUserJid();
    }

    public String getCurrentNumber() {
        return getUserJid();
    }

    public String getCurrentMsisdn() {
        return getUserJid();
    }

    public String getAccountNumber() {
        return getUserJid();
    }

    public String getUsername() {
        return getUserJid();
    }

    public String getAccountKey() {
        return getUserJid();
    }

    public String getEncryptSalt() {
        return getUserJid();
    }

    /**
     * These aliases return the stored login token via getUserSecret; each gives null with no user.
     */
    public String getToken() {
        return getUserSecret();
    }

    public String getCurrentToken() {
        return getUserSecret();
    }

    public String getSecretKey() {
        return getUserSecret();
    }

    public String getPassword() {
        return getUserSecret();
    }

    /**
     * Goes through getUser, unlike getUserJid, so it can trigger the lazy load.
     */
    public String getUserName() {
        UserInfo2 user = getUser();
        return user != null ? user.getName() : null;
    }

    public String getName() {
        return getUserName();
    }

    public String getAvatarUrl() {
        return getUserAvatarUrl();
    }

    public String getAvatar() {
        return getUserAvatarUrl();
    }

    /**
     * Returns the value uploadAvatar's success callback stores with setLastAvatar.
     */
    public String getLastChangeAvatar() {
        UserInfo2 user = getUser();
        return user != null ? user.getLastAvatar() : null;
    }

    /**
     * A new picture from the crop screen: saved on the user and uploaded.
     */
    public void updateAvatarPath(String path) {
        uploadAvatar(path);
    }

    public String getAvnoNumber() {
        return getUserPhoneNumber();
    }

    /**
     * Returns the raw state rather than a boolean; isCallOutAvailable and isCallOutEnabled read
     * the same field differently.
     */
    public int getCallout() {
        return callOutState;
    }

    public String getCurrentOperator() {
        return getOperator();
    }

    public String getOperatorName() {
        return getOperator();
    }

    public String getRegionCode() {
        return getCountryCode();
    }

    public String getRevision() {
        return AppConstants.REVISION;
    }

    public String getLocation() {
        return getLocationId();
    }

    /**
     * Fills language lazily from the default when loadLanguage has not run or left it empty.
     */
    public String getLanguageCode() {
        if (TextUtils.isEmpty(language)) {
            language = getDefaultLanguage();
        }
        return language;
    }

    public String getCurrentLanguage() {
        return getLanguageCode();
    }

    /**
     * Reads the default locale directly, without the locale helper that getDefaultLanguage uses.
     */
    public String getDeviceLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Takes the language the device now uses.
     */
    public void updateLanguageCode() {
        // Stores the device language under PREF_SETTING_LANGUAGE_MOCHA as well as in memory.
        language = getDeviceLanguageCode();
        prefs.edit().putString("PREF_SETTING_LANGUAGE_MOCHA", language).apply();
    }

    public AdsRegisterVip getAdsRegisterVip(String categoryId) {
        // Not a plain getter: it counts a click through recordAdsClick.
        return recordAdsClick(categoryId);
    }

    public boolean isFirstTime(String gameId) {
        // Records the game as played whenever it returns true, so a second call with the same id
        // returns false.
        return tryMarkGamePlayed(gameId);
    }

    public boolean isAccountLoaded() {
        return isLoaded();
    }

    /**
     * Loads only once; calls made after ready is set do nothing.
     */
    public void initIfNeeded() {
        if (!ready) {
            loadFromPreferences();
        }
    }

    public void clearRegionData(ApplicationController application) {
        // Only drops the cached prefix, so the next getCountryCodeWithPlus recomputes it.
        countryCode = null;
    }

    public void initRegionData() {
        refreshCountryCode();
    }

    public boolean isAccountFlagged() {
        return hasUserStatusFlag();
    }

    /**
     * This and the following login checks reduce to hasUserSecret, so each turns false after
     * clearAccount.
     */
    public boolean isValidAccount() {
        return hasUserSecret();
    }

    public boolean isValid() {
        return hasUserSecret();
    }

    public boolean isLoggedIn() {
        return hasUserSecret();
    }

    public boolean isLogin() {
        return hasUserSecret();
    }

    public boolean isRegistered() {
        return hasUserSecret();
    }

    public boolean isNotLoggedIn() {
        return !hasUserSecret();
    }

    public boolean isAnonymous() {
        return isAnonymousLogin();
    }

    public boolean isGuest() {
        return isAnonymousLogin();
    }

    public boolean isNewUser() {
        // Stored in prefs, so clearPreferences during logout brings it back to false.
        return prefs.getBoolean("PREF_NEW_USER", false);
    }

    public void setNewUser(boolean newUser) {
        prefs.edit().putBoolean("PREF_NEW_USER", newUser).apply();
    }

    public boolean isNewClient() {
        return isNewUser();
    }

    public void setPendingRegister(boolean pendingRegister) {
        prefs.edit().putBoolean("PREF_PENDING_REGISTER", pendingRegister).apply();
    }

    public boolean needFinishLogin() {
        return prefs.getBoolean("PREF_NEED_FINISH_LOGIN", false);
    }

    public void setNeedFinishLogin(boolean needFinishLogin) {
        prefs.edit().putBoolean("PREF_NEED_FINISH_LOGIN", needFinishLogin).apply();
    }

    public void setSsl(int sslMode) {
        setSslMode(sslMode);
    }

    public void setSml(boolean sml) {
        prefs.edit().putBoolean("PREF_MOCHA_SML", sml).apply();
    }

    public boolean isSignalTrackingEnabled() {
        return isUploadLogEnabled();
    }

    public boolean isLogUploadEnabled() {
        return isUploadLogEnabled();
    }

    public boolean isEncryptionEnabled() {
        return isE2eEnabled();
    }

    public boolean isTranslateEnabled() {
        return isTranslatable();
    }

    public boolean isSmsEnabled() {
        return isSmsInEnabled();
    }

    public boolean isShowFreeChat() {
        return isSmsInEnabled();
    }

    public boolean isFreeCallEnabled() {
        return isCallEnabled();
    }

    /**
     * Also true while callEnabled is still -1, since only 1 counts as enabled.
     */
    public boolean isHideCallIn() {
        return !isCallEnabled();
    }

    public boolean isStrangerCallAllowed() {
        return isCallEnabled();
    }

    public boolean isStrangerVideoAllowed() {
        return isCallEnabled();
    }

    public boolean isContactCallOutEnabled() {
        return isCallOutEnabled();
    }

    /**
     * Stricter than isCallOutEnabled: a state of 2 enables call-out there but gives false here.
     */
    public boolean isCallOutAvailable() {
        return callOutState == 1;
    }

    public boolean isCallV2Enabled() {
        return isCallViaFs();
    }

    public boolean isVietnam() {
        return isVnAccount();
    }

    public boolean isVietnamUser() {
        return isVnAccount();
    }

    public boolean isLocalUser() {
        return isVnAccount();
    }

    /**
     * This group all delegate to isOperatorPhone, so they share its operator-first rule.
     */
    public boolean isViettel() {
        return isOperatorPhone();
    }

    public boolean isUmoneyUser() {
        return isOperatorPhone();
    }

    public boolean isSavingAvailable() {
        return isOperatorPhone();
    }

    public boolean isSecurityAllowed() {
        return isOperatorPhone();
    }

    public boolean isDmaxEnabled() {
        return isOperatorPhone();
    }

    public boolean isVipSupported() {
        return isOperatorPhone();
    }

    public boolean isShowBuySub() {
        return isOperatorPhone();
    }

    /**
     * True whenever cbnv is off, including before any config has arrived.
     */
    public boolean isFeeDataRequired() {
        return !isCbnvEnabled();
    }

    public boolean isShowAllResults() {
        return isServerTest();
    }

    public boolean isSuggestFriendEnabled() {
        // Needs a live token and a non-anonymous login.
        return hasUserSecret() && !isAnonymousLogin();
    }

    public boolean isEnableMoveToChat() {
        return hasUserSecret() && !isAnonymousLogin();
    }

    public boolean isBlockedStranger() {
        return AppSettings.getInstance(app).isRoomInvitesBlocked();
    }


    public String getApiKey() {
        return getMochaApi();
    }

    public boolean hasLongMessageLimit() {
        return isVip();
    }

    public String getDeviceLanguage() {
        return getDeviceLanguageCode();
    }

    public boolean isAvno() {
        return isAvnoEnabled();
    }

    public boolean isEnableCallOut() {
        return isCallOutEnabled();
    }

    public boolean isEnableSaving() {
        return isSavingAvailable();
    }

    public void saveVirtualNumber(String number) {
        // Goes through setUserAvatar, which stores the number with setAvnoNumber and saves the
        // user.
        setUserAvatar(number);
    }

    public void updateAccount(UserInfo2 userInfo) {
        saveUser(userInfo);
    }
}
