package app.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.chat.ChatManager;
import app.database.dao.MessageDao2;
import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import org.jivesoftware.smack.w.a0;
import org.jivesoftware.smack.w.z;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest {

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void messageReachesTheOtherUserAndItsReceiptMarksItDelivered() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            ChatManager chatManager = app.getThreadManager();
            ThreadModel thread = chatManager.findOrCreateThread(chat.peer);
            ChatMessage2 message = chatManager.createTextMessage(thread.getThreadId(), ChatPeer.ME, chat.peer, "hello <bob> & co");
            assertTrue(chatManager.sendMessage(message, thread));

            a0 got = chat.nextMessage();
            assertNotNull(got);
            assertEquals("hello <bob> & co", got.getBody());
            assertEquals(ChatPeer.ME, got.f().split("@")[0]);
            assertEquals(message.getPacketId(), got.g());

            chat.sendDelivered(got.g());
            await("delivered", () -> MessageDao2.getInstance(app).findByPacketId(got.g()).getStatus() == ChatManager.STATUS_DELIVERED);
            assertEquals(ChatManager.STATUS_DELIVERED, message.getStatus());

            String id = chat.sendText("hi alice");
            await("received", () -> MessageDao2.getInstance(app).findByPacketId(id) != null);
            ChatMessage2 in = MessageDao2.getInstance(app).findByPacketId(id);
            assertEquals("hi alice", in.getContent());
            assertEquals(thread.getThreadId(), in.getThreadId());
        } finally {
            chat.stop();
        }
    }

    @Test
    public void readingAThreadSendsTheSenderASeenReceipt() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            String id = chat.sendText("did you see this?");
            await("received", () -> MessageDao2.getInstance(app).findByPacketId(id) != null);
            ThreadModel thread = app.getThreadManager().findSoloThread(chat.peer);
            chat.received.clear();
            app.getThreadManager().markAsRead(thread, thread.getMessages());
            z seen = null;
            for (a0 packet; seen == null && (packet = chat.received.poll(60, TimeUnit.SECONDS)) != null; ) {
                // the delivered receipt sent on arrival may come after the clear, on a busy machine
                if (packet instanceof z && "1".equals(((z) packet).get("seen"))) seen = (z) packet;
            }
            assertNotNull(seen);
            assertEquals(z.a_2.delivered, seen.getEvent());
            assertEquals("1", seen.get("seen"));
            assertEquals(Collections.singletonList(id), seen.O3());
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aMessageDeliveredTwiceIsStoredAndCountedOnce() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            a0 message = new a0();
            message.m3(a0.b_2.text);
            message.setBody("hello twice");
            String id = chat.send(message);
            chat.send(message);
            String after = chat.sendText("and once");
            await("received", () -> MessageDao2.getInstance(app).findByPacketId(after) != null);

            ThreadModel thread = app.getThreadManager().findSoloThread(chat.peer);
            int copies = 0;
            for (ChatMessage2 stored : thread.getMessages()) {
                if (id.equals(stored.getPacketId())) copies++;
            }
            assertEquals(1, copies);
            assertEquals(2, thread.getUnreadCount());
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aRecallFromTheSenderTurnsTheMessageIntoTheRecalledNotice() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            String id = chat.sendText("oops, wrong chat");
            await("received", () -> MessageDao2.getInstance(app).findByPacketId(id) != null);
            a0 recall = new a0();
            recall.m3(a0.b_2.restore);
            recall.setBody(id);
            chat.send(recall);
            await("recalled", () -> MessageDao2.getInstance(app).findByPacketId(id).getMessageType() == MessageConstants.MessageType.restore);
            assertEquals("", MessageDao2.getInstance(app).findByPacketId(id).getContent());
        } finally {
            chat.stop();
        }
    }
}
