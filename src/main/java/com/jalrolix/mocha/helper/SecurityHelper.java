package com.jalrolix.mocha.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers where an activity stands in the app's task, from the system's task list, so a screen
 * that was opened on its own (from a notification or a link) can go home on back.
 */
public class SecurityHelper {
    private static SecurityHelper instance;

    public static synchronized SecurityHelper getInstance() {
        if (instance == null) instance = new SecurityHelper();
        return instance;
    }

    private static class TaskState {
        String base;
        String top;
        int count;
    }

    private List<TaskState> getTasks(Context context) {
        List<TaskState> result = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return result;
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info;
            try {
                info = task.getTaskInfo();
            } catch (IllegalArgumentException e) {
                continue;
            }
            TaskState state = new TaskState();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                state.base = name(info.baseActivity);
                state.top = name(info.topActivity);
            } else if (info.baseIntent != null) {
                state.base = name(info.baseIntent.getComponent());
                state.top = state.base;
            }
            state.count = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? info.numActivities : (state.base != null && state.base.equals(state.top) ? 1 : 2);
            result.add(state);
        }
        return result;
    }

    private static String name(ComponentName component) {
        return component == null ? null : component.getClassName();
    }

    /** The activity is alone in its task: closing it would leave the app. */
    public boolean isLastActivity(Context context, String className) {
        for (TaskState task : getTasks(context)) {
            if (className.equals(task.top) && task.count <= 1) return true;
        }
        return false;
    }

    public boolean containsActivity(Context context, String className) {
        for (TaskState task : getTasks(context)) {
            if (className.equals(task.top) || className.equals(task.base)) return true;
        }
        return false;
    }

    public boolean isActivityRunning(Context context, String className) {
        return containsActivity(context, className);
    }

    /** The activity right under the top one, known when the task holds just the two. */
    public boolean isPreviousActivity(Context context, String className) {
        for (TaskState task : getTasks(context)) {
            if (task.count == 2 && className.equals(task.base)) return true;
        }
        return false;
    }

    /** The activity is the root of its task, so there is no home screen under it. */
    public boolean shouldOpenHome(Context context, String className) {
        for (TaskState task : getTasks(context)) {
            if (className.equals(task.base)) return true;
        }
        return false;
    }

    public boolean needOpenHome(Context context, String className) {
        return shouldOpenHome(context, className);
    }
}
