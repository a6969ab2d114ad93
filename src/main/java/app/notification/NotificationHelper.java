/*
 * Builds and posts Android system notifications for chat messages, feed and profile events,
 * promotional pushes, preview images, send errors and calls, honouring the notification, sound and
 * vibration settings from AppSettings. Each public draw method picks a target Intent, which is a
 * specific screen when the user is logged in and the launcher intent otherwise. Text notifications
 * then pass through setParamsNotify, which resolves a large icon and calls showStyledNotification,
 * while the picture and call paths build their own notifications. Avatar and picture bitmaps load
 * asynchronously, so several paths post once with a fallback icon and post again from a loader
 * callback. The singleton keeps mutable state between calls (the last intent and message id,
 * loaded bitmaps, the full-screen flag), and callbacks check that state or the call state before
 * reposting.
 */
package app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import app.chat.AppSettings;
import app.chat.AvatarManager;
import app.util.ListUtils;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.MochaCallActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.ProfileActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.DeclineCallReceiver;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.module.saving.event.TabHomeEvent;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.image.ImageLoader.ImageLoaderCallback;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.model.CallData;

/**
 * Process-wide singleton obtained through getInstance, and the ApplicationController passed on the
 * first call is kept for its lifetime. Its fields are written by whichever draw call ran last and
 * are read later by asynchronous image callbacks, so a later draw changes what an earlier draw's
 * pending callback sees.
 */
public class NotificationHelper {

    private static final String TAG = "d";

    private static NotificationHelper instance;

    /**
     * Small status-bar icon used by showStyledNotification; the picture, preview and call builders
     * set their own small icons.
     */
    private int notifyIcon;

    /**
     * Replaced on every build by postCallNotification and showStyledNotification, so it holds
     * whichever of the two ran last.
     */
    private Notification lastNotification;

    /**
     * Private preferences where the feed, OnMedia and home notifications set
     * PREF_HAD_NOTIFY_TAB_HOT to true, and only when the user is logged in.
     */
    private SharedPreferences prefs;

    /**
     * Id of the thread set through setCurrentThreadId; updateMessageNotification and
     * updateNotificationText skip notifying for this thread. It starts at -1, and because it is
     * static it does not depend on any instance.
     */
    private static int currentThreadId = -1;

    /**
     * Selectors for the typeSuperApp argument of drawSuperAppNotification, where each value picks
     * a deep-link uri and a notify id. Any other value leaves the intent without data and keeps
     * the default id.
     */
    public static int TYPE_MUSIC_KEENG = 0;
    public static int TYPE_MOCHA_VIDEO = 1;
    public static int TYPE_NET_NEWS = 2;
    public static int TYPE_VIDEO = 3;
    public static int TYPE_DEEPLINK = 4;

    /**
     * Android vibration pattern of alternating off and on durations in milliseconds: wait 300,
     * vibrate 200, pause 100, vibrate 10.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{300L, 200L, 100L, 10L};
    /**
     * Used instead of VIBRATE_PATTERN when vibration is disabled and for the silent avatar
     * reposts, which pass false for vibration.
     */
    private static final long[] VIBRATE_OFF = new long[]{0L, 0L, 0L, 0L};

    private ApplicationController application;
    /**
     * Value of the "id" extra from the intent last passed to setParamsNotify, or -1 when that
     * extra is absent. Together with currentIntent it lets an avatar callback tell whether a newer
     * notification has replaced the one it was loading for. drawNotifyPreviewImage also uses it as
     * the cache key for its image.
     */
    private int currentMessageId = -1;
    /**
     * The intent object last passed to setParamsNotify. The avatar callback compares it with ==,
     * so an equal but distinct Intent counts as a newer request.
     */
    private Intent currentIntent;
    private Resources resources;
    private AppSettings appSettings;
    /**
     * Pixel size read from the avatar_small_size dimension, requested for avatar loads and passed
     * to the avatar URL builders.
     */
    private int avatarSize;

    /**
     * Set to true when postCallNotification attaches a full-screen intent. Nothing here resets it,
     * so isFullScreenShown reports whether that has happened at least once.
     */
    private boolean fullScreenShown;

    /**
     * Picture produced by loadBitmapBigPicture, or null when the path was empty or loading failed;
     * loadBitmapAvatar reads it afterwards.
     */
    private Bitmap bigPicture;
    /**
     * Avatar from the last loadBitmapAvatar run, or null when the path was empty or loading
     * failed.
     */
    private Bitmap avatarBitmap;

    /**
     * Default avatar decoded once in the constructor and reused by setParamsNotify as the fallback
     * large icon.
     */
    private Bitmap defaultAvatar;

    /**
     * Caches the resources, default avatar, small icon and avatar size, then loads the settings
     * and opens the preferences file; callers reach it only through getInstance.
     */
    private NotificationHelper(ApplicationController app) {
        Logger.debug(TAG, "constructor");
        this.application = app;
        resources = application.getResources();
        defaultAvatar = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_avatar_default);

        notifyIcon = R.drawable.ic_message_notify;
        avatarSize = (int) application.getResources().getDimension(R.dimen.avatar_small_size);
        BitmapFactory.decodeResource(resources, R.drawable.ic_thread_mocha);

        initSettings(app);
        prefs = application.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * Refreshes appSettings from the given controller. The draw methods call it before reading the
     * sound and vibration flags, so they see the current AppSettings instance.
     */
    private void initSettings(ApplicationController app) {
        app.getThreadManager();
        appSettings = AppSettings.getInstance(app);
    }

    public static int getCurrentThreadId() {
        return currentThreadId;
    }

    /**
     * synchronized de phong multi thread
     */
    public static synchronized NotificationHelper getInstance(ApplicationController app) {
        // Only the first caller's app argument is used; later calls return the existing instance
        // and ignore their argument.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(app);
                }
            }
        }
        return instance;
    }

    /**
     * Last step before a promotional picture notification is posted. It copies bigPicture into a
     * local before loading, so a later loadBitmapBigPicture that writes the field cannot change
     * the picture this request shows. An empty path skips loading, and a failed load falls back to
     * no avatar, so showBigPictureNotification runs on success, on failure and on an empty path.
     */
    private void loadBitmapAvatar(String pathAvatar, final Intent intent, final String title, final String content, final int notifyId){
        Logger.debug(TAG, "loadBitmapAvatar: " + pathAvatar);
        final Bitmap picture = bigPicture;
        if (TextUtils.isEmpty(pathAvatar)) {
            avatarBitmap = null;
            showBigPictureNotification(bigPicture, avatarBitmap, intent, title, content, notifyId);
            return;
        }

        RequestBuilder<Bitmap> requestBuilder = Glide.with(application)
                .asBitmap();
        requestBuilder.load(pathAvatar);
        // Requests the bitmap at a 600 by 600 target size, and both callbacks end in
        // showBigPictureNotification.
        requestBuilder.into(new SimpleTarget<Bitmap>(600, 600) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                avatarBitmap = null;
                Logger.warn(TAG,"loadBitmapAvatar fail");
                showBigPictureNotification(picture, null, intent, title, content, notifyId);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                avatarBitmap = resource;
                showBigPictureNotification(picture, resource, intent, title, content, notifyId);
            }
        });

    }

    /**
     * First step of the picture chain started by drawSuperAppNotification. It loads the big
     * picture, stores it in bigPicture (or null on an empty path or failure), then continues to
     * loadBitmapAvatar with the remaining arguments in each case. Example: an empty img with a
     * valid avatar link yields a text-style notification that shows the loaded avatar.
     */
    private void loadBitmapBigPicture(String img, String pathAvatar, final Intent intent, final String title, final String content, final int notifyId) {
        Logger.debug(TAG, "loadBitmapBigPicture: " + img);
        if (TextUtils.isEmpty(img)) {
            bigPicture = null;
            loadBitmapAvatar(pathAvatar, intent, title, content, notifyId);
            return;
        }
        RequestBuilder<Bitmap> requestBuilder = Glide.with(application)
                .asBitmap();
        requestBuilder.load(img);
        requestBuilder.into(new SimpleTarget<Bitmap>(600, 600) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Logger.warn(TAG,"loadBitmapBigPicture fail");
                bigPicture = null;
                loadBitmapAvatar(pathAvatar, intent, title, content, notifyId);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bigPicture = resource;
                loadBitmapAvatar(pathAvatar, intent, title, content, notifyId);
            }
        });
    }

    /**
     * Fallback loader reached when the first avatar load in setParamsNotify fails. It retries
     * through the avatar manager and, when it gets a non-null bitmap, reposts silently with no
     * sound and no vibration. The notificationId parameter carries the badge number from
     * setParamsNotify and is forwarded as postNotification's number. Its failure callback does
     * nothing, so there is no further retry.
     */
    private void loadImageForNotify(final String path, final Intent intent, final String title, final String content,
                                   final int notificationId, final long timeStamp, final boolean ticker, final boolean intentex,
                                   final int notifyId) {
        AvatarManager avatarManager = application.getCacheManager();
        ImageLoaderCallback callback = new ImageLoaderCallback() {

            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
                Logger.info(TAG, "draw notification load image ---> onLoadingComplete");
                if (loadedImage != null) {
                    postNotification(notifyId, intent, title, content, notificationId, false, false,
                            loadedImage, timeStamp, ticker, intentex, notifyId);
                }
            }

            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed(String url, GlideException e) {
            }
        };
        Logger.info(TAG, "draw notification load image ---> loadAvatar: " + path);
        avatarManager.loadAvatarBitmap(path, callback, avatarSize);
    }

    /**
     * Sets the thread id that suppresses message and reaction notifications in
     * updateMessageNotification and updateNotificationText.
     */
    public static void setCurrentThreadId(int currentThreadId) {
        NotificationHelper.currentThreadId = currentThreadId;
    }

    /**
     * Builds and posts the call notification under notifyId, which on Android O and later also
     * chooses the channel. For an incoming call that is not isCallOut and whose entry intent has
     * extras, it adds Decline and Answer actions. The content tap, answer and decline pending
     * intents use request codes 1000, 1001 and 1002, so they stay separate PendingIntents.
     */
    private void postCallNotification(Intent intentEntry, Bitmap largeIcon, String title,
                                      String content, final int notifyId, int type, boolean isCallOut, boolean fullScreen) {
        // This check also guards the reposts that loader callbacks make later, after the setting
        // may have changed.
        if (!AppSettings.getInstance(application).isNotificationOn()) return;
        PendingIntent pIntent = PendingIntent.getActivity(application, 1000, intentEntry,
                ListUtils.getImmutableFlags());
        long timeStamp = System.currentTimeMillis();

        // type 2 is an incoming call, anything else shows the outgoing icon
        int iconCall = R.drawable.ic_outcall_notify;
        if (type == 2) {
            iconCall = R.drawable.ic_incall_notify;
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(application)
                        .setSmallIcon(iconCall)
                        .setAutoCancel(true)
                        .setWhen(timeStamp)
                        .setContentIntent(pIntent)
                        .setContentTitle(title)
                        .setContentText(content);

        if (largeIcon != null) mBuilder.setLargeIcon(largeIcon);

        // Actions are added only when the entry intent has extras, because the answer intent
        // copies jidnumber and type_fragment from them.
        if (!isCallOut && type == 2 && intentEntry.getExtras() != null) {
            Intent declineIntent = new Intent(application, DeclineCallReceiver.class);

            Intent answerIntent = new Intent(application, MochaCallActivity.class);

            Bundle bundle = new Bundle();
            Bundle bIntent = intentEntry.getExtras();
            String number = bIntent.getString("jidnumber");
            bundle.putString("jidnumber", number);
            bundle.putInt("type_fragment", bIntent.getInt("type_fragment"));
            // When ListUtils.canDrawOverlays reports permission, the answer intent also carries
            // the call data and marks the activity's first start, and a full-screen request raises
            // priority to max and records fullScreenShown. Without the permission the first-start
            // flag is false and no call data is forwarded.
            if (ListUtils.canDrawOverlays(application.getApplicationContext())) {
                if (fullScreen) {
                    // The full-screen intent reuses the content pIntent, so it opens the entry
                    // intent rather than the answer intent.
                    mBuilder.setFullScreenIntent(pIntent, true);
                    mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                    fullScreenShown = true;
                }
                bundle.putBoolean("first_start_mocha_call_activity", true);
                bundle.putParcelable("sdp_call_data", bIntent.getParcelable("sdp_call_data"));
            } else {
                bundle.putBoolean("first_start_mocha_call_activity", false);
            }
            bundle.putBoolean("is_accept_call", true);
            answerIntent.putExtras(bundle);

            PendingIntent pAnswerIntent = PendingIntent.getActivity(application, 1001, answerIntent,
                    ListUtils.getImmutableFlags());
            PendingIntent pDeclineIntent = PendingIntent.getBroadcast(application, 1002, declineIntent,
                    ListUtils.getImmutableFlags());

            mBuilder.addAction(R.drawable.ic_end_call_notificaiton,
                    resources.getString(R.string.decline), pDeclineIntent);
            mBuilder.addAction(R.drawable.ic_hang_call_notification,
                    resources.getString(R.string.answer), pAnswerIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(application.getChannelName(notifyId));
        }

        lastNotification = mBuilder.build();
        // Assigning the flags instead of OR-ing them replaces every flag the builder set,
        // including auto-cancel. Only FLAG_ONGOING_EVENT remains, so the call notification cannot
        // be swiped away and is not cancelled on tap.
        lastNotification.flags = Notification.FLAG_ONGOING_EVENT;
        application.notifyWrapper(notifyId, lastNotification, notifyId);
    }

    /**
     * Pass-through that is the single entry into showStyledNotification for setParamsNotify, its
     * avatar callback, loadImageForNotify and drawErrorNotification.
     */
    private void postNotification(final int notifyId, final Intent intent, String title, String content, int number,
                                  boolean enableSound, boolean enableVibrate, Bitmap largeIcon, long timeStamp, boolean ticker, final boolean intentex, final int idNotify) {
        showStyledNotification(notifyId, intent, title, content, number, enableSound, enableVibrate, largeIcon, timeStamp, ticker, intentex, idNotify);
    }

    /**
     * Builds the standard expandable-text notification. notifyId is the id posted to
     * notifyWrapper, while idNotify picks the Android O channel and is also passed along, so
     * callers can pair a channel with a different id, as drawErrorNotification does with a thread
     * id. Sound, vibration and priority follow the two flags; a number of -1 hides the count, and
     * a timeStamp of -1 means now.
     */
    private void showStyledNotification(final int notifyId, final Intent intentEntry, String title, String content, int number,
                                        boolean enableSound, boolean enableVibrate, Bitmap largeIcon, long timeStamp, boolean ticker, final boolean intentex, final int idNotify) {
        if (!AppSettings.getInstance(application).isNotificationOn()) return;
        PendingIntent pIntent;
        // Distinct request codes yield distinct PendingIntents even when the intents differ only
        // in extras. With intentex set, a random code from 1000 to 1099 usually separates this tap
        // intent from earlier ones, though two draws can still get the same code. Otherwise the
        // fixed code 1000 is shared with the call and picture content intents.
        if (intentex) {
            Random rand = new Random();
            int requestCode = 1000 + rand.nextInt(100);
            pIntent = PendingIntent.getActivity(application, requestCode, intentEntry,
                    ListUtils.getImmutableFlags());
        } else {
            pIntent = PendingIntent.getActivity(application, 1000, intentEntry,
                    ListUtils.getMutableFlags());
        }

        // -1 is the sentinel for "now" and is replaced with the current wall-clock time.
        if (timeStamp == -1) {
            timeStamp = Calendar.getInstance().getTimeInMillis();
        }
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle(title);
        bigText.bigText(content);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(application)
                        .setSmallIcon(notifyIcon)
                        .setAutoCancel(true)
                        .setWhen(timeStamp)
                        .setLargeIcon(largeIcon)
                        .setContentIntent(pIntent)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setStyle(bigText)
                        .setColor(ContextCompat.getColor(application, R.color.bg_mocha));

        // -1 means no count; any other value, including 0, is set as the notification number.
        if (number != -1) {
            mBuilder.setNumber(number);
        }
        if (ticker) {
            mBuilder.setTicker(title + ": " + content);
        }
        if (!enableSound) {
            mBuilder.setSound(null);
        } else {
            mBuilder.setSound(getNotificationSound());
        }
        if (!enableVibrate) {
            mBuilder.setVibrate(VIBRATE_OFF);
        } else {
            mBuilder.setVibrate(VIBRATE_PATTERN);
        }
        // Priority is high only when both sound and vibration are on. For example, sound on with
        // vibration off gives low priority, as do the silent avatar reposts, which pass false for
        // both.
        if (enableSound && enableVibrate)
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
        else {
            mBuilder.setPriority(Notification.PRIORITY_LOW);
        }
        mBuilder.setLights(Color.WHITE, 300, 1000);
        // On Android O and later, the channel chosen from idNotify governs sound, vibration and
        // importance, so the per-notification sound, vibrate and priority values above take effect
        // only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(application.getChannelName(idNotify));
        }

        lastNotification = mBuilder.build();
        // Replaces the builder's flags with lights plus auto-cancel, so the notification is
        // dismissed when tapped.
        lastNotification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        application.notifyWrapper(notifyId, lastNotification, idNotify);
    }

    /**
     * Posts the promotional notification once both images are settled. A null avatar becomes the
     * app thread icon, and a non-null picture selects the big-picture style with content as its
     * summary; otherwise the big-text style is used. Sound and vibration are read from AppSettings
     * at this moment and assigned on the built Notification instead of through the builder. It
     * does not check isNotificationOn itself; drawSuperAppNotification checks it before starting
     * the chain.
     */
    private void showBigPictureNotification(Bitmap bitmap, Bitmap avatar, Intent intent, final String title, final String content,
                                            final int notifyId) {
        Logger.debug(TAG, "displayNotifyMediaBigPicture");
        PendingIntent pIntent = PendingIntent.getActivity(application, 1000, intent,
                ListUtils.getMutableFlags());

        if (avatar == null) {
            avatar = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_thread_mocha);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(application)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_message_notify)
                .setLargeIcon(avatar)
                .setColor(resources.getColor(R.color.bg))
                .setContentIntent(pIntent)
                .setTicker(title + ": " + content)
                .setWhen(System.currentTimeMillis())
                .setContentText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(application.getChannelName(notifyId));
        }
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(content);
            bigPictureStyle.bigPicture(bitmap);
            mBuilder.setStyle(bigPictureStyle);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(content);
            mBuilder.setStyle(bigTextStyle);

        }
        Notification notification = mBuilder.build();
        boolean enableSound = AppSettings.getInstance(application).isSoundEnabled();
        boolean enableVibrate = AppSettings.getInstance(application).isVibrateEnabled();
        Logger.info(TAG, "displayNotifyPreviewImage - enableSound: " + enableSound + " enableVibrate: " + enableVibrate);
        if (!enableSound) {
            notification.sound = null;
        } else {
            notification.sound = getNotificationSound();
        }
        if (!enableVibrate) {
            notification.vibrate = VIBRATE_OFF;
        } else {
            notification.vibrate = VIBRATE_PATTERN;
        }
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        // Green LED with 300 ms on and 1000 ms off; these fields apply only together with
        // FLAG_SHOW_LIGHTS, which the line above sets.
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;

        application.notifyWrapper(notifyId, notification, notifyId);
        Logger.debug(TAG, "notify -- preview image");
    }

    /**
     * Notifies about a feed item. When the user is logged in, the target opens OnMediaActivityNew
     * on fragment type 9 with a preview of idRowFeed and sets the hot-tab preference; otherwise it
     * relaunches the app from a cleared task. friendJid is passed in the title position together
     * with an empty avatar key and option 0, so setParamsNotify uses the app thread icon and
     * starts no avatar load.
     */
    public void drawFeedNotification(ApplicationController app, String message, String friendJid, String idRowFeed) {
        if (!AppSettings.getInstance(application).isNotificationOn()) return;
        initSettings(app);
        boolean enableSound = appSettings.isSoundEnabled();
        boolean enableVibrate = appSettings.isVibrateEnabled();
        Intent notificationIntent;
        if (app.getAccountBusinessSafe().isLoggedIn()) {
            notificationIntent = new Intent(app, OnMediaActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type_fragment", 9);
            bundle.putBoolean("show_preview", true);
            bundle.putString("row_id", idRowFeed);
            bundle.putInt("feed_type", 6);
            notificationIntent.putExtras(bundle);
            prefs.edit().putBoolean("PREF_HAD_NOTIFY_TAB_HOT", true).apply();
        } else {
            notificationIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Nothing is posted unless application.isEnabled() is true, and in that case the
        // TabHomeEvent with updateNotify set is skipped too.
        if (application.isEnabled()) {
            // The id and channel key 2147483644 are the same values that drawMessageNotification,
            // drawProfileNotification, drawOnMediaNotification and drawHomeNotification pass to
            // notifyWrapper.
            setParamsNotify(notificationIntent, friendJid, message, -1, enableSound, enableVibrate, "", 0, -1, true, null, true, null, 2147483644, 2147483644, null);
            TabHomeEvent event = new TabHomeEvent();
            event.setUpdateNotify(true);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Chat message notification titled with the app name. threadType 1 gets or creates a stranger
     * thread and opens its chat, 0 opens the contact list on data_frag 4, and any other type
     * returns without posting. friendJid goes in as the avatar key with option 0, so
     * setParamsNotify looks it up as a contact, stranger or contact entity to find an avatar URL.
     */
    public void drawMessageNotification(ApplicationController app, String message, String friendJid, String friendName,
                                        String friendInfo, String friendPhoneNumber, int threadType) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        initSettings(app);
        boolean enableSound = appSettings.isSoundEnabled();
        boolean enableVibrate = appSettings.isVibrateEnabled();
        String appTitle = resources.getString(R.string.app_name);
        Intent notificationIntent;

        if (app.getAccountBusinessSafe().isLoggedIn()) {
            if (threadType == 1) {
                ThreadModel threadMessage = application.getStrangerManager().getOrCreateStrangerThread
                        (friendJid, friendName, friendInfo, friendPhoneNumber, true);
                notificationIntent = new Intent(app, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", threadMessage.getId());
                bundle.putInt("THREAD_IS_GROUP", threadMessage.getThreadType());
                notificationIntent.putExtras(bundle);
            } else if (threadType == 0) {
                notificationIntent = new Intent(app, ContactListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("data_frag", 4);
                notificationIntent.putExtras(bundle);
            } else {
                return;
            }

        } else {
            notificationIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (application.isEnabled()) {
            drawNotification(notificationIntent, appTitle, message, -1, enableSound, enableVibrate, friendJid, 0, -1, true, null, true, null, 2147483644, 2147483644);
        }
    }

    /**
     * Opens ChatActivity with id -1, THREAD_IS_GROUP 0 and number_new_user set to friendJid.
     * Unlike the other draws, it does not branch on login state. Option 4 gives the app thread
     * icon with no avatar load, and the id 2147483645 is also the channel key
     * drawErrorNotification uses.
     */
    public void drawSuggestSmsNotification(ApplicationController app, String friendJid, String message) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        Logger.info(TAG, "drawSuggestSmsNotification - friendJid: " + friendJid + " ,msg: " + message);
        initSettings(app);
        boolean enableSound = appSettings.isSoundEnabled();
        boolean enableVibrate = appSettings.isVibrateEnabled();
        String appTitle = resources.getString(R.string.app_name);
        Intent notificationIntent;
        notificationIntent = new Intent(app, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", -1);
        bundle.putString("number_new_user", friendJid);
        bundle.putInt("THREAD_IS_GROUP", 0);
        notificationIntent.putExtras(bundle);
        if (application.isEnabled()) {
            drawNotification(notificationIntent, appTitle, message, -1, enableSound, enableVibrate, friendJid, 4, -1, true, null, true, null, 2147483645, 2147483645);
        }
    }

    /**
     * Promotional push. When the user is logged in, typeSuperApp picks a view deep link on
     * HomeActivity plus a type code that becomes both the type_notify extra and the notification
     * id; when logged out, the launcher intent is used and the id stays at its default. The image
     * chain through loadBitmapBigPicture and loadBitmapAvatar then posts asynchronously, while the
     * TabHomeEvent is posted right away.
     */
    public void drawSuperAppNotification(ApplicationController app, String message, String appTitle, String url,
                                         String avatarLink, int typeSuperApp, String pathBigPicture, String campId) {
        Logger.debug(TAG, "drawSuperAppNotification: " + url + " type: " + typeSuperApp);
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        initSettings(app);
        int idNotify = 2147483637;
        Intent notificationIntent;
        if (app.getAccountBusinessSafe().isLoggedIn()) {
            notificationIntent = new Intent(app, HomeActivity.class);
            int type = 2147483637;
            if (typeSuperApp == TYPE_MUSIC_KEENG) {
                type = 2147483637;
                notificationIntent.setData(Uri.parse("mocha://musickeeng?ref=" + url +
                        "&campidpush=" + campId));
            } else if (typeSuperApp == TYPE_MOCHA_VIDEO) {
                type = 2147483636;
                notificationIntent.setData(Uri.parse("mocha://mochavideo?ref=" + url +
                        "&campidpush=" + campId));
            } else if (typeSuperApp == TYPE_NET_NEWS) {
                type = 2147483635;
                notificationIntent.setData(Uri.parse("mocha://netnews?ref=" + url +
                        "&campidpush=" + campId));
            } else if (typeSuperApp == TYPE_VIDEO) {
                // Uses the same uri as TYPE_MOCHA_VIDEO but a different type code, so it posts
                // under a different id.
                type = 2147483641;
                notificationIntent.setData(Uri.parse("mocha://mochavideo?ref=" + url +
                        "&campidpush=" + campId));
            } else if (typeSuperApp == TYPE_DEEPLINK) {
                type = 2147483640;
                if (url.contains("?")) {
                    notificationIntent.setData(Uri.parse(url + "&campidpushdeeplink=" + campId));
                } else {
                    notificationIntent.setData(Uri.parse(url + "?campidpushdeeplink=" + campId));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_notify", true);
            bundle.putInt("type_notify", type);
            bundle.putString("name_new", appTitle);
            notificationIntent.putExtras(bundle);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            notificationIntent.setAction(Intent.ACTION_VIEW);
            // Logged-in pushes post under their type code, so each super-app type has its own id;
            // logged-out pushes all use the default 2147483637.
            idNotify = type;
        } else {
            notificationIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (application.isEnabled()) {
            loadBitmapBigPicture(pathBigPicture, avatarLink, notificationIntent, appTitle, message, idNotify);
            TabHomeEvent event = new TabHomeEvent();
            event.setUpdateNotify(true);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Read from AppSettings on every call, so a changed sound applies to the next notification
     * built.
     */
    public Uri getNotificationSound() {
        return AppSettings.getInstance(application).getNotificationSoundUri();
    }

    public boolean isFullScreenShown() {
        return fullScreenShown;
    }

    /**
     * Posts a silent error notification at once with the app thread icon under notifyId, with no
     * avatar loading. The channel comes from the fixed 2147483645 regardless of notifyId, and
     * passing intentex as true gives its tap intent a random request code.
     */
    public void drawErrorNotification(final int notifyId, final Intent intent, final String appTitle, final String message) {
        if (!AppSettings.getInstance(application).isNotificationOn()) return;
        Bitmap largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_thread_mocha);
        postNotification(notifyId, intent, appTitle, message, -1, false, false, largeIcon, System.currentTimeMillis(), true, true, 2147483645);
    }

    /**
     * Reports that messages in a thread failed to send, filling the thread's display name into
     * message_not_sent. thread must be non-null, and its id is used as the notification id, so
     * each thread posts under its own id.
     */
    public void notifySendMessagesError(ApplicationController app, ThreadModel thread) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        initSettings(app);
        Logger.debug(TAG, "notifySendMessagesError ");
        Intent notificationIntent = new Intent(app, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", thread.getId());
        bundle.putInt("THREAD_IS_GROUP", thread.getThreadType());
        notificationIntent.putExtras(bundle);
        final String appTitle = app.getString(R.string.app_name);
        String message = String.format(app.getString(R.string.message_not_sent),
                application.getThreadManager().getThreadDisplayName(thread));
        if (application.isEnabled()) {
            drawErrorNotification(thread.getId(), notificationIntent, appTitle, message);
        }
    }


    /**
     * Overload of setParamsNotify with no override avatar link; see setParamsNotify for the
     * meaning of optionAvatar and the two ids.
     */
    public void drawNotification(final Intent intentEntry, String titleNotify, String content, int number,
                                 boolean enableSound, boolean enableVibrate, String avatarPath, int optionAvatar,
                                 long timeStamp, final boolean ticker, String imgPath, final boolean intentex, ThreadModel threadMessage, int notifyId, int idNotify) {
        setParamsNotify(intentEntry, titleNotify, content, number, enableSound, enableVibrate, avatarPath,
                optionAvatar, timeStamp, ticker, imgPath, intentex, threadMessage, notifyId, idNotify, null);
    }


    /**
     * Core path for text notifications. It records the intent and its "id" extra as current, picks
     * a fallback large icon and possibly an avatar URL from optionAvatar, then posts immediately.
     * If a URL was found but no cached bitmap, an asynchronous load later reposts the same text
     * silently with the real avatar, provided no newer call has replaced currentIntent. Example:
     * option 0 with a saved contact's jid posts first with the default avatar, then again with the
     * contact photo.
     */
    public void setParamsNotify(final Intent intent, String title, final String content, int number,
                                boolean enableSound, boolean enableVibrate, String avatarUrl, int optionAvatar,
                                long timeStamp, final boolean ticker, String img, final boolean intentex, ThreadModel
                                        threadMessage, final int notifyId, final int idNotify, String avatarLinkForNotify) {
        if (!AppSettings.getInstance(application).isNotificationOn()) return;
        Logger.debug(TAG, "setParamsNotify: " + title + "--------" + content + "-------" + number);
        currentMessageId = intent.getIntExtra("id", -1);
        currentIntent = intent;
        String tempUrlAvatar = null;
        Bitmap largeIcon = null;
        AvatarManager avatarManager = application.getCacheManager();
        // The flags are added to the caller's own intent object, which is the same instance the
        // callback later compares with currentIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // optionAvatar selects the icon source: 4 the app thread icon, 3 the default avatar, 2 a
        // group thread avatar, 0 a contact or stranger looked up by avatarUrl (which carries a jid
        // or number), 1 an image URL resolved from img, and any other value the cached default
        // avatar.
        if (optionAvatar == 4) {
            largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_thread_mocha);
        } else if (optionAvatar == 3) {
            largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_avatar_default);
        } else if (optionAvatar == 2) {
            // A null thread gets the default avatar. A thread with a server id shows the default
            // for now and fetches its remote avatar URL. Any other thread decodes its locally
            // stored group avatar file when one exists for the thread id.
            if (threadMessage == null) {
                largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_avatar_default);
            } else if (!TextUtils.isEmpty(threadMessage.getServerId())) {
                largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_avatar_default);
                tempUrlAvatar = avatarManager.getThreadAvatarUrl(threadMessage, threadMessage.getServerId());
            } else {
                String urlAvatar = ImageManager.getAvatarGroupPath(threadMessage.getId());
                File file = new File(urlAvatar);
                if (file.exists()) {
                    Logger.debug(TAG, "filepath: " + urlAvatar);
                    try {
                        // The catch covers only thrown exceptions; a file that decodes to null
                        // leaves largeIcon null.
                        largeIcon = BitmapFactory.decodeFile(urlAvatar);
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_avatar_default);
                    }
                } else {
                    largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_avatar_default);
                }
            }
        } else if (optionAvatar == 0) {
            // Starts from the default avatar, and an empty key switches to the app thread icon. A
            // saved contact gives a URL built from its avatar. Otherwise, a type 1 stranger builds
            // one from its phone number, a contact entity from another app uses its avatar link as
            // given, and any other entity builds from its avatar.
            largeIcon = defaultAvatar;
            if (TextUtils.isEmpty(avatarUrl)) {
                largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_thread_mocha);
            } else {
                Contact contact = application.getContactBusiness().getContactByJid(avatarUrl);
                if (contact != null && contact.getJid() != null) {
                    tempUrlAvatar = avatarManager.buildAvatarUrl(contact.getAvatar(), avatarUrl, avatarSize);
                } else {
                    ContactEntity contactEntity = application.getStrangerManager().getContactEntity(avatarUrl);
                    StrangerInfo stranger = application.getContactBusiness().getStrangerInfo(avatarUrl);
                    if (stranger != null && stranger.getType() == 1) {
                        tempUrlAvatar = avatarManager.buildAvatarUrl(stranger.getPhoneNumber(), avatarUrl, avatarSize);
                    } else if (contactEntity != null) {
                        if (contactEntity.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                            tempUrlAvatar = contactEntity.getAvatar();
                        } else {
                            tempUrlAvatar = avatarManager.buildAvatarUrl(contactEntity.getAvatar(), avatarUrl, avatarSize);
                        }
                    } else {
                        // drawOnMediaNotification sets type_fragment 9 for non-comment items, so
                        // such a sender with no contact, stranger or entity record gets the app
                        // icon instead of the default avatar.
                        boolean isGameFeed = intent.getIntExtra("type_fragment", 0) == 9;
                        if (isGameFeed) {
                            largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_thread_mocha);
                        }
                    }
                }
            }
        } else if (optionAvatar == 1) {
            largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_thread_mocha);
            tempUrlAvatar = application.getContactDataManager().getImageUrl(img);
        } else {
            largeIcon = defaultAvatar;
        }
        // A non-empty avatarLinkForNotify, as passed by drawOnMediaNotification, overrides
        // whatever URL the option produced but not the fallback icon.
        if (!TextUtils.isEmpty(avatarLinkForNotify)) {
            tempUrlAvatar = avatarLinkForNotify;
        }
        Bitmap bitmap = null;
        // The cache is consulted only when a thread is given, because the thread id is part of the
        // lookup; without a thread, a non-empty URL always starts a fresh load.
        if (!TextUtils.isEmpty(tempUrlAvatar) && threadMessage != null) {
            bitmap = avatarManager.getCachedBitmap(tempUrlAvatar, threadMessage.getId());
        }
        if (bitmap != null) {
            largeIcon = bitmap;
        } else if (!TextUtils.isEmpty(tempUrlAvatar)) {
            final String mTitle = title;
            final String mContent = content;
            final int mNumber = number;
            final long mTimeStamp = timeStamp;

            ImageLoaderCallback callback = new ImageLoaderCallback() {

                @Override
                public void onLoadingComplete(Bitmap loadedImage) {
                    Logger.info(TAG, "draw notification load image ---> onLoadingComplete");
                    if (loadedImage != null) {
                        int messageId = intent.getIntExtra("id", -1);
                        // Reposts only if this request is still the latest, meaning the same "id"
                        // extra and the very same Intent object. The repost passes false for sound
                        // and vibration, so updating the icon does not alert a second time, and it
                        // therefore carries low priority.
                        if (currentMessageId == messageId && currentIntent == intent) {
                            postNotification(notifyId, intent, mTitle, mContent, mNumber, false, false, loadedImage, mTimeStamp, ticker, intentex, idNotify);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String path, GlideException e) {
                    Logger.info(TAG, "draw notification load image ---> onLoadingFailed");
                    // On failure, the load is retried once through loadImageForNotify with the
                    // same text, count and timestamp.
                    loadImageForNotify(path, intent, mTitle, mContent, mNumber, mTimeStamp, ticker, intentex, notifyId);
                }

                @Override
                public void onLoadingStarted() {
                }
            };
            Logger.info(TAG, "draw notification load image ---> loadAvatar: " + tempUrlAvatar);
            avatarManager.loadAvatarBitmap(tempUrlAvatar, callback, avatarSize);
        }

        // Posts right away with the fallback icon and the caller's sound and vibration settings,
        // whether or not a load was started.
        postNotification(notifyId, intent, title, content, number, enableSound, enableVibrate, largeIcon, timeStamp, ticker, intentex, idNotify);
    }

    /**
     * Shows the call notification for friendJid. It posts once immediately without an avatar,
     * using the caller's isCallOut. If an avatar URL exists, the loader callback reposts under the
     * same id, with the avatar scaled and blurred on success or without an avatar on failure.
     * Either repost happens only while a call with this same friend is still active, and it takes
     * the outgoing state from the message business.
     */
    public void drawCallNotification(final Intent intentEntry, String friendJid, final int notitfyId,
                                     final int type, boolean isCallOut, final boolean fullScreen) {
        if (!AppSettings.getInstance(application).isNotificationOn()) return;
        AvatarManager avatarManager = application.getCacheManager();
        // This "calling..." string is passed in postCallNotification's content position, while the
        // contact name goes in its title position.
        String title = application.getResources().getString(R.string.call_state_calling) + "...";
        String content;
        Contact contact = application.getContactBusiness().getContactByJid(friendJid);
        String avatarUrl = null;
        // Lookup order is saved contact, then contact entity (an avatar link from another app is
        // used as given), then a type 1 stranger whose phone number builds the URL. The name falls
        // back to the raw jid when there is no contact or entity. Unlike setParamsNotify, the
        // entity is checked here before the stranger.
        if (contact != null && contact.getJid() != null) {
            content = contact.getName();
            avatarUrl = avatarManager.buildAvatarUrl(contact.getAvatar(), friendJid, avatarSize);
        } else {
            ContactEntity contactEntity = application.getStrangerManager().getContactEntity(friendJid);
            StrangerInfo stranger = application.getContactBusiness().getStrangerInfo(friendJid);
            if (contactEntity != null) {
                content = contactEntity.getName();
                if (contactEntity.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                    avatarUrl = contactEntity.getAvatar();
                } else {
                    avatarUrl = avatarManager.buildAvatarUrl(contactEntity.getAvatar(), friendJid, avatarSize);
                }
            } else {
                content = friendJid;
                if (stranger != null && stranger.getType() == 1) {
                    avatarUrl = avatarManager.buildAvatarUrl(stranger.getPhoneNumber(), friendJid, avatarSize);
                }
            }
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            final String MCONTENT = content;
            final String mFriendJid = friendJid;
            ImageLoader imageLoad = new ImageLoader(new ImageLoaderCallback() {

                // Reposts only while in a call with the same friend, so a late image is dropped
                // once that call has ended or moved to another friend.
                private void drawCallWithAvatar(String mFriend, Intent mIntentEntry, String friendName,
                                                String title, final int notitfyId, int type, boolean fullScreen, Bitmap largeIcon) throws Exception {
                    if (application.getMessageBusiness().isInCall()
                            && mFriend.equals(application.getMessageBusiness().getCurrentFriendJid())) {
                        postCallNotification(mIntentEntry, largeIcon, friendName, title, notitfyId, type, application.getMessageBusiness().isOutgoingCall(), fullScreen);
                    }
                }

                @Override
                public void onLoadingComplete(Bitmap loadedImage) {
                    final Bitmap mLoadedImage = loadedImage;
                    // scale and blur off the main thread, then show the call with the blurred avatar
                    io.reactivex.Observable.fromCallable(() ->
                            ListUtils.blurBitmap(ListUtils.scaleBitmap(mLoadedImage, 180, 180), 50))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(blurredImage -> drawCallWithAvatar(mFriendJid, intentEntry, MCONTENT, title, notitfyId,
                                    type, fullScreen, blurredImage));
                }

                @Override
                public void onLoadingStarted() {

                }

                @Override
                public void onLoadingFailed(String path, GlideException e) {
                    // Without an avatar, the notification is still reposted under the same in-call
                    // check, which refreshes it with the current outgoing state.
                    if (application.getMessageBusiness().isInCall()
                            && mFriendJid.equals(application.getMessageBusiness().getCurrentFriendJid())) {
                        postCallNotification(intentEntry, null, MCONTENT, title, notitfyId, type,
                                application.getMessageBusiness().isOutgoingCall(), fullScreen);
                    }
                }
            });
            imageLoad.load(avatarUrl);
        }
        // This immediate post runs whether or not an avatar load was started, and it uses the
        // isCallOut value from the caller rather than from the message business.
        postCallNotification(intentEntry, null, content, title, notitfyId, type, isCallOut, fullScreen);
    }

    public void clearNotification(Context context, int notifyId) {
    }

    public void cancelNotification(Context context, int notifyId) {
    }

    /**
     * Posts a big-picture notification whose tap opens intent on top of the parent chain declared
     * for HomeActivity, which back navigation then follows. It uses the fixed 2147483643 for both
     * id and channel, the same value drawContactNotification passes, and it does not check
     * isNotificationOn itself.
     */
    @TargetApi(16)
    public void displayNotifyPreviewImage(Intent intent, Bitmap notifyImg, String titleNotify,
                                          String content, String titleImage, String description) {
        NotificationCompat.Builder mBuilder = null;

        Bitmap largeIcon = null;
        largeIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_thread_mocha);

        mBuilder = new NotificationCompat.Builder(application)
                .setAutoCancel(true)
                .setContentTitle(titleNotify)
                .setSmallIcon(R.drawable.ic_message_notify)
                .setLargeIcon(largeIcon)
                .setContentText(content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(application.getChannelName(2147483643));
        }
        // In the expanded form, the picture takes the place of the text, with titleImage as the
        // expanded title and description as the summary; the collapsed form shows titleNotify and
        // content.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(notifyImg);
        bigPictureStyle.setBigContentTitle(titleImage);
        bigPictureStyle.setSummaryText(description);
        mBuilder.setStyle(bigPictureStyle);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(application);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, ListUtils.getImmutableFlags());
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();

        boolean enableSound = AppSettings.getInstance(application).isSoundEnabled();
        boolean enableVibrate = AppSettings.getInstance(application).isVibrateEnabled();
        Logger.info(TAG, "displayNotifyPreviewImage - enableSound: " + enableSound + " enableVibrate: " + enableVibrate);
        if (!enableSound) {
            notification.sound = null;
        } else {
            notification.sound = getNotificationSound();
        }
        if (!enableVibrate) {
            notification.vibrate = VIBRATE_OFF;
        } else {
            notification.vibrate = VIBRATE_PATTERN;
        }
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;

        application.notifyWrapper(2147483643, notification, 2147483643);
        Logger.debug(TAG, "notify -- preview image");
    }

    /**
     * Text notification with the given title and content that opens HomeActivity, or relaunches
     * the app when logged out. A null avatar key with option 0 gives the app thread icon without a
     * load, and Integer.MAX_VALUE serves as both ids.
     */
    public void drawFakeMessagesNotification(ApplicationController app, ThreadModel threadMessage, ChatMessage2 message,
                                             String appTitle, String content) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        initSettings(app);
        boolean enableSound = appSettings.isSoundEnabled();
        boolean enableVibrate = appSettings.isVibrateEnabled();
        String messageContent = content;
        Intent notificationIntent;
        if (app.getAccountBusinessSafe().isLoggedIn()) {
            notificationIntent = new Intent(app, HomeActivity.class);
        } else {
            notificationIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (application.isEnabled()) {
            Logger.debug(TAG, "drawFakeMessagesNotification null thread");
            drawNotification(notificationIntent, appTitle, messageContent, -1, enableSound, enableVibrate, null, 0, -1, true, null, true, null, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    /**
     * Hands new messages to MessageNotifier unless their thread is the one set as current;
     * threadMessage must be non-null.
     */
    public void updateMessageNotification(ApplicationController app, ThreadModel threadMessage, int conversationId, ChatMessage2 reengMessage) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        if (currentThreadId != threadMessage.getId()) {
            MessageNotifier.getInstance(app).onNewMessage(threadMessage, reengMessage);
        }
    }

    /**
     * Same thread check as updateMessageNotification, applied to reaction notifications.
     */
    public void updateNotificationText(ApplicationController app, ThreadModel threadMessage, String emo) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        if (currentThreadId != threadMessage.getId()) {
            MessageNotifier.getInstance(app).notifyReaction(threadMessage, emo);
        }
    }

    /**
     * Notification about a contact that opens its detail screen with CONTACT_DETAIL_TYPE 1, keyed
     * by jid, titled with the app name. contact.getNumber() serves as the avatar key, so
     * setParamsNotify looks it up with getContactByJid. contact must be non-null when the user is
     * logged in.
     */
    public void drawContactNotification(ApplicationController app, Contact contact,
                                        String title, String content) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        initSettings(app);
        boolean enableSound = appSettings.isSoundEnabled();
        boolean enableVibrate = appSettings.isVibrateEnabled();
        Intent notificationIntent;
        if (app.getAccountBusinessSafe().isLoggedIn()) {
            notificationIntent = new Intent(app, ContactDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CONTACT_DETAIL_TYPE", 1);
            bundle.putString("number_id", contact.getJid());
            notificationIntent.putExtras(bundle);
        } else {
            notificationIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        int messageId = 2147483643;
        if (application.isEnabled()) {
            final String appTitle = resources.getString(R.string.app_name);
            drawNotification(notificationIntent, appTitle, content, -1, enableSound, enableVibrate,
                    contact.getNumber(), 0, -1, true, null, true, null, messageId, messageId);
        }
    }

    /**
     * Call notification with no call data and no full-screen intent.
     */
    public void showCallNotify(ApplicationController app, String number, int type, boolean isOutgoing) {
        showCallNotifyWithData(app, number, type, isOutgoing, null, false);
    }

    /**
     * Builds the call screen intent carrying the number, call data and type, with is_accept_call
     * set to false. first_start_mocha_call_activity is true only for an incoming call on Android
     * 10 or later without overlay permission. The id is 2147483634 for an incoming full-screen
     * call and 2147483642 otherwise, so the two kinds never share an id.
     */
    public void showCallNotifyWithData(ApplicationController app, String number, int type, boolean isOutgoing,
                                       CallData callData, boolean fullScreen) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        Intent intent;
        if (app.getAccountBusinessSafe().isLoggedIn()) {
            intent = new Intent(app, MochaCallActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("jidnumber", number);
            bundle.putParcelable("sdp_call_data", callData);
            bundle.putInt("type_fragment", type);
            bundle.putBoolean("is_accept_call", false);
            if (!isOutgoing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings
                    .canDrawOverlays(application.getApplicationContext())) {
                bundle.putBoolean("first_start_mocha_call_activity", true);
            } else {
                bundle.putBoolean("first_start_mocha_call_activity", false);
            }
            intent.putExtras(bundle);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (application.isEnabled()) {
            Logger.debug(TAG, "ready");
            drawCallNotification(intent, number, fullScreen && !isOutgoing ? 2147483634 : 2147483642,
                    type, isOutgoing, fullScreen);
        } else {
            Logger.debug(TAG, "IMService not ready");
        }
    }

    /**
     * Profile event notification that opens ProfileActivity when the user is logged in, with
     * friendJid as the avatar key for option 0.
     */
    public void drawProfileNotification(ApplicationController app, String message, String friendJid) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        initSettings(app);
        boolean enableSound = appSettings.isSoundEnabled();
        boolean enableVibrate = appSettings.isVibrateEnabled();
        String appTitle = resources.getString(R.string.app_name);
        Intent notificationIntent;
        if (app.getAccountBusinessSafe().isLoggedIn()) {
            notificationIntent = new Intent(app, ProfileActivity.class);
        } else {
            notificationIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (application.isEnabled()) {
            drawNotification(notificationIntent, appTitle, message, -1, enableSound, enableVibrate, friendJid, 0, -1, true, null, true, null, 2147483644, 2147483644);
        }
    }

    /**
     * Big-picture notification for a deep link. Every string must be non-empty,
     * AndroidVersionUtils must report support, and DomainManager must parse the link; otherwise
     * nothing is posted. A cached image is shown at once; otherwise a load at 600 px shows it on
     * success, and a failure posts nothing.
     */
    public void drawNotifyPreviewImage(String titleNotify, String content, String img_url, String deepLink) {
        if (!AppSettings.getInstance(application).isNotificationOn()) return;
        if (!AndroidVersionUtils.isSupported() || TextUtils.isEmpty(deepLink) || TextUtils.isEmpty(img_url) ||
                TextUtils.isEmpty(titleNotify) || TextUtils.isEmpty(content)) {
            Logger.info(TAG, "drawNotifyPreviewImage : content error");
            return;
        }
        Uri deepLinkUri = DomainManager.getInstance(application).parseUri(deepLink);
        if (deepLinkUri == null) return;
        final Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, deepLinkUri);
        final String finalTitle = titleNotify;
        final String finalContent = content;
        AvatarManager avatarManager = application.getCacheManager();
        // The cache key uses currentMessageId, the "id" extra of the last intent given to
        // setParamsNotify, so cache hits depend on that earlier call.
        Bitmap bitmap = avatarManager.getCachedBitmap(img_url, currentMessageId);
        if (bitmap != null) {
            displayNotifyPreviewImage(deepLinkIntent, bitmap, titleNotify, content, finalTitle, finalContent);
        } else {
            ImageLoaderCallback callback = new ImageLoaderCallback() {
                @Override
                public void onLoadingComplete(Bitmap loadedImage) {
                    if (loadedImage != null) {
                        displayNotifyPreviewImage(deepLinkIntent, loadedImage, finalTitle, finalContent, finalTitle, finalContent);
                    }
                }

                @Override
                public void onLoadingFailed(String path, GlideException e) {
                }

                @Override
                public void onLoadingStarted() {

                }
            };
            avatarManager.loadAvatarBitmap(img_url, callback, 600);
        }
    }

    /**
     * OnMedia notification. A comment opens fragment 15 with the sub-comment URL and data;
     * anything else opens fragment 9 with a preview and the action type. Both set feed_type 6 and
     * the hot-tab preference. The avatar argument reaches setParamsNotify as avatarLinkForNotify
     * and overrides the avatar URL looked up from friendJid.
     */
    public void drawOnMediaNotification(ApplicationController app, String message, String friendJid, String
            idRowFeed, String activeType, String data, String url1, boolean isComment, String avatar) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        initSettings(app);
        boolean enableSound = appSettings.isSoundEnabled();
        boolean enableVibrate = appSettings.isVibrateEnabled();
        String appTitle = resources.getString(R.string.app_name);
        Intent notificationIntent;
        if (app.getAccountBusinessSafe().isLoggedIn()) {
            notificationIntent = new Intent(app, OnMediaActivityNew.class);
            Bundle bundle = new Bundle();
            if (isComment) {
                bundle.putInt("type_fragment", 15);
                bundle.putString("url_sub_comment", url1);
                bundle.putString("data", data);
                bundle.putString("row_id", idRowFeed);
            } else {
                bundle.putInt("type_fragment", 9);
                bundle.putBoolean("show_preview", true);
                bundle.putString("row_id", idRowFeed);
                bundle.putString("action_type", activeType);
            }
            bundle.putInt("feed_type", 6);
            notificationIntent.putExtras(bundle);
            prefs.edit().putBoolean("PREF_HAD_NOTIFY_TAB_HOT", true).apply();
        } else {
            notificationIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (application.isEnabled()) {
            setParamsNotify(notificationIntent, appTitle, message, -1, enableSound, enableVibrate, friendJid, 0, -1, true, null, true, null, 2147483644, 2147483644, avatar);
            TabHomeEvent event = new TabHomeEvent();
            event.setUpdateNotify(true);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Home tab notification that opens HomeActivity on the hot tab with NEED_SHOW_NOTIFY set. The
     * empty avatar key gives the app thread icon and starts no avatar load.
     */
    public void drawHomeNotification(ApplicationController app, String message) {
        if (!AppSettings.getInstance(app).isNotificationOn()) return;
        initSettings(app);
        boolean enableSound = appSettings.isSoundEnabled();
        boolean enableVibrate = appSettings.isVibrateEnabled();
        String appTitle = resources.getString(R.string.app_name);
        Intent notificationIntent;
        if (app.getAccountBusinessSafe().isLoggedIn()) {
            notificationIntent = new Intent(app, HomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("HOME_TAB_ENUM", HomeTabManager.TabType.tab_hot.toString());
            bundle.putBoolean("NEED_SHOW_NOTIFY", true);
            notificationIntent.putExtras(bundle);
            prefs.edit().putBoolean("PREF_HAD_NOTIFY_TAB_HOT", true).apply();
        } else {
            notificationIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (application.isEnabled()) {
            drawNotification(notificationIntent, appTitle, message, -1, enableSound, enableVibrate, "", 0, -1, true, null, true, null, 2147483644, 2147483644);
            TabHomeEvent event = new TabHomeEvent();
            event.setUpdateNotify(true);
            EventBus.getDefault().post(event);
        }
    }
}
