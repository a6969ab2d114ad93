/*
 * Static helpers that send the user out of the app: checking whether a package is installed,
 * opening a media URL in whatever app handles it, and launching another app with fallbacks to its
 * store listing. Each method uses the calling activity both to reach the package manager and to
 * start the target.
 */
package com.jalrolix.mocha.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import app.util.Logger;

public class IntentHelper {

    private static final String TAG = "d0";

    /**
     * Returns true unless the package manager throws NameNotFoundException for packageName; other
     * exceptions are not caught here.
     */
    public static boolean isAppInstalled(BaseSlidingFragmentActivity activity, String packageName) {
        boolean found = true;
        try {
            // Check if package exists or not. If not then code
            // in catch block will be called
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "PackageManager.NameNotFoundException", e);
            found = false;
        }

        return found;
    }

    /**
     * An empty URL shows the generic error and returns before anything is logged. Otherwise the
     * listen is logged, tracked only when needTrack is set, and the URL is opened with
     * ACTION_VIEW. If starting that intent fails, DomainManager.openUrl handles the URL instead.
     */
    public static void openMediaUrl(BaseSlidingFragmentActivity activity, MediaModel mediaModel, ApplicationController app, boolean needTrack) {
        String mediaUrl = mediaModel.getUrl();
        if (TextUtils.isEmpty(mediaUrl)) {
            activity.showMessageOnUi(activity.getResources().getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG);
            return;
        }
        app.getKeengUserBusiness().logListenTogether(mediaModel);
        if (needTrack) {
            activity.updatePlaybackState(R.string.ga_category_keeng, R.string.ga_action_interaction, R.string.ga_label_listen_song);
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(mediaUrl));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } catch (Exception e) {
            Logger.error(TAG, "PackageManager.NameNotFoundException", e);
            DomainManager.openUrl(activity, mediaUrl);
        }
    }

    /**
     * Tries the app's launcher intent first. A null intent is turned into an exception so it
     * shares the fallback, which opens the store listing through the market scheme, and then
     * through the store's web page when no app handles that scheme.
     */
    public static void openApp(BaseSlidingFragmentActivity activity, String packageName) {
        PackageManager manager = activity.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            activity.startActivity(i);
        } catch (Exception e) {
            Logger.error(TAG, "NameNotFoundException", e);
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException ex) {
                Logger.error(TAG, "ActivityNotFoundException", ex);
                activity.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

}
