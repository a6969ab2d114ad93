/*
 * Grants a reward after the user keeps the app in the foreground for a configured online time.
 * onForeground schedules claimRewardTask on a main-thread Handler for the remaining time, and
 * onBackground cancels it and stores 0. When the task fires it saves the full required time and
 * sends an OnlineRewardIQ over XMPP on a background thread. A confirmed reply records the send
 * time, zeroes the online time and shows a toast. The state is an OnlineTimeInfo saved as JSON
 * under PREF_DATA_ONLINE_SPOINT, so a claim that was never confirmed is retried on a later
 * foreground by resendRewardIfNeeded.
 */
package com.jalrolix.mocha.module.onlinereward;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.TimeUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.OnlineRewardIQ;

public class OnlineSpointManager {

    private static final String TAG = "b";
    /**
     * Single shared instance handed out by getInstance.
     */
    private static OnlineSpointManager instance;
    private ApplicationController appController;
    /**
     * Bound to the main looper, so both the scheduled claim and the toast run on the UI thread.
     */
    Handler handler;
    /**
     * Saving the full required time before sending means that if the request fails or is skipped,
     * the stored state already meets the threshold. resendRewardIfNeeded then retries on the next
     * onForeground.
     */
    Runnable claimRewardTask = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "S----------claim reward");
            persistOnlineTime(true);
            sendRewardRequest();
        }
    };
    /**
     * In-memory copy of the saved state; each change in this class is written back to preferences.
     */
    OnlineTimeInfo data;

    public OnlineSpointManager(ApplicationController appController) {
        this.appController = appController;
        handler = new Handler(Looper.getMainLooper());
        // An empty stored string leaves a fresh OnlineTimeInfo with both values at 0.
        String currentValue = appController.getSharedPreferences2().getString("PREF_DATA_ONLINE_SPOINT", "");
        data = new OnlineTimeInfo();
        if (!TextUtils.isEmpty(currentValue)) {
            data.fromString(currentValue);
        }
    }

    /**
     * Only the first caller's controller is used; later arguments are ignored once the instance
     * exists.
     */
    public synchronized static OnlineSpointManager getInstance(ApplicationController appController) {
        if (instance == null) {
            instance = new OnlineSpointManager(appController);
        }
        return instance;
    }

    private void sendRewardRequest() {

        // Without an authenticated XMPP session nothing is sent, and the saved time is kept for a
        // later retry.
        if (appController.getXmppManager().isAuthenticated()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    OnlineRewardIQ iq = new OnlineRewardIQ();
                    iq.setType(IQ.Type.b);
                    try {
                        OnlineRewardIQ response = (OnlineRewardIQ) appController.getXmppManager().sendIqAndWaitResponse(iq, false);
                        // Only a reply of type d with code 0 counts as success; a null reply or
                        // any other type leaves the state unchanged.
                        if (response != null && response.getType() != null && response.getType() == IQ.Type.d) {
                            if (response.getCode() == 0) {
                                Logger.debug(TAG, "S----------done sendIQGetReward");
                                // A send time of today makes isSentToday true, which stops further
                                // scheduling until the date changes.
                                data.setLastTimeSendToServer(System.currentTimeMillis());
                                data.setTimeOnline(0);
                                appController.getSharedPreferences2().edit()
                                        .putString("PREF_DATA_ONLINE_SPOINT", data.toString())
                                        .apply();
                                //show toast
                                int spointEarnused = response.getSpoint();
                                String message = appController.getResources().getString(R.string.online_spoint_bonus, spointEarnused);
                                showToast(message);
                            } else {
                                Logger.info(TAG, "S----------error sendIQGetReward: " + response.getCode());
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including a reply of another IQ class failing the cast, is
                        // only logged; a retry comes from the next onForeground.
                        Logger.error(TAG, "S----------error sendIQGetReward", e);
                    }
                }
            }).start();
        }
    }

    /**
     * @param setCurrentTime nếu true: lưu thời gian online yêu cầu (từ cài đặt) vào data.timeOnline
     *                       nếu false: nghĩa là set time = 0
     */
    private void persistOnlineTime(boolean setCurrentTime) {
        if (setCurrentTime) {
            long currentTimeOnline = appController.getSettingBusiness().getOnlineSpointTime();
            data.setTimeOnline(currentTimeOnline);
        } else {
            data.setTimeOnline(0);
        }

        // Saved on every call, so the stored value always matches data.
        appController.getSharedPreferences2().edit().putString("PREF_DATA_ONLINE_SPOINT", data.toString()).apply();
    }

    /**
     * Resends when the stored time has reached the required time and no send happened today. For
     * example, with required 600000, stored 600000 and last send yesterday, it sends and returns
     * true; with stored 0 it returns false.
     */
    public boolean resendRewardIfNeeded() {
        long lastTimeSendToServer = data.getLastTimeSendToServer();

        long onlineTimeMinutes = data.getTimeOnline();

        if (onlineTimeMinutes >= appController.getSettingBusiness().getOnlineSpointTime() && !TimeUtils.isToday(lastTimeSendToServer)) {
            Logger.debug(TAG, "S----------resendIQGetReward");
            sendRewardRequest();
            return true;
        }
        return false;
    }

    public void onBackground() {
        // The feature is off for a missing, invalid or anonymous account, or when the configured
        // time is 0.
        if (appController.getAccountBusinessSafe().getCurrentAccount() == null
                || !appController.getAccountBusinessSafe().isValidAccount()
                || appController.getAccountBusinessSafe().isAnonymousLogin()
                || appController.getSettingBusiness().getOnlineSpointTime() == 0) {
            return;
        }

        // Once the reward is confirmed for today, backgrounding leaves the saved state alone.
        if (data != null && !data.isSentToday()) {
            Logger.info(TAG, "S----------onBackground");
            //huỷ lên lịch
            handler.removeCallbacks(claimRewardTask);
            //đặt lại time online về 0 và lưu
            persistOnlineTime(false);
        }

    }

    public void onForeground() {
        if (appController.getAccountBusinessSafe().getCurrentAccount() == null
                || !appController.getAccountBusinessSafe().isValidAccount()
                || appController.getAccountBusinessSafe().isAnonymousLogin()
                || appController.getSettingBusiness().getOnlineSpointTime() == 0) {
            return;
        }

        if (data != null && !data.isSentToday()) {
            // A pending claim is resent instead of starting a new countdown, so no second claim is
            // scheduled.
            if (resendRewardIfNeeded()) {
                return;
            }

            // This class only sets the stored time to 0 or to the full required time. After
            // onBackground, the remaining time is therefore the whole required time, so only an
            // unbroken foreground stay earns the reward. With required 300000 and stored 0, the
            // delay is 300000.
            long remainTime = appController.getSettingBusiness().getOnlineSpointTime() - data.getTimeOnline();
            Logger.info(TAG, "S----------onForeground remainTime: " + remainTime);

            long now = System.currentTimeMillis();
            handler.postDelayed(claimRewardTask, remainTime);
        }
    }

    /**
     * Clears both the saved string and the in-memory state; the last send time goes back to 0, so
     * isSentToday is false again.
     */
    public void reset() {
        appController.getSharedPreferences2().edit().putString("PREF_DATA_ONLINE_SPOINT", "").apply();
        data = new OnlineTimeInfo();

    }

    /**
     * Posted through the main-thread handler because sendRewardRequest calls it from a worker
     * thread.
     */
    public void showToast(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(appController);
                View layout = inflater.inflate(R.layout.custom_toast_online_spoint, null, false);
                TextView text = layout.findViewById(R.id.text);
                Toast toast = new Toast(appController);
                // Shown near the top of the screen with a 200-pixel vertical offset.
                toast.setGravity(Gravity.TOP, 0, 200);
                toast.setView(layout);
                // An empty message falls back to the generic error string.
                if (TextUtils.isEmpty(message)) {
                    text.setText(R.string.e601_error_but_undefined);
                } else {
                    text.setText(message);
                }
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        });

    }


}
