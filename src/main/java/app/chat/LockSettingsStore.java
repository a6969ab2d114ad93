package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;

import java.security.MessageDigest;

/**
 * App lock settings: the passcode (kept as a SHA-256 digest), the fingerprint switch and the
 * auto-lock time. The lock comes back once the auto-lock time has passed since the last unlock.
 */
public class LockSettingsStore {
    private static final String PREF_ENABLE = "PREF_LOCK_APP_ENABLE";
    private static final String PREF_PASS = "PREF_LOCK_APP_PASS_CODE";
    private static final String PREF_TIME = "PREF_LOCK_APP_AUTO_TIME";
    private static final String PREF_FINGERPRINT = "PREF_LOCK_APP_FINGERPRINT";
    private final SharedPreferences prefs;
    private long lastUnlockTime = 0;
    private boolean lockActivityShown = false;

    public LockSettingsStore(ApplicationController app) {
        this.prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    private static String digest(String passCode) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(passCode.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return passCode;
        }
    }

    public boolean isEnabled() {
        return prefs.getBoolean(PREF_ENABLE, false) && !TextUtils.isEmpty(prefs.getString(PREF_PASS, ""));
    }

    public void setEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean(PREF_ENABLE, enabled);
        if (!enabled) {
            editor.remove(PREF_PASS).putBoolean(PREF_FINGERPRINT, false);
        }
        editor.apply();
    }

    /**
     * Saving a passcode turns the lock on; the user has just typed it, so the app stays unlocked.
     */
    public void setPassCode(String passCode) {
        prefs.edit().putString(PREF_PASS, digest(passCode)).putBoolean(PREF_ENABLE, true).apply();
        unlock();
    }

    public boolean checkPassCode(String passCode) {
        return passCode != null && digest(passCode).equals(prefs.getString(PREF_PASS, ""));
    }

    public boolean isFingerprintEnabled() {
        return prefs.getBoolean(PREF_FINGERPRINT, false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        prefs.edit().putBoolean(PREF_FINGERPRINT, enabled).apply();
    }

    public long getAutoLockTime() {
        return prefs.getLong(PREF_TIME, 100L);
    }

    public void setAutoLockTime(long time) {
        prefs.edit().putLong(PREF_TIME, time).apply();
    }

    public String getAutoLockLabel() {
        long time = getAutoLockTime();
        if (time < 1000) {
            return "0s";
        }
        return (time / 1000) + "s";
    }

    public void setLockActivityShown(boolean shown) {
        if (lockActivityShown && !shown && !isLockActive()) {
            unlock();
        }
        this.lockActivityShown = shown;
    }

    /**
     * Leaving the lock screen without unlocking keeps the lock; leaving it unlocked starts the
     * auto-lock time from then.
     */
    public void unlock() {
        lastUnlockTime = System.currentTimeMillis();
    }

    public boolean isLockActive() {
        return isEnabled() && System.currentTimeMillis() - lastUnlockTime > getAutoLockTime();
    }

    public boolean isLockEnabled() {
        return isEnabled();
    }
}
