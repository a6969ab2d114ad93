/*
 * Keeps the user's settings as a process-wide singleton over one private SharedPreferences file,
 * where every key is a setting name with the PREF_SETTING_ prefix. Most booleans go through get
 * and put, which add that prefix and write with apply, so the writes happen in the background.
 * Several getters are aliases that read the same key, and a few return it inverted. A notification
 * switch-off is stored as a flag plus an end time, and isNotifyEnabled and getPendingNotifyDelay
 * read the two together. getInstance must run before any use, and only the application context is
 * kept, never the one passed in.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The user's own settings (notifications, sound, images, SMS, privacy, fonts), one preference
 * each in the app's preference file.
 */
public class AppSettings {
    /**
     * Switch-off lengths in milliseconds by position: 1, 4 and 8 hours, then -1 for no end; for
     * example, position 1 gives 4*60*60*1000 = 14,400,000.
     */
    private static final long[] NOTIFY_OFF_DELAYS = {60 * 60 * 1000L, 4 * 60 * 60 * 1000L, 8 * 60 * 60 * 1000L, -1L};
    /**
     * Created lazily under the class lock in getInstance; the first caller's context decides which
     * application context is kept.
     */
    private static AppSettings instance;
    private final Context context;
    /**
     * Not final because refresh reopens it; every getter and setter reads it at call time, so they
     * all see the handle set there.
     */
    private SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    /**
     * Synchronized so two threads arriving at once cannot create two instances; once the instance
     * exists, the context argument is ignored.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public static AppSettings from(Context context) {
        return getInstance(context);
    }

    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Android caches SharedPreferences per file name in a process, so this normally hands back the
     * same object.
     */
    public void refresh() {
        prefs = context.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * Called on logout: every setting goes back to its default.
     */
    public void reset() {
        // Only keys with the prefix are removed, so other entries in the same file survive. Every
        // key this class writes carries the prefix, so the notification end time, the sound URI,
        // the font size and the per-thread flags are cleared too. The removals share one editor
        // and are applied asynchronously.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("PREF_SETTING_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public void flush() {
        // Unlike the apply used everywhere else, commit waits on the calling thread for the disk
        // write to finish.
        prefs.edit().commit();
    }

    private boolean get(String key, boolean defaultValue) {
        // A missing key yields defaultValue, so each setting's default is decided at its getter,
        // not at write time.
        return prefs.getBoolean("PREF_SETTING_" + key, defaultValue);
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean("PREF_SETTING_" + key, value).apply();
    }

    /**
     * Notifications are on unless turned off; a timed switch-off ends by itself once its time has
     * passed.
     */
    public boolean isNotifyEnabled() {
        // While the flag is on, the end time is never read. With it off, an end time of -1 (no
        // end) or 0 keeps notifications off. An end time already passed turns them back on without
        // anything rewriting the flag: until=1000 at now=2000 gives true.
        if (get("NOTIFY", true)) return true;
        long until = getNotifyOffUntil();
        return until > 0 && until <= System.currentTimeMillis();
    }

    public boolean isNotificationOn() {
        return isNotifyEnabled();
    }

    public boolean isMessageNotifyEnabled() {
        return isNotifyEnabled();
    }

    /**
     * position picks how long notifications stay off (see getNotifyOffDelay); -1 with enabled.
     */
    public void setNotifyEnabled(boolean enabled, int position) {
        // 0 means no end time; enabling stores it, which wipes any earlier switch-off end.
        long until = 0;
        if (!enabled) {
            long delay = getNotifyOffDelay(position);
            // A delay of -1, from the last position or any out-of-range one, stores -1, meaning
            // off until turned on again. For example, position 0 at time T stores T+3,600,000.
            until = delay > 0 ? System.currentTimeMillis() + delay : -1;
        }
        // Flag and end time go through one editor, so they are written together.
        prefs.edit().putBoolean("PREF_SETTING_NOTIFY", enabled).putLong("PREF_SETTING_NOTIFY_OFF_UNTIL", until).apply();
    }

    public void setNotificationEnabled(boolean enabled, int position) {
        setNotifyEnabled(enabled, position);
    }

    public long getNotifyOffDelay(int position) {
        // Any position outside the table gives -1, the same as the no-end entry.
        if (position < 0 || position >= NOTIFY_OFF_DELAYS.length) return -1;
        return NOTIFY_OFF_DELAYS[position];
    }

    public long getNotifyOffUntil() {
        return prefs.getLong("PREF_SETTING_NOTIFY_OFF_UNTIL", 0);
    }

    /**
     * Time left until notifications turn back on by themselves, 0 when none is pending.
     */
    public long getPendingNotifyDelay() {
        long until = getNotifyOffUntil();
        // Nothing is pending when notifications are on, when the switch-off has no end (-1), or
        // when no end time was set (0).
        if (get("NOTIFY", true) || until <= 0) return 0;
        // Clamped once the end has passed: until=5000 at now=7000 gives 0, not -2000.
        return Math.max(0, until - System.currentTimeMillis());
    }

    public boolean isThreadNotify(int threadId) {
        // Each thread gets its own key built from its id and defaults to on; reset removes these
        // with the rest.
        return get("THREAD_NOTIFY_" + threadId, true);
    }

    public void setThreadNotify(int threadId, boolean notify) {
        put("THREAD_NOTIFY_" + threadId, notify);
    }

    public boolean isThreadMuted(int threadId) {
        return !isThreadNotify(threadId);
    }

    public boolean isSoundEnabled() {
        return get("SOUND", true);
    }

    public boolean isRingtoneEnabled() {
        return isSoundEnabled();
    }

    public void setRingtoneEnabled(boolean enabled) {
        put("SOUND", enabled);
    }

    public boolean isSystemSoundEnabled() {
        return get("SYSTEM_SOUND", true);
    }

    public void setSystemSoundEnabled(boolean enabled) {
        put("SYSTEM_SOUND", enabled);
    }

    public boolean isVibrateEnabled() {
        return get("VIBRATE", true);
    }

    public void setVibrateEnabled(boolean enabled) {
        put("VIBRATE", enabled);
    }

    /**
     * The sound the user picked, or the system notification sound.
     */
    public Uri getSoundUri() {
        // An empty string is the stored form of no picked sound; setNotificationSoundUri(null)
        // writes it.
        String uri = prefs.getString("PREF_SETTING_SOUND_URI", "");
        // The system default is returned whenever SYSTEM_SOUND is off, whatever sound is stored.
        if (TextUtils.isEmpty(uri) || !isSystemSoundEnabled()) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return Uri.parse(uri);
    }

    public Uri getNotificationSoundUri() {
        return getSoundUri();
    }

    public void setNotificationSoundUri(Uri uri) {
        // null is stored as an empty string, which getSoundUri reads as the system default.
        prefs.edit().putString("PREF_SETTING_SOUND_URI", uri == null ? "" : uri.toString()).apply();
    }

    /**
     * Drops a picked sound that no longer exists on the device.
     */
    public void refreshNotificationSound() {
        String uri = prefs.getString("PREF_SETTING_SOUND_URI", "");
        // RingtoneManager.getRingtone returns null when it cannot make a ringtone from the URI;
        // the empty check skips that lookup when no sound was picked.
        if (!TextUtils.isEmpty(uri) && RingtoneManager.getRingtone(context, Uri.parse(uri)) == null) {
            setNotificationSoundUri(null);
        }
    }

    public boolean isNotifyNewUserEnabled() {
        return get("NOTIFY_NEW_USER", true);
    }

    public void setNotifyNewUserEnabled(boolean enabled) {
        put("NOTIFY_NEW_USER", enabled);
    }

    public boolean isPreviewMessageEnabled() {
        return get("PREVIEW_MESSAGE", true);
    }

    public boolean isPreviewEnabled() {
        return isPreviewMessageEnabled();
    }

    public void setPreviewMessageEnabled(boolean enabled) {
        put("PREVIEW_MESSAGE", enabled);
    }

    public boolean isQuickReplyEnabled() {
        return get("QUICK_REPLY", true);
    }

    public void setQuickReplyEnabled(boolean enabled) {
        put("QUICK_REPLY", enabled);
    }

    public boolean isQuickReplyUnlockEnabled() {
        return get("QUICK_REPLY_UNLOCK", true);
    }

    public void setQuickReplyUnlockEnabled(boolean enabled) {
        put("QUICK_REPLY_UNLOCK", enabled);
    }

    public boolean isAutoPlaySticker() {
        return get("AUTO_PLAY_STICKER", true);
    }

    public boolean isVoiceStickerEnabled() {
        return isAutoPlaySticker();
    }

    public boolean isAnimationEnabled() {
        return isAutoPlaySticker();
    }

    /**
     * Whether a voice sticker just received plays by itself when its chat opens.
     */
    public boolean isFirstLaunch() {
        return isAutoPlaySticker();
    }

    /**
     * The system's dark (night) theme is on.
     */
    public boolean isDarkTheme() {
        // Masks the night bits of uiMode in the current configuration, so the result follows the
        // system setting at call time and no stored preference.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public void setAutoPlaySticker(boolean enabled) {
        put("AUTO_PLAY_STICKER", enabled);
    }

    public boolean isShowMediaEnabled() {
        return get("SHOW_MEDIA", true);
    }

    public boolean isAutoSaveMedia() {
        return isShowMediaEnabled();
    }

    public void setShowMediaEnabled(boolean enabled) {
        put("SHOW_MEDIA", enabled);
    }

    public boolean isHighImageQuality() {
        // Off by default; isOptimizePhoto reads the same key inverted.
        return get("HIGH_IMAGE_QUALITY", false);
    }

    public boolean isHdImage() {
        return isHighImageQuality();
    }

    public boolean isHdImageEnabled() {
        return isHighImageQuality();
    }

    public boolean isUploadOriginalAvatar() {
        return isHighImageQuality();
    }

    public boolean isOptimizePhoto() {
        return !isHighImageQuality();
    }

    public void setHighImageQuality(boolean enabled) {
        put("HIGH_IMAGE_QUALITY", enabled);
    }

    public boolean isPlayMusicInRoom() {
        return get("PLAY_MUSIC_IN_ROOM", true);
    }

    public void setPlayMusicInRoom(boolean enabled) {
        put("PLAY_MUSIC_IN_ROOM", enabled);
    }

    public boolean isRoomInvitesBlocked() {
        // Reads the same key as isPlayMusicInRoom, inverted.
        return !isPlayMusicInRoom();
    }

    public boolean isKeyboardSendEnabled() {
        return get("KEYBOARD_SEND", false);
    }

    public boolean isEnterToSend() {
        return isKeyboardSendEnabled();
    }

    public void setKeyboardSendEnabled(boolean enabled) {
        put("KEYBOARD_SEND", enabled);
    }

    public boolean isAutoSmsOutEnabled() {
        return get("AUTO_SMS_OUT", true);
    }

    public void setAutoSmsOutEnabled(boolean enabled) {
        put("AUTO_SMS_OUT", enabled);
    }

    public void setAutoConvertSms(boolean enabled) {
        setAutoSmsOutEnabled(enabled);
    }

    public boolean isReceiveSmsOutEnabled() {
        return get("RECEIVE_SMS_OUT", true);
    }

    public boolean isSmsReceiveEnabled() {
        return isReceiveSmsOutEnabled();
    }

    public void setReceiveSmsOutEnabled(boolean enabled) {
        put("RECEIVE_SMS_OUT", enabled);
    }

    public void setAllowReceiveSms(boolean enabled) {
        setReceiveSmsOutEnabled(enabled);
    }

    public boolean isReplySmsEnabled() {
        return get("REPLY_SMS", true);
    }

    public void setReplySmsEnabled(boolean enabled) {
        put("REPLY_SMS", enabled);
    }

    public boolean isRemindBirthdayEnabled() {
        return get("REMIND_BIRTHDAY", true);
    }

    public void setRemindBirthdayEnabled(boolean enabled) {
        put("REMIND_BIRTHDAY", enabled);
    }

    public void setBirthdayReminder(boolean enabled) {
        setRemindBirthdayEnabled(enabled);
    }

    public boolean isSeenEnabled() {
        return get("SEEN", true);
    }

    public void setSeenEnabled(boolean enabled) {
        put("SEEN", enabled);
    }

    public boolean isUseExternalStorage() {
        return get("USE_EXTERNAL_STORAGE", true);
    }

    /**
     * 1 small, 2 normal, 3 large.
     */
    public int getFontSize() {
        // Defaults to 2 when unset; setFontSize stores any int without checking that it is 1 to 3.
        return prefs.getInt("PREF_SETTING_FONT_SIZE", 2);
    }

    public int getTextSize() {
        return getFontSize();
    }

    public void setFontSize(int fontSize) {
        prefs.edit().putInt("PREF_SETTING_FONT_SIZE", fontSize).apply();
    }
}
