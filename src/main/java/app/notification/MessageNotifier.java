/*
 * Builds and posts Android notifications for incoming chat messages and reactions, keeping a
 * per-thread list of pending messages. onNewMessage is the main entry point. It filters muted
 * threads unless the user is tagged, and routes request-state-1 threads to one shared generic
 * notification. Otherwise it appends the message to pendingMessages, may open the quick-reply
 * screen, and picks an inbox-style or single notification. Avatars come from a cache or from
 * asynchronous loads whose callbacks call the show methods or updateNotification later. The
 * settings field is shared mutable state: the public entry points refresh it and the show methods
 * read it, so those methods depend on an entry point having run first.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.chat.AppSettings;
import app.chat.AppStateManager;
import app.chat.AvatarManager;
import app.media.model.message.MessageConstants;
import app.util.ListUtils;
import app.util.Logger;

import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.QuickReplyActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.DeleteNotificationReceiver;
import com.jalrolix.mocha.broadcast.ReplyNotificationReceiver;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.ui.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * One shared instance from getInstance holds all notification state, so pending lists and the
 * cached settings are common to every caller.
 */
public class MessageNotifier {
    /**
     * Action set on the ChatActivity reply intent, used only when direct reply is not supported.
     */
    public static String REPLY_ACTION = "com.jalrolix.mocha.app.REPLY_ACTION";
    private static final String TAG = "c";
    /**
     * RemoteInput result key; buildReplyAction and getReplyText must use the same key, or
     * getReplyText finds nothing.
     */
    private static String REPLY_KEY = "reply_message";
    /**
     * Android vibrate patterns alternate off and on durations in milliseconds, starting with a
     * delay: wait 300, vibrate 200, wait 100, vibrate 10.
     */
    private static final long[] vibratePattern = new long[]{300, 200, 100, 10};
    /**
     * Set instead of null when vibration is off, so every builder gets an explicit pattern.
     */
    private static final long[] silentVibratePattern = new long[]{0, 0, 0, 0};
    private static MessageNotifier instance;
    /**
     * Every generic notification is posted under this one id, so each new one replaces the last;
     * cancelThread clears it for request-state-1 threads.
     */
    public int NOTIFICATION_ID = 123456;
    private ApplicationController app;
    private Resources resources;
    /**
     * Fallback large icon for non-type-0 threads and for generic notifications; also shown while
     * an avatar download is still running.
     */
    private Bitmap threadAvatar;
    /**
     * Fallback for type 0 threads when no avatar path can be found.
     */
    private Bitmap defaultAvatar;
    /**
     * Pending messages per thread in arrival order, keyed by ThreadModel, so lookups depend on its
     * equals and hashCode. Only onNewMessage adds entries; cancelThread, cancelThreads and
     * cancelThreadById remove them, and cancelAll leaves them in place.
     */
    private HashMap<ThreadModel, ArrayList<ChatMessage2>> pendingMessages;
    /**
     * Pixel size used both when building avatar URLs and when loading bitmaps.
     */
    private int avatarSize;
    /**
     * Reassigned by updateNotification, buildNotification, notifyReaction and onNewMessage; the
     * show methods and isInboxStyleAllowed read it without fetching it again.
     */
    private AppSettings settings;

    /**
     * Decodes both fallback bitmaps once, so every notification reuses them. getDimension returns
     * float pixels and the cast truncates, for example 40.5 becomes 40.
     */
    private MessageNotifier(ApplicationController app) {
        this.app = app;
        resources = app.getResources();
        defaultAvatar = BitmapFactory.decodeResource(resources,
                R.drawable.ic_avatar_default);
        threadAvatar = BitmapFactory.decodeResource(resources,
                R.drawable.ic_thread_mocha);
        pendingMessages = new HashMap<>();
        avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
    }

    /**
     * Re-posts a thread's notification when an asynchronously loaded avatar arrives. It does
     * nothing for null arguments, muted threads, threads with no pending entry (for example
     * cancelled during the load) or an empty list. Otherwise it makes the same inbox or single
     * choice as onNewMessage, but the single case uses the first pending message.
     */
    private void updateNotification(final ThreadModel thread, Bitmap avatar) {
        if (thread != null && avatar != null) {
            settings = AppSettings.getInstance(app);
            if (settings.isThreadMuted(thread.getThreadId())) return;
            if (pendingMessages.containsKey(thread)) {
                ArrayList<ChatMessage2> messages = pendingMessages.get(thread);
                if (messages.isEmpty()) {
                    return;
                }
                boolean isSummaryAllowed = isInboxStyleAllowed();
                if (messages.size() > 1 && isSummaryAllowed) {
                    showInboxNotification(thread, messages, avatar);
                } else {
                    // When summaries are off the single notification shows only an unread count,
                    // so this message then supplies just the timestamp.
                    final ChatMessage2 message = messages.get(0);
                    showSingleNotification(thread, message, avatar, isSummaryAllowed);
                }
            }
        }
    }

    /**
     * Adds the click and dismiss intents, sound, vibration and priority to a builder prepared by
     * the caller, then builds it. The sound and vibration set here overwrite what the caller
     * already put on the builder.
     */
    private Notification buildNotification(NotificationCompat.Builder builder, final ThreadModel thread, final boolean isInbox) {
        settings = AppSettings.getInstance(app);
        boolean notifyWithSound = settings.isSoundEnabled();
        boolean notifyWithVibrate = settings.isVibrateEnabled();

        Intent intent = new Intent(app, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", thread.getThreadId());
        bundle.putInt("THREAD_IS_GROUP", thread.getThreadType());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PendingIntents are matched by intent equality plus request code, and extras are not
        // compared. Using the thread id as request code gives each thread its own intent instead
        // of all threads sharing one set of extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(app, thread.getThreadId(), intent, ListUtils.getPendingIntentFlags());
        builder.setContentIntent(pendingIntent);

        // Sent to DeleteNotificationReceiver with the thread id when the user dismisses the
        // notification.
        Intent intentDelete = new Intent(app, DeleteNotificationReceiver.class);
        intentDelete.putExtra("id", thread.getThreadId());
        PendingIntent deleteIntent = PendingIntent.getBroadcast(app, thread.getThreadId(), intentDelete, ListUtils.getPendingIntentFlags());
        builder.setDeleteIntent(deleteIntent);

        if (notifyWithSound) {
            builder.setSound(settings.getSoundUri());
        } else {
            builder.setSound(null);
        }

        if (notifyWithVibrate) {
            builder.setVibrate(vibratePattern);
        } else {
            builder.setVibrate(silentVibratePattern);
        }

        // High priority needs both sound and vibration; for example, sound on and vibrate off
        // gives low priority.
        if (notifyWithSound && notifyWithVibrate) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        } else {
            builder.setPriority(Notification.PRIORITY_LOW);
        }

        Notification notification = builder.build();
        // Plain assignment replaces whatever flags build() produced, so the notification ends up
        // with exactly these two.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    private void showSingleNotification(final ThreadModel thread, ChatMessage2 message, Bitmap avatar,
                                        boolean isSummaryAllowed) {
        // Each show method checks the global message switch itself, because avatar callbacks may
        // reach it later without passing through onNewMessage.
        if (!AppSettings.getInstance(app).isMessageNotifyEnabled()) return;
        String content;
        // With summaries allowed the real message text is shown. Otherwise a generic string is
        // used: unread 0 gives have_new_message, and unread 3 fills have_some_new_message with 3.
        if (isSummaryAllowed) {
            content = getMessageText(thread, message, true);
        } else {
            if (thread.getUnreadCount() < 1)
                content = resources.getString(R.string.have_new_message);
            else
                content = String.format(resources.getString(R.string.have_some_new_message),
                        thread.getUnreadCount());
        }
        boolean notifyWithSound = settings.isSoundEnabled();
        boolean notifyWithVibrate = settings.isVibrateEnabled();
        String title = thread.getThreadName();
        NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle();
        bigtextStyle.setBigContentTitle(title);
        bigtextStyle.bigText(content);
        // The same key goes to getChannelName and notifyWrapper. On Android 8 and later the
        // channel's own settings decide sound and vibration, so the builder values here matter on
        // older versions.
        String NOTIFICATION_CHANNEL_ID = app.getChannelName(2147483645);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_message_notify)
                .setAutoCancel(true)
                .setLargeIcon(avatar)
                .setContentTitle(title)
                .setContentText(content)
                .setNumber(thread.getUnreadCount())
                .setTicker(title + ": " + content)
                .setLights(Color.WHITE, 300, 1000)
                .setWhen(message.getTime())
                .setStyle(bigtextStyle)
                .setColor(resources.getColor(R.color.bg))
                .setSound(notifyWithSound ? settings.getSoundUri() : null)
                .setVibrate(notifyWithVibrate ? vibratePattern : silentVibratePattern);
        // The reply action is added only where AndroidVersionUtils reports RemoteInput support.
        if (AndroidVersionUtils.isRemoteInputSupported()) {
            builder.addAction(buildReplyAction(thread.getThreadId(), thread));
        }

        // Posting under the thread id means a later notification for the same thread replaces this
        // one instead of stacking. When isEnabled is false the builder is simply dropped.
        if (app.isEnabled()) {
            final Notification notification = buildNotification(builder, thread, false);
            app.notifyWrapper(thread.getThreadId(), notification, 2147483645);
        }
    }

    /**
     * Used for request-state-1 threads: the app name as title, fixed text, no sender or message
     * content and no reply action. It relies on settings having been set by onNewMessage.
     */
    private void showGenericNotification(final ThreadModel thread, ChatMessage2 message) {
        if (!AppSettings.getInstance(app).isMessageNotifyEnabled()) return;
        String content = resources.getString(R.string.you_have_new_msg);
        boolean notifyWithSound = settings.isSoundEnabled();
        boolean notifyWithVibrate = settings.isVibrateEnabled();
        String title = resources.getString(R.string.app_name);
        NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle();
        bigtextStyle.setBigContentTitle(title);
        bigtextStyle.bigText(content);
        String NOTIFICATION_CHANNEL_ID = app.getChannelName(2147483638);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_message_notify)
                .setAutoCancel(true)
                .setLargeIcon(threadAvatar)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title + ": " + content)
                .setLights(Color.WHITE, 300, 1000)
                .setWhen(message.getTime())
                .setStyle(bigtextStyle)
                .setColor(resources.getColor(R.color.bg))
                .setSound(notifyWithSound ? settings.getSoundUri() : null)
                .setVibrate(notifyWithVibrate ? vibratePattern : silentVibratePattern);

        if (app.isEnabled()) {
            Intent intent;
            // With a valid account the click opens the home screen. Otherwise it uses the
            // package's launch intent, whose CLEAR_TASK flag starts a fresh task.
            if (app.getAccountBusinessSafe().isValidAccount()) {
                intent = new Intent(app, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // The request code is drawn from 1000 to 1099, while the notification id stays
            // NOTIFICATION_ID every time.
            int requestCode = new Random().nextInt(100) + 1000;
            PendingIntent pendingIntent = PendingIntent.getActivity(app, requestCode, intent, ListUtils.getMutablePendingIntentFlags());
            builder.setContentIntent(pendingIntent);

            // Built directly instead of through buildNotification, so there is no delete intent or
            // priority step, and the builder's sound and vibration are kept.
            final Notification notification = builder.build();
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            app.notifyWrapper(NOTIFICATION_ID, notification, 2147483638);
        }
    }

    /**
     * Lists the thread's newest pending messages as inbox lines and uses the latest one for the
     * collapsed text and the time. The summary uses the thread's unread count, which can differ
     * from the number of lines. Callers only come here with more than one message; an empty list
     * would throw at the last-message lookups.
     */
    private void showInboxNotification(final ThreadModel thread, ArrayList<ChatMessage2> messages,
                                       Bitmap avatar) {
        if (!AppSettings.getInstance(app).isMessageNotifyEnabled()) return;
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        int unreadMessageCount = thread.getUnreadCount();
        int count = messages.size();
        int n = 0;
        // show at most the last six messages
        if (count > 6) {
            // Example: 10 pending gives n = 4, so indexes 4 to 9 are shown, the six newest; with
            // six or fewer, all are shown.
            n = count - 6;
        }
        for (int i = n; i < count; i++) {
            inboxStyle.addLine(getMessageText(thread, messages.get(i), true));
        }

        boolean notifyWithSound = settings.isSoundEnabled();
        boolean notifyWithVibrate = settings.isVibrateEnabled();
        String content = getMessageText(thread, messages.get(messages.size() - 1), true);
        long timestamp = messages.get(messages.size() - 1).getTime();
        String title = thread.getThreadName();
        inboxStyle.setSummaryText(String.format(resources.getString(R.string.have_some_new_message), unreadMessageCount));
        String NOTIFICATION_CHANNEL_ID = app.getChannelName(2147483645);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_message_notify)
                .setAutoCancel(true)
                .setLargeIcon(avatar)
                .setNumber(unreadMessageCount)
                .setContentTitle(title)
                .setContentText(content)
                .setLights(Color.WHITE, 300, 1000)
                .setWhen(timestamp)
                .setStyle(inboxStyle)
                .setColor(resources.getColor(R.color.bg))
                .setSound(notifyWithSound ? settings.getSoundUri() : null)
                .setVibrate(notifyWithVibrate ? vibratePattern : silentVibratePattern);
        if (AndroidVersionUtils.isRemoteInputSupported()) {
            builder.addAction(buildReplyAction(thread.getThreadId(), thread));
        }

        if (app.isEnabled()) {
            final Notification notification = buildNotification(builder, thread, true);
            app.notifyWrapper(thread.getThreadId(), notification, 2147483645);
        }
    }

    /**
     * Posts a reaction notice under the thread id, so it replaces that thread's message
     * notification. The name is tried in this order: saved contact, then stranger info, then for
     * type 1 threads the raw number and for other types the thread name.
     */
    private void showReactionNotification(final ThreadModel thread, final String friendNumber, Bitmap avatar) {
        if (!AppSettings.getInstance(app).isMessageNotifyEnabled()) return;

        String displayName = "";
        Contact contact = app.getContactBusiness().getContact(friendNumber);
        if (contact != null) {
            displayName = contact.getName();
        } else {
            StrangerInfo strangerInfo = app.getContactBusiness().getStrangerInfo(friendNumber);
            if (strangerInfo != null) displayName = strangerInfo.getName();
            else if (thread.getThreadType() == 1) {
                displayName = friendNumber;
            } else {
                displayName = thread.getThreadName();
            }
        }
        // Also covers contact or stranger names that were null or empty: the name then falls back
        // to the stranger manager entity, then to the raw number.
        if (TextUtils.isEmpty(displayName)) {
            ContactEntity contactEntity = app.getStrangerManager().getContactEntity(friendNumber);
            if (contactEntity != null) {
                displayName = contactEntity.getName();
            } else {
                displayName = friendNumber;
            }
        }

        String content;
        content = String.format(resources.getString(R.string.react_message), displayName);

        boolean notifyWithSound = settings.isSoundEnabled();
        boolean notifyWithVibrate = settings.isVibrateEnabled();
        String title = resources.getString(R.string.app_name);
        NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle();
        bigtextStyle.setBigContentTitle(title);
        bigtextStyle.bigText(content);
        String NOTIFICATION_CHANNEL_ID = app.getChannelName(2147483645);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_message_notify)
                .setAutoCancel(true)
                .setLargeIcon(avatar)
                .setContentTitle(title)
                .setContentText(content)
                .setNumber(0)
                .setTicker(title + ": " + content)
                .setLights(Color.WHITE, 300, 1000)
                .setWhen(System.currentTimeMillis())
                .setStyle(bigtextStyle)
                .setColor(resources.getColor(R.color.bg))
                .setSound(notifyWithSound ? settings.getSoundUri() : null)
                .setVibrate(notifyWithVibrate ? vibratePattern : silentVibratePattern);
        if (AndroidVersionUtils.isRemoteInputSupported()) {
            builder.addAction(buildReplyAction(thread.getThreadId(), thread));
        }

        if (app.isEnabled()) {
            final Notification notification = buildNotification(builder, thread, false);
            app.notifyWrapper(thread.getThreadId(), notification, 2147483645);
        }
    }

    /**
     * Returns a bitmap at once and, when it has to download one, starts a load whose callback
     * re-posts through updateNotification. Type decides the path: type 0 looks up the thread's
     * display name, type 1 uses the server id, and type 2 uses a broadcast URL from the draft
     * text. Other types go to the fallbacks.
     */
    private Bitmap loadAvatar(final ThreadModel thread) {
        Bitmap bitmap = null;
        int type = thread.getThreadType();
        String imgPath = null;
        String threadImage = null;
        AvatarManager avatarManager = app.getCacheManager();

        if (type == 0) {
            imgPath = getDisplayName(avatarManager, thread.getDisplayName());
        } else if (type == 1) {
            // With no server id, a type 1 avatar is put together by the helper AvatarManager. Its
            // immediate result is returned as is, skipping the fallbacks below, and the callback
            // posts the finished bitmap later.
            if (TextUtils.isEmpty(thread.getServerId())) {
                Logger.info(TAG, "gen avatar bitmap start");
                final Bitmap b = com.jalrolix.mocha.helper.AvatarManager.getInstance(app).loadGroupAvatarAsync(thread, new com.jalrolix.mocha.helper.AvatarManager.AvatarCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        Logger.info(TAG, "onGetBitmapSuccess");
                        updateNotification(thread, bitmap);
                    }
                });
                Logger.info(TAG, "gen avatar bitmap done");
                return b;
            } else {
                imgPath = avatarManager.getThreadAvatarUrl(thread, thread.getServerId());
            }
        } else if (type == 2) {
            imgPath = app.getContactDataManager().getBroadcastAvatarUrl(thread.getDraftText());
        }

        if (!TextUtils.isEmpty(imgPath)) {
            // The cache is looked up by both path and thread id.
            bitmap = avatarManager.getCachedBitmap(imgPath, thread.getThreadId());
            if (bitmap != null) {
                return bitmap;
            } else {
                // The fetched bitmap is cached under the thread id and then shown through
                // updateNotification. A failed load does nothing, so the placeholder stays.
                avatarManager.loadAvatarBitmap(imgPath, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onLoadSuccess(Bitmap resource) {
                        com.jalrolix.mocha.helper.AvatarManager.getInstance(app).putBitmapCache(thread.getThreadId(), resource);
                        updateNotification(thread, resource);
                    }

                    @Override
                    public void onLoadFailed(String error, GlideException e) {
                    }
                }, avatarSize);
                // The thread placeholder is shown until the download callback replaces it.
                bitmap = threadAvatar;
            }
        } else if (!TextUtils.isEmpty(threadImage)) {
            try {
                bitmap = BitmapFactory.decodeFile(threadImage);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
                bitmap = threadAvatar;
            }
        } else if (type == 0) {
            bitmap = defaultAvatar;
        } else {
            bitmap = threadAvatar;
        }
        return bitmap;
    }

    /**
     * Builds the one-line preview. Lixi messages get their own strings by thread type. In type 1
     * threads a message tagging the user becomes a mention notice; otherwise the sender's name is
     * put in front unless the message is a notification type. Example: type 1, sender A, content
     * hi gives "A: hi".
     */
    private String getMessageText(ThreadModel thread, ChatMessage2 message, boolean allowMention) {
        String messageText = "";

        if (message.getMessageType() == MessageConstants.MessageType.lixi) {
            if (thread.getThreadType() == 1) {
                String name = app.getThreadManager().getFriendName(message.getSender());
                messageText = String.format(resources.getString(R.string.notify_lixi_group_chat), name, thread.getThreadName());
            } else if (thread.getThreadType() == 0) {
                messageText = String.format(resources.getString(R.string.notify_lixi_solo_chat), thread.getThreadName());
            } else {
                messageText = app.getThreadManager().getMessageContent(message, resources, app);
            }
        } else {
            // check if current user is mentioned
            if (allowMention && thread.getThreadType() == 1) {
                ArrayList<TagMocha> tags = message.getTagList();
                if (tags != null && !tags.isEmpty()) {
                    for (TagMocha tag : tags) {
                        // The first tag whose msisdn equals the account's phone number returns the
                        // mention text at once, without the sender prefix.
                        if (app.getAccountBusinessSafe().getPhoneNumber().equals(tag.getMsisdn())) {
                            messageText = String.format(resources.getString(R.string.mention_you_in_msg), app.getThreadManager().getFriendName(message.getSender()));
                            return messageText;
                        }
                    }
                }
            }

            if (thread.getThreadType() == 1 && message.getMessageType() != MessageConstants.MessageType.notification) {
                messageText += app.getThreadManager().getFriendName(message.getSender()) + ": ";
            }
            messageText += app.getThreadManager().getMessageContent(message, resources, app);
        }
        return messageText;
    }

    /**
     * Returns an avatar path for a phone number, not a display name. It tries a contact that has
     * an avatar, then stranger info, then the stranger manager entity. Other-app strangers keep a
     * ready path, which is used as is; the rest build a URL from a version. It returns null when
     * nothing is found.
     */
    private String getDisplayName(AvatarManager avatarManager, String friendPhoneNumber) {
        String imgPath;
        Contact contact = app.getContactBusiness().getContact(friendPhoneNumber);
        // A contact whose avatar is null falls through to the stranger lookups.
        if (contact != null && contact.getAvatar() != null) {
            imgPath = avatarManager.buildAvatarUrl(contact.getAvatarVersion(), friendPhoneNumber, avatarSize);
        } else {
            StrangerInfo strangerInfo = app.getContactBusiness().getStrangerInfo(friendPhoneNumber);
            if (strangerInfo != null) {
                imgPath = avatarManager.buildAvatarUrl(strangerInfo.getAvatarVersion(), friendPhoneNumber, avatarSize);
            } else {
                ContactEntity contactEntity = app.getStrangerManager().getContactEntity(friendPhoneNumber);
                if (contactEntity != null && contactEntity.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                    imgPath = contactEntity.getAvatar();
                } else if (contactEntity != null) {
                    imgPath = avatarManager.buildAvatarUrl(contactEntity.getAvatar(), friendPhoneNumber, avatarSize);
                } else {
                    imgPath = null;
                }
            }
        }

        return imgPath;
    }

    /**
     * Double-checked lazy creation: the first caller's app is kept, and the app passed by later
     * calls is ignored.
     */
    public static MessageNotifier getInstance(ApplicationController app) {
        if (instance == null) {
            synchronized (MessageNotifier.class) {
                if (instance == null) {
                    instance = new MessageNotifier(app);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a free-text reply action whose RemoteInput result is stored under REPLY_KEY.
     * Generated replies are allowed, so the system may offer suggested answers.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    private NotificationCompat.Action
    buildReplyAction(int notificationId, ThreadModel model) {
        String responseString = resources.getString(R.string.reply);

        RemoteInput remoteInput = new RemoteInput.Builder(REPLY_KEY).setLabel(responseString).build();

        return new NotificationCompat.Action.Builder(R.drawable.ic_notif_reply,
                responseString, buildReplyPendingIntent(notificationId, model)).addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(true).build();

    }

    /**
     * Reads the typed reply from the intent sent by the reply action. It returns null on versions
     * without RemoteInput or when the intent carries no results.
     */
    public static CharSequence getReplyText(Intent intent) {
        if (AndroidVersionUtils.isRemoteInputSupported()) {
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            if (remoteInput != null) {
                return remoteInput.getCharSequence(REPLY_KEY);
            }
        }
        return null;
    }

    /**
     * With direct reply supported, the reply goes as a broadcast to ReplyNotificationReceiver.
     * Otherwise it opens ChatActivity with REPLY_ACTION. That action makes the intent differ from
     * the content intent in buildNotification, which has the same class and request code, so the
     * two do not share one PendingIntent.
     */
    private PendingIntent buildReplyPendingIntent(int notificationId, ThreadModel model) {
        Logger.debug(TAG, "ReplyNotificationReceiver getReplyPendingIntent: " + model.getThreadId());

        if (AndroidVersionUtils.isDirectReplySupported()) {
            Intent intent = ReplyNotificationReceiver.createReplyIntent(app, notificationId, model.getThreadId());

            // The mutable flag set is used because the system writes the RemoteInput result into
            // this intent when it is sent.
            return PendingIntent.getBroadcast(app, model.getThreadId(), intent, ListUtils.getMutablePendingIntentFlags());
        } else {
            Intent intent = new Intent(app, ChatActivity.class);
            intent.setAction(REPLY_ACTION);
            intent.putExtra("id", model.getThreadId());
            intent.putExtra("THREAD_IS_GROUP", model.getThreadType());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(app, model.getThreadId(), intent, ListUtils.getPendingIntentFlags());
        }
    }

    /**
     * True only when previews are on and the notification listener reports enabled. It also
     * decides whether single notifications show message text, and it reads the settings field
     * without refreshing it.
     */
    private boolean isInboxStyleAllowed() {
        return settings.isPreviewEnabled() && app.getNotificationListener().isEnabled();
    }

    /**
     * Skips a null thread, an empty friend id and muted threads; unlike onNewMessage, there is no
     * mention exception. It uses the cached avatar or shows the notice from the load callback.
     */
    public void notifyReaction(final ThreadModel thread, final String friendJid) {
        settings = AppSettings.getInstance(app);
        if ((null != thread) && !TextUtils.isEmpty(friendJid) && !settings.isThreadMuted(thread.getThreadId())) {
            Bitmap threadAvatar = app.getCacheManager().getCachedBitmap(null, thread.getThreadId());
            if (threadAvatar != null) {
                showReactionNotification(thread, friendJid, threadAvatar);
            } else {
                com.jalrolix.mocha.helper.AvatarManager.AvatarCallback callback = new com.jalrolix.mocha.helper.AvatarManager.AvatarCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        showReactionNotification(thread, friendJid, bitmap);
                    }
                };
                com.jalrolix.mocha.helper.AvatarManager.getInstance(app).loadAvatar(thread, callback);
            }
        }
    }

    /**
     * supprime toutes les notifs de message reçu
     */
    public void cancelAll() {
        // Removes the posted notification of every thread that still has pending messages. The map
        // itself and the shared generic notification are left as they are.
        for (Map.Entry<ThreadModel, ArrayList<ChatMessage2>> entry : pendingMessages.entrySet()) {
            final ThreadModel thread = entry.getKey();
            app.cancelNotification(thread.getThreadId());
        }
    }

    /**
     * supprime la notification de message reçu pour un thread
     */
    public void cancelThread(ThreadModel thread) {
        if (null == thread) return;
        // Removing the entry first means a late avatar load reaching updateNotification finds no
        // entry and does not re-post.
        pendingMessages.remove(thread);
        if (app.isEnabled()) {
            app.cancelNotification(thread.getThreadId());
            // Request-state-1 threads share the generic notification, so cancelling one such
            // thread clears it for all of them.
            if (thread.getRequestState() == 1) {
                app.cancelNotification(NOTIFICATION_ID);
            }
        }
    }

    /**
     * efface les notifs des threads
     */
    public void cancelThreads(ArrayList<ThreadModel> threads) {
        // Drops each thread's pending messages and posted notification; the shared generic
        // notification is not cancelled here.
        if (null == threads) return;
        for (ThreadModel thread : threads) {
            pendingMessages.remove(thread);
            if (app.isEnabled()) {
                app.cancelNotification(thread.getThreadId());
            }
        }
    }

    /**
     * supprime la notification de message reçu pour un threadId
     */
    public void cancelThreadById(int threadId) {
        // Only forgets the pending messages; any posted notification for the thread remains.
        ThreadModel thread = app.getThreadManager().getThreadById(threadId);
        if (thread != null) {
            pendingMessages.remove(thread);
        }
    }

    /**
     * Met à jour la notification et émet un son si nécessaire
     */
    public void onNewMessage(final ThreadModel thread, final ChatMessage2 message) {
        settings = AppSettings.getInstance(app);
        if (thread == null || message == null) return;
        // A muted thread still notifies when one of the message's tags matches the account's phone
        // number.
        if (settings.isThreadMuted(thread.getThreadId())) {
            boolean check = false;
            ArrayList<TagMocha> tagMochas = message.getTagList();
            if (tagMochas != null && !tagMochas.isEmpty()) {
                for (TagMocha tagMocha : tagMochas) {
                    if (app.getAccountBusinessSafe().getPhoneNumber().equals(tagMocha.getMsisdn())) {
                        check = true;
                        break;
                    }
                }
            }
            if (!check) return;
        }

        // Request-state-1 threads go straight to the generic notification and are never stored in
        // pendingMessages.
        if (thread.getRequestState() == 1) {
            showGenericNotification(thread, message);
        } else {
            final ArrayList<ChatMessage2> messages;
            // New messages go at the end, so the list keeps arrival order. The same list object is
            // captured by the avatar callbacks below.
            if (pendingMessages.containsKey(thread)) {
                messages = pendingMessages.get(thread);
                messages.add(message);
            } else {
                messages = new ArrayList<>();
                messages.add(message);
                pendingMessages.put(thread, messages);
            }
            // The quick reply pop-up, over the lock screen only when that setting allows it.
            AppStateManager state = app.getAccountBusiness();
            // The pop-up needs notifications, previews and quick reply all on, the app in the
            // background, and either no keyguard or the unlock setting on. Example: a locked
            // screen with quick-reply-unlock off shows no pop-up.
            if (settings.isMessageNotifyEnabled() && settings.isPreviewEnabled() && settings.isQuickReplyEnabled()
                    && state.isBackground() && (!state.isKeyguardActive() || settings.isQuickReplyUnlockEnabled())) {
                Intent intent = new Intent(app, QuickReplyActivity.class);
                intent.putExtra("reengMessage", message);
                // Tells QuickReplyActivity whether the screen was off when the message came in.
                intent.putExtra("screen_off", !state.isScreenOn());
                intent.putExtra("bgTranparent", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.acquireWakeLock();
                app.startActivity(intent);
            }
            boolean isSummaryAllowed = isInboxStyleAllowed();
            // The cache is checked by thread id only. On a hit, the single path still gets its
            // bitmap through loadAvatar instead of using this one.
            Bitmap avatar = app.getCacheManager().getCachedBitmap(null, thread.getThreadId());
            // Example: with previews allowed the second pending message gives an inbox; the first
            // message, or any message with previews off, gives a single notification.
            if (messages.size() > 1 && isSummaryAllowed) {
                if (avatar != null) {
                    showInboxNotification(thread, messages, avatar);
                } else {
                    // The callback holds the live list, so messages added before the load finishes
                    // also appear as lines.
                    com.jalrolix.mocha.helper.AvatarManager.AvatarCallback callback = new com.jalrolix.mocha.helper.AvatarManager.AvatarCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            showInboxNotification(thread, messages, bitmap);
                        }
                    };
                    com.jalrolix.mocha.helper.AvatarManager.getInstance(app).loadAvatar(thread, callback);
                }
            } else {
                if (avatar != null) {
                    showSingleNotification(thread, message, loadAvatar(thread), isSummaryAllowed);
                } else {
                    com.jalrolix.mocha.helper.AvatarManager.AvatarCallback callback = new com.jalrolix.mocha.helper.AvatarManager.AvatarCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            showSingleNotification(thread, message, bitmap, isSummaryAllowed);
                        }
                    };
                    com.jalrolix.mocha.helper.AvatarManager.getInstance(app).loadAvatar(thread, callback);
                }
            }
        }
    }

}
