/*
 * Tracks whether any activity is visible by counting lifecycle callbacks in static fields, so the
 * whole process shares one count. It tells a background manager when that count crosses zero.
 * Other state lives in instance flags that callers set, while screen and keyguard questions go to
 * the system services on each call. The keyguard methods add or clear window flags on the given
 * activity: dismissKeyguard lets it show over the lock screen, and restoreKeyguard or
 * setTransientState take that back. Account values are read through the session on every call.
 */
package app.chat;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.module.onlinereward.OnlineSpointManager;

/**
 * State of the app as the user sees it: foreground or background (followed through the activity
 * lifecycle), the top activity, screen and keyguard, the quick reply and miss call screens, and
 * the presence flags the XMPP login sets. Account questions go to the session.
 */
public class AppStateManager {
    private static final String TAG = AppStateManager.class.getSimpleName();
    /**
     * Activities between onStart and onStop; 0 means background.
     */
    private static int startedCount = 0;
    /**
     * Activities between onResume and onPause; 0 makes isPaused true.
     */
    private static int resumedCount = 0;
    /**
     * Set on resume and never cleared, so it names the last resumed activity even in background;
     * it is null before any resume.
     */
    private static String topActivityName;
    /**
     * Static, so a second AppStateManager does not register a second set of callbacks that would
     * double the counts.
     */
    private static boolean callbacksRegistered = false;
    private final ApplicationController app;
    private boolean userActive = false;
    private boolean ready = false;
    private boolean locked = false;
    private boolean screenActive = false;
    private boolean showingMissCall = false;
    private boolean leavingToChat = false;
    /**
     * Changed only through setBackgroundTime; the lifecycle callbacks do not touch it.
     */
    private long backgroundTime = 0;

    public AppStateManager(ApplicationController app) {
        this.app = app;
        registerCallbacks(app);
    }

    /**
     * Being synchronized with the static flag makes registration happen at most once per process.
     */
    private static synchronized void registerCallbacks(Application application) {
        if (callbacksRegistered) return;
        callbacksRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value, so onForeground fires only on the
                // step from 0 to 1. Starting a second activity while one is visible, going from 1
                // to 2, sends nothing.
                if (startedCount++ == 0) {
                    OnlineSpointManager.getInstance((ApplicationController) activity.getApplication()).onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedCount++;
                topActivityName = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clamped at zero so a pause without a counted resume, such as for an activity
                // resumed before registration, cannot drive the count negative.
                resumedCount = Math.max(0, resumedCount - 1);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // onBackground fires when the last started activity stops. Because of the clamp, a
                // stray stop at zero leaves the count at 0 and fires it again.
                startedCount = Math.max(0, startedCount - 1);
                if (startedCount == 0) {
                    OnlineSpointManager.getInstance((ApplicationController) activity.getApplication()).onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private LoginSession session() {
        return app.getAccountBusinessSafe();
    }

    public boolean isBackground() {
        // Reads the shared static count, so it answers for the whole process rather than this
        // instance.
        return startedCount == 0;
    }

    public boolean isInBackground() {
        return isBackground();
    }

    public boolean isPaused() {
        return resumedCount == 0;
    }

    public String getTopActivityName() {
        return topActivityName;
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }

    public void setBackgroundTime(long backgroundTime) {
        this.backgroundTime = backgroundTime;
    }

    /**
     * A login made while the app is on screen counts as the first one of the session: the user is
     * then shown as active.
     */
    public boolean isFirstTime() {
        return !isBackground();
    }

    /**
     * Clears only ready and userActive; the lock, screen, miss-call and leaving flags keep their
     * values.
     */
    public void resetState() {
        ready = false;
        userActive = false;
    }

    public void setReadyFlag(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void setUserActive(boolean userActive) {
        this.userActive = userActive;
    }

    public boolean isActive() {
        return userActive;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    public boolean isCalling() {
        CallManager callManager = app.getCallManager();
        // A call manager that does not exist yet counts as not calling.
        return callManager != null && callManager.isCallExisting();
    }

    public boolean isBusy() {
        return isCalling();
    }

    public boolean isDialogConfigEnabled() {
        return app.isDialogShown();
    }

    public boolean isConfirmDialogEnabled() {
        // Only the exact string "0" turns it off; a null config or any other value leaves it on.
        return !"0".equals(app.getSettingBusiness().getConfig("confirm.dialog.enable"));
    }

    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    public boolean isKeyguardActive() {
        KeyguardManager keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // True for any keyguard shown, including swipe-only ones without a PIN.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Also requires isKeyguardSecure, so a swipe-only lock screen gives false here while
        // isKeyguardActive gives true.
        return keyguardManager != null && keyguardManager.isKeyguardSecure() && keyguardManager.isKeyguardLocked();
    }

    public void setScreenActive(boolean screenActive) {
        this.screenActive = screenActive;
    }


    public void setShowingMissCall(boolean showingMissCall) {
        this.showingMissCall = showingMissCall;
    }


    /**
     * Lets the activity open over the keyguard and asks the system to dismiss it when the user
     * goes on from there.
     */
    public void dismissKeyguard(Activity activity, boolean dismiss) {
        // These two flags are set even when dismiss is false, so the activity can appear over the
        // lock screen without unlocking it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        if (!dismiss) return;
        KeyguardManager keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // From Android O the dismiss request goes through KeyguardManager; earlier versions, or a
        // missing service, use the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguardManager != null) {
            keyguardManager.requestDismissKeyguard(activity, null);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Takes back the keyguard flags, so the screen locks again once the activity is gone. With
     * keepScreenOn the screen stays on while it is still shown.
     */
    public void restoreKeyguard(Activity activity, boolean keepScreenOn) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (!keepScreenOn) {
            // The turn-screen-on flag is cleared only without keepScreenOn, so with false every
            // flag dismissKeyguard added is gone.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    public void setLeavingState(Activity activity, boolean leavingToChat) {
        this.leavingToChat = leavingToChat;
        // Leaving for the chat dismisses the keyguard so the chat opens unlocked; otherwise the
        // window flags stay as they are.
        if (leavingToChat) {
            dismissKeyguard(activity, true);
        }
    }

    /**
     * Called when the quick reply screen stops: unless the user went on to the chat, the keyguard
     * comes back.
     */
    public void setTransientState(Activity activity, boolean leavingToChat) {
        this.leavingToChat = leavingToChat;
        if (!leavingToChat) {
            // With keepScreenOn false, this clears every flag dismissKeyguard set.
            restoreKeyguard(activity, false);
        }
        Logger.debug(TAG, "setTransientState leavingToChat: " + leavingToChat);
    }

    public boolean isSecurityEnabled() {
        return app.getSettingBusiness().isSecurityEnabled();
    }

    public boolean isShow5dmax() {
        return session().isDmaxEnabled();
    }

    public boolean isShow5dmaxTab() {
        return isShow5dmax();
    }

    public boolean isMovieExtrasEnabled() {
        return isShow5dmax();
    }

    public UserInfo2 getCurrentAccount() {
        // Each account getter asks the session anew, so after logout or a new login the values
        // follow the session.
        return session().getUser();
    }

    public UserInfo2 getUserInfo() {
        return session().getUser();
    }

    public String getMsisdn() {
        // getMsisdn, getPhoneNumber and getJidNumber all return the session's user jid.
        return session().getUserJid();
    }

    public String getPhoneNumber() {
        return session().getUserJid();
    }

    public String getJidNumber() {
        return session().getUserJid();
    }

    public String getUserName() {
        return session().getUserName();
    }

    public String getUserSecret() {
        return session().getUserSecret();
    }

    public boolean isAnonymous() {
        return session().isAnonymousLogin();
    }

    public boolean isAnonymousLogin() {
        return session().isAnonymousLogin();
    }

    public boolean isViettel() {
        return session().isViettel();
    }
}
