/*
 * Checks the quick-reply pop-up that can start when a chat message arrives. A ChatPeer acts as the
 * other user: the tests have it send a message, wait for the app's delivery receipt for that
 * packet, then read which activity the app started meanwhile. Two settings decide whether a pop-up
 * starts at all and whether it may start while the keyguard is locked, and the first test walks
 * through both. setUp resets the notifier singleton by reflection so each test's application
 * builds its own.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.chat.AppSettings;
import app.notification.MessageNotifier;
import app.xmpp.ChatPeer;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.EventMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyActivityTest {

    @Before
    public void setUp() throws Exception {
        // the notifier is one per process: each test's app starts its own, as a started app does
        Field instance = MessageNotifier.class.getDeclaredField("instance");
        // setAccessible lets the static field be written whatever its declared visibility.
        instance.setAccessible(true);
        // For a static field the target object is ignored, so null is passed as both target and
        // new value.
        instance.set(null, null);
    }

    /** The peer sends a message; returns the activity the app started by the time it sends its receipt. */
    private static Intent receive(ApplicationController app, ChatPeer chat, String body) {
        // sendText returns the packet id that the app's receipt will list.
        String id = chat.sendText(body);
        // Polls the peer's received packets until an EventMessage lists that id; only then is the
        // started activity read, so a null result means no activity started for this message.
        waitFor("the delivered receipt", () -> chat.received.stream()
                .anyMatch(p -> p instanceof EventMessage && ((EventMessage) p).getPacketIds().contains(id)));
        // getNextStartedActivity consumes the intent, so each call to receive sees only what
        // started since the previous call.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Sends the text from the pop-up the intent starts, then closes the pop-up as the system does once it finishes. */
    private static void reply(Intent popUp, String text) {
        ActivityController<QuickReplyActivity> controller =
                Robolectric.buildActivity(QuickReplyActivity.class, popUp).setup();
        // Runs the pop-up's posted work so its list and send control are laid out before they are
        // looked up.
        ShadowLooper.idleMainLooper();
        View send = controller.get().findViewById(R.id.person_chat_detail_send_reeng_text);
        // The word is searched within the send button's parent, so the check is about the label
        // beside that button.
        TextView word = ServiceTestSupport.findTextView((View) send.getParent(), controller.get().getString(R.string.send));
        assertTrue("the send control shows its word", word != null && word.isShown());
        ((EditText) controller.get().findViewById(R.id.person_chat_detail_input_text)).setText(text);
        controller.get().findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
        ShadowLooper.idleMainLooper();
        // Taking the pop-up through pause, stop and destroy leaves no live instance behind when a
        // later message starts a new one.
        controller.pause().stop().destroy();
    }

    @Test
    public void popUpStartsForAMessageAndItsReplyGoesToTheSender() throws Exception {
        ShadowLog.stream = System.out;
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            AppSettings settings = AppSettings.getInstance(app);
            // With quick reply off, no activity starts, so receive returns null.
            settings.setQuickReplyEnabled(false);
            assertNull(receive(app, chat, "are you up?"));

            settings.setQuickReplyEnabled(true);
            // Quick reply is on but not allowed over a locked screen, and the keyguard is locked,
            // so again nothing starts.
            settings.setQuickReplyUnlockEnabled(false);
            shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
            assertNull(receive(app, chat, "still up?"));

            // Allowing it over the lock starts the pop-up; the received message travels as the
            // serializable extra "reengMessage".
            settings.setQuickReplyUnlockEnabled(true);
            Intent popUp = receive(app, chat, "free tonight?");
            assertEquals(QuickReplyActivity.class.getName(), popUp.getComponent().getClassName());
            assertEquals("free tonight?", ((ChatMessage2) popUp.getSerializableExtra("reengMessage")).getContent());
            reply(popUp, "yes!");
            // nextMessage yields the next message the peer got, which must be the typed reply.
            Message got = chat.nextMessage();
            assertNotNull(got);
            assertEquals("yes!", got.getBody());
            // the reply stays the account's own message in the thread
            ChatMessage2 sent = app.getMessageBusiness().findThreadByNumber(chat.peer).getMessages().stream()
                    .filter(m -> "yes!".equals(m.getContent())).findFirst().get();
            // The stored reply must carry ChatPeer.ME as its sender, not the peer's number.
            assertEquals(ChatPeer.ME, sent.getSenderNumber());

            // the next pop-up of the thread lists the sent reply among the received messages
            reply(receive(app, chat, "at eight?"), "fine");
            assertEquals("fine", chat.nextMessage().getBody());
        } finally {
            // Stopping in finally closes the peer even when an assertion fails.
            chat.stop();
        }
    }

    @Test
    public void aDeepLinksButtonInThePopUpOpensTheChat() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            AppSettings settings = AppSettings.getInstance(app);
            settings.setQuickReplyEnabled(true);
            settings.setQuickReplyUnlockEnabled(true);
            // Both settings on and the keyguard locked, the case in which the first test saw a
            // pop-up start.
            shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
            // the other user sends a link message with one button, as a deep-link packet carries it
            Message link = new Message();
            link.setSubType(Message.SubType.text);
            link.setBody("A gift for you");
            // The test expects the file_name value as the button's label and a tap on it to open
            // the chat.
            link.put("msgtype", "deep_link");
            link.put("file_name", "Open gift");
            link.put("file_path", "mocha://home");
            // send returns the packet id used to wait for the receipt below.
            String id = chat.send(link);
            waitFor("the delivered receipt", () -> chat.received.stream()
                    .anyMatch(p -> p instanceof EventMessage && ((EventMessage) p).getPacketIds().contains(id)));
            Intent popUp = shadowOf(app).getNextStartedActivity();
            QuickReplyActivity screen = Robolectric.buildActivity(QuickReplyActivity.class, popUp).setup().get();
            // the pop-up lists the message with its button
            waitFor("the link's button", () -> {
                TextView shown = ServiceTestSupport.findTextView(screen.getWindow().getDecorView(), "Open gift");
                return shown != null && shown.isShown();
            });
            ServiceTestSupport.findTextView(screen.getWindow().getDecorView(), "Open gift").performClick();
            // The chat screen is read from the application's shadow, not the pop-up's.
            assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            chat.stop();
        }
    }
}
