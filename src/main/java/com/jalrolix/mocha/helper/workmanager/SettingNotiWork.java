/*
 * Background job that turns notifications back on and tells the settings screen. doWork posts the
 * change to the main thread through MainThreadExecutor, because AppSettings and EventBus
 * subscribers are touched there. It then returns at once.
 */
package com.jalrolix.mocha.helper.workmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.chat.AppSettings;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.setting.SettingNotificationFragment;

import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

public class SettingNotiWork extends Worker {
    public static final String TAG = "SettingNotiWork";

    public SettingNotiWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The work reports success as soon as the runnable is posted, before it runs. Errors
        // inside the runnable are swallowed, so success does not confirm the setting changed.
        new MainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppSettings appSettings = AppSettings.from(ApplicationController
                            .getInstance());
                    // The settings change is made before the event is posted, so subscribers see
                    // the new state.
                    appSettings.setNotificationEnabled(true, -1);

                    EventBus.getDefault().post(new SettingNotificationFragment
                            .NotifySettingEvent(true));

                } catch (Exception e) {
                }
            }
        });
        return Result.success();
    }

    /**
     * Run {@code runnable} on UI(Main) Thread
     */
    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }
}
