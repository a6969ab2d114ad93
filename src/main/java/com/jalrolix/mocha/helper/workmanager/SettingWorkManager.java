/*
 * Schedules or cancels the one-time SettingNotiWork job, using its TAG to find earlier requests.
 */
package com.jalrolix.mocha.helper.workmanager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.util.Logger;

import java.util.concurrent.TimeUnit;

public class SettingWorkManager {

    public static void cancelSettingNotiWork() {
        try {
            WorkManager.getInstance().cancelAllWorkByTag(SettingNotiWork.TAG);
        } catch (Exception ex) {
            Logger.error("SettingWorkManager", "cancelSettingNotiWork", ex);
        }
    }

    public static void scheduleSettingNotiWork(long timeDelay) {
        // A negative delay schedules nothing. A delay of 0 runs the work as soon as WorkManager
        // allows.
        if (timeDelay < 0) {
            return;
        }
        WorkManager workManager = WorkManager.getInstance();
        //add TAG and cancel current WORK to prevent multiple work
        workManager.cancelAllWorkByTag(SettingNotiWork.TAG);
        // Cancelling by tag first means a new call replaces the pending one. For example,
        // scheduling 60,000 ms and then 30,000 ms leaves only the 30-second job.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(SettingNotiWork.class)
                .setInitialDelay(timeDelay, TimeUnit.MILLISECONDS)
                .addTag(SettingNotiWork.TAG)
                .build();
        WorkManager.getInstance().enqueue(work);
    }
}
