/*
 * Keeps a chat connection alive with exact alarms that reschedule themselves and ping the server.
 * startAlarm sets the first alarm about one millisecond ahead, or an inexact repeating alarm
 * before KitKat. Each delivery to onReceive schedules the next alarm at the computed interval,
 * updates the background timer in the app state and asks XmppManager to ping if needed. An alarm
 * id serves as both the PendingIntent request code and an extra, so cancelAlarm can match an alarm
 * by its id. The background timer check disconnects XMPP once the app has stayed in the background
 * long enough.
 */
package com.jalrolix.mocha.broadcast;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.chat.AppStateManager;
import app.util.Logger;
import app.util.ListUtils;
import app.xmpp.XmppManager;
import core.PowerSaveHelper;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.helper.TimeUtils;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();
    /**
     * Refreshed from the application on every onReceive call.
     */
    private ApplicationController mApplication;
    private XmppManager mXmppManager;

    private AppStateManager mAppState;

    /**
     * Set whenever an interval is computed for an id other than 11112 and 11113; it is the
     * preferences file that holds the ping interval settings.
     */
    private SharedPreferences mPref;

    /**
     * Ids 11112 and 11113 use a fixed 30000 ms. Other ids read the stored interval string and add
     * some slack. In power save mode the default gives 10000 + 2000 = 12000 ms; otherwise it gives
     * 60000 + 5000 = 65000 ms. A stored value that is not a number makes Long.valueOf throw
     * NumberFormatException.
     */
    private long getAlarmInterval(ApplicationController app, int alarm) {
        long mTimeInterval = 30000L;
        if (alarm != 11112 && alarm != 11113) {
            mPref = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);

            if (PowerSaveHelper.isPowerSaveMode(ApplicationController.getInstance())) {
                mTimeInterval = Long.valueOf(mPref.getString("ping.interval.power", "10000")) + 2000L;
            } else {
                mTimeInterval = Long.valueOf(mPref.getString("ping.interval", "60000")) + 5000L;
            }
        }
        Logger.debug(TAG, "getTimeIntervalAlarm: " + mTimeInterval);
        return mTimeInterval;
    }

    /**
     * The id is both the request code and an extra, so each id gets its own PendingIntent and
     * onReceive can read which alarm fired.
     */
    private PendingIntent createAlarmIntent(ApplicationController app, int alarm) {
        Intent intent = new Intent(app, AlarmReceiver.class);
        intent.putExtra("mocha_alarm_id", alarm);
        return PendingIntent.getBroadcast(app, alarm, intent, ListUtils.getPendingIntentFlags());
    }

    /**
     * Schedules the next firing one interval from now. A negative id or a null app is ignored, so
     * an intent without the id extra (read as -1) does not reschedule. RTC alarms do not wake the
     * device, and from Marshmallow the idle-allowing variant can still fire during Doze.
     * Exceptions are caught and printed, so onReceive still goes on to ping.
     */
    @TargetApi(19)
    private void scheduleAlarm(ApplicationController app, int alarm) {
        if (alarm > -1 && app != null) {
            AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

            if (alarmManager != null) {
                PendingIntent pendingIntent = createAlarmIntent(app, alarm);
                Calendar cal = Calendar.getInstance();
                long timeInterval = getAlarmInterval(app, alarm);
                try {
                    if (AndroidVersionUtils.hasMarshmallow()) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, cal.getTimeInMillis()
                                + timeInterval, pendingIntent);
                    } else {
                        alarmManager.setExact(AlarmManager.RTC, cal.getTimeInMillis()
                                + timeInterval, pendingIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a PendingIntent with the same component, request code and flags. Extras play no part
     * in Intent matching, so this matches the one createAlarmIntent made for that id and cancels
     * it.
     */
    public void cancelAlarm(Context context, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, ListUtils.getPendingIntentFlags());
        if (alarmManager != null) {
            Logger.debug(TAG, "cancelAlarm alarmId:-> " + alarmId);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Fires the first alarm right away (now plus 1 ms), and from then on onReceive keeps
     * rescheduling on KitKat and later. Before KitKat a single inexact repeating alarm uses the
     * computed interval instead; that old path is the only one that uses mTimeInterval here.
     */
    @TargetApi(19)
    public void startAlarm(ApplicationController app, int alarm) {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            PendingIntent pendingIntent = createAlarmIntent(app, alarm);

            Calendar cal = Calendar.getInstance();
            long mTimeInterval = getAlarmInterval(app, alarm);

            if (AndroidVersionUtils.hasMarshmallow()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, cal.getTimeInMillis() + 1, pendingIntent);
            } else if (AndroidVersionUtils.hasKitKat()) {
                alarmManager.setExact(AlarmManager.RTC, cal.getTimeInMillis() + 1, pendingIntent);
            } else {
                alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(), mTimeInterval, pendingIntent);
            }
        }
    }

    /**
     * Uses getBackgroundTime as a timer in which 0 means not started. With the timer at 0, it
     * starts only if the app is in the background. Once it has started, the connection is kept
     * while isTimeElapsed reports that 30 minutes since the timer started, or 5 minutes since the
     * last connect, have not both passed. After that the timer resets to 0 and XMPP disconnects.
     */
    private void updateConnectionState(AppStateManager myState, XmppManager xmppManager) {
        if (myState.getBackgroundTime() == 0) { // app is on foreground or (background but not set time)
            Logger.info(TAG, "app is on foreground or (background but not set time)");
            if (myState.isInBackground()) { // app go to background --> set time this moment
                Logger.info(TAG, "app is went to background --> update ");
                myState.setBackgroundTime(System.currentTimeMillis());
            }
        } else if (!TimeUtils.isTimeElapsed(myState.getBackgroundTime(), 30 * 60 * 1000) ||
                !TimeUtils.isTimeElapsed(XmppManager.getLastConnectedTime(), 5 * 60 * 1000)) {
            Logger.info(TAG, "app just recently entered background --> keep connection");
        } else {// app back to background too long  --> kill connection
            Logger.info(TAG, "app enter background too long --> kill connection");
            myState.setBackgroundTime(0);
            if (xmppManager != null) {
                xmppManager.disconnect();
            }
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads -1 when the extra is missing; scheduleAlarm then skips rescheduling, but the ping
        // below still runs.
        int alarm = intent.getIntExtra("mocha_alarm_id", -1);

        Logger.warn(TAG, "AlarmReceiver: onReceive mocha_alarm_id=> " + alarm);

        mApplication = (ApplicationController) context.getApplicationContext();
        mXmppManager = mApplication.getXmppManager();
        mAppState = mApplication.getAccountBusiness();

        // Before KitKat the repeating alarm from startAlarm keeps firing on its own, so there is
        // nothing to reschedule.
        if (AndroidVersionUtils.hasKitKat()) {
            scheduleAlarm(mApplication, alarm);
        }

        // Runs before the ping, so any disconnect decided here happens before sendPingIfNeeded is
        // called.
        updateConnectionState(mAppState, mXmppManager);

        // Every id, 13579 included, ends in sendPingIfNeeded.
        switch (alarm) {
            case 13579:
                mXmppManager.sendPingIfNeeded();
                break;
            default:
                mXmppManager.sendPingIfNeeded();
                break;
        }
    }
}
