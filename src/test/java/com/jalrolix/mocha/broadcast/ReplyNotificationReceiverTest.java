/*
 * A Robolectric test of replying from a chat notification. A ChatPeer sends a text, and the test
 * polls for the notification it raises. It then fills the first action's remote input the way the
 * system does after typing and fires the action's PendingIntent. The test checks that the peer
 * receives the reply, that the thread's unread count and notifications drop to zero, and that the
 * opened thread shows the reply.
 */
package com.jalrolix.mocha.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.core.app.RemoteInput;

import app.xmpp.ChatPeer;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReplyNotificationReceiverTest {

    @Test
    public void replyTypedInTheNotificationGoesToTheSender() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            chat.sendText("lunch?");
            Notification notification = null;
            // The test polls up to 200 times, sleeping 50 ms between rounds, so it waits about ten
            // seconds. Each round idles the main looper first so that posted notification work can
            // run.
            for (int i = 0; i < 200 && notification == null; i++) {
                ShadowLooper.idleMainLooper();
                if (!shadowOf(manager).getAllNotifications().isEmpty()) notification = shadowOf(manager).getAllNotifications().get(0);
                else Thread.sleep(50);
            }
            assertNotNull(notification);
            // The first action of the notification is used as the reply action.
            Notification.Action reply = notification.actions[0];

            Intent typed = new Intent();
            Bundle results = new Bundle();
            results.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "yes, at noon");
            // addResultsToIntent stores the bundle in the intent under the given result key, which
            // must match the key of the action's own remote input.
            RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(reply.getRemoteInputs()[0].getResultKey()).build()}, typed, results);
            // Sending the action's PendingIntent with the filled intent delivers the reply as if
            // the user had typed it.
            reply.actionIntent.send(app, 0, typed);
            ThreadModel thread = app.getThreadManager().findSoloThread(chat.peer);
            // The loop waits until the thread holds at least two messages, the incoming one and
            // the reply, for up to 200 × 25 ms, about five seconds.
            for (int i = 0; i < 200 && thread.getMessages().size() < 2; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            Message got = chat.nextMessage();
            assertNotNull(got);
            assertEquals("yes, at noon", got.getBody());
            assertEquals(0, thread.getUnreadCount());
            assertEquals(0, shadowOf(manager).getAllNotifications().size());
            // the reply is the user's own sent message in the thread
            ListView list = ChatPeer.openThread(app, thread).findViewById(R.id.person_chat_detail_content);
            assertNotNull(ServiceTestSupport.findTextView(list, "yes, at noon"));
        } finally {
            chat.stop();
        }
    }
}
