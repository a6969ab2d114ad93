/*
 * Feeds chat packets into the app's thread helper as the chat connection would, then inspects what
 * Robolectric's shadow NotificationManager holds. Each test uses a fresh random sender number
 * because the shared database and notifier outlive a test. The tests check the notification's
 * title, tap intent and actions, its absence for muted and on-screen threads, the generic form for
 * a thread in request state 1, and the unread count the thread keeps either way. Settings changed
 * on the AppSettings singleton are put back so later tests start from the defaults.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.chat.AppSettings;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageNotifierTest {
    private ApplicationController app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Polls for up to 200 × 50 ms, ten seconds, until the app's data is ready; the loop ends
        // either way and setup goes on.
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        // Creates the account the incoming messages are delivered to.
        app.getAccountBusinessSafe().createUser(app, "0901111111", "VN");
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A chat message from the number reaches the app, as the chat connection hands it on. */
    private void receive(String from, String body) {
        Message packet = new Message();
        packet.setType(Message.Type.chat);
        packet.setSubType(Message.SubType.text);
        // findSoloThread(number) later finds the thread by the bare number, so the helper resolves
        // this full address to it.
        packet.put("from", from + "@reeng/reeng");
        packet.setBody(body);
        app.getThreadManager().getHelper().processChatMessage(app, packet);
        // Runs the work posted to the main looper so the notification exists before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** A number no other test has a thread with (the database and the notifier outlive each test). */
    private static String number() {
        // Math.random() times 89999999 floors to 0..89999998, so the suffix runs
        // 10000000..99999998, always eight digits, giving a ten-digit number such as 0912345678.
        return "09" + (10000000 + (int) (Math.random() * 89999999));
    }

    @Test
    public void receivedMessageNotifiesAndItsTapOpensTheThread() {
        String number = number();
        receive(number, "are you there?");
        ThreadModel thread = app.getThreadManager().findSoloThread(number);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertEquals(number, notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // A tap must open ChatActivity on this very thread: the "id" extra equals the thread id,
        // and -1 would mean it is missing.
        assertEquals(thread.getThreadId(), open.getIntExtra("id", -1));
        // One action, which the request-state test below expects to be gone.
        assertEquals(1, notification.actions.length);
        assertEquals(1, thread.getUnreadCount());
    }

    @Test
    public void mutedThreadAndTheThreadOnScreenAreNotNotified() {
        String number = number();
        ThreadModel thread = app.getThreadManager().findOrCreateThread(number);
        // Notifications are switched off for this thread id only, yet the message still counts as
        // unread.
        AppSettings.getInstance(app).setThreadNotify(thread.getThreadId(), false);
        receive(number, "psst");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(1, thread.getUnreadCount());

        // as the chat screen marks the thread it shows
        String other = number();
        NotificationHelper.setCurrentThreadId(app.getThreadManager().findOrCreateThread(other).getThreadId());
        receive(other, "I see you");
        // The current thread id is static, so it is reset to -1 before the assertion, which keeps
        // later tests from being suppressed even if that assertion fails.
        NotificationHelper.setCurrentThreadId(-1);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void hiddenThreadGetsTheGenericNotificationWithoutContentOrReply() {
        String number = number();
        ThreadModel thread = app.getThreadManager().findOrCreateThread(number);
        // With request state 1 the notification replaces the sender and body with the app name and
        // a generic line, and carries no actions.
        thread.setRequestState(1);
        receive(number, "secret text");
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.you_have_new_msg), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(notification.actions);
    }

    @Test
    public void withVibrationOffAMessageStillRingsItsTone() {
        AppSettings.getInstance(app).setVibrateEnabled(false);
        try {
            receive(number(), "ring once");
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            // Turning vibration off must not lower the channel the notification went to; its
            // importance stays IMPORTANCE_HIGH, the level at which it makes sound.
            assertEquals(NotificationManager.IMPORTANCE_HIGH,
                    manager.getNotificationChannel(notification.getChannelId()).getImportance());
        } finally {
            // Restored in finally because AppSettings carries into later tests.
            AppSettings.getInstance(app).setVibrateEnabled(true);
        }
    }
}
