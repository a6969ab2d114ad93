/*
 * Runs the app's XMPP messaging end to end through ChatPeer. ChatPeer.start points the app at a
 * ChatServer on a local port, logs in the app's account and connects a second account as the other
 * user. Each test then sends or receives packets through that peer and polls either MessageDao2 or
 * the peer's received queue until the app's side reaches the expected state. Every test stops the
 * peer in a finally block, so the server and the connection close even when an assertion fails.
 */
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

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.EventMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest {

    @Test
    public void messageReachesTheOtherUserAndItsReceiptMarksItDelivered() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            ChatManager chatManager = app.getThreadManager();
            ThreadModel thread = chatManager.findOrCreateThread(chat.peer);
            // The body contains '<', '>' and '&', which XML must escape, and the exact-match check
            // below requires them to arrive unchanged.
            ChatMessage2 message = chatManager.createTextMessage(thread.getThreadId(), ChatPeer.ME, chat.peer, "hello <bob> & co");
            assertTrue(chatManager.sendMessage(message, thread));

            Message got = chat.nextMessage();
            assertNotNull(got);
            assertEquals("hello <bob> & co", got.getBody());
            // The sender address has the form number@domain/resource. For example,
            // "0901111111@reeng/reeng" splits to "0901111111".
            assertEquals(ChatPeer.ME, got.getFrom().split("@")[0]);
            // The packet id must survive the trip, because the receipt sent next refers to it.
            assertEquals(message.getPacketId(), got.getPacketID());

            chat.sendDelivered(got.getPacketID());
            // This polls the stored row until the receipt has been applied. The next line checks
            // that the in-memory message passed to sendMessage was updated too.
            ChatPeer.await("delivered", () -> MessageDao2.getInstance(app).findByPacketId(got.getPacketID()).getStatus() == ChatManager.STATUS_DELIVERED);
            assertEquals(ChatManager.STATUS_DELIVERED, message.getStatus());

            String id = chat.sendText("hi alice");
            ChatPeer.awaitStored(app, id);
            ChatMessage2 in = MessageDao2.getInstance(app).findByPacketId(id);
            assertEquals("hi alice", in.getContent());
            // The reply from the peer must land in the same thread that was created for the peer.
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
            ChatPeer.awaitStored(app, id);
            ThreadModel thread = app.getThreadManager().findSoloThread(chat.peer);
            // This drops packets already queued, so the receipt read next comes from markAsRead.
            chat.received.clear();
            app.getThreadManager().markAsRead(thread, thread.getMessages());
            // the delivered receipt sent on arrival may come after the clear, on a busy machine
            EventMessage seen = chat.nextSeenReceipt();
            assertNotNull(seen);
            // A seen receipt is a delivered event that carries seen "1", not a separate event
            // type.
            assertEquals(EventMessage.Event.delivered, seen.getEvent());
            assertEquals("1", seen.get("seen"));
            // The receipt names exactly one packet id, the message that was read.
            assertEquals(Collections.singletonList(id), seen.getPacketIds());
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aMessageDeliveredTwiceIsStoredAndCountedOnce() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            Message message = new Message();
            message.setSubType(Message.SubType.text);
            message.setBody("hello twice");
            String id = chat.send(message);
            // The same Message object is sent again, so it keeps its packet id and reaches the app
            // as a duplicate.
            chat.send(message);
            String after = chat.sendText("and once");
            // The later message works as a marker: once it is stored, the duplicate sent before it
            // has had time to be handled.
            ChatPeer.awaitStored(app, after);

            ThreadModel thread = app.getThreadManager().findSoloThread(chat.peer);
            int copies = 0;
            for (ChatMessage2 stored : thread.getMessages()) {
                if (id.equals(stored.getPacketId())) copies++;
            }
            assertEquals(1, copies);
            // There are two unread messages, "hello twice" once and "and once", so the duplicate
            // was not counted.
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
            ChatPeer.awaitStored(app, id);
            Message recall = new Message();
            // A recall is a restore-subtype packet whose body is the packet id of the message
            // being recalled.
            recall.setSubType(Message.SubType.restore);
            recall.setBody(id);
            chat.send(recall);
            ChatPeer.await("recalled", () -> MessageDao2.getInstance(app).findByPacketId(id).getMessageType() == MessageConstants.MessageType.restore);
            // The recalled message keeps its row, but its content is emptied.
            assertEquals("", MessageDao2.getInstance(app).findByPacketId(id).getContent());
        } finally {
            chat.stop();
        }
    }
}
