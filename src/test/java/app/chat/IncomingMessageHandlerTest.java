package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.database.dao.MessageDao2;
import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.PushNotification;

import org.jivesoftware.smack.w.a0;
import org.jivesoftware.smack.w.z;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IncomingMessageHandlerTest {
    private String PEER;
    private ApplicationController app;
    private ChatManager chatManager;
    private IncomingMessageHandler handler;

    @Before
    public void setUp() throws Exception {
        app = (ApplicationController) RuntimeEnvironment.getApplication();
        // the app loads its threads in the background at start; the screens wait for that too
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        app.getAccountBusinessSafe().createUser(app, "0901111111", "VN");
        chatManager = app.getThreadManager();
        handler = chatManager.getHelper();
        PEER = "09" + (10000000 + (int) (Math.random() * 89999999));
    }

    private a0 packet(a0 packet, String from, a0.b_2 subtype, String body) {
        packet.B3(a0.c_2.chat);
        packet.m3(subtype);
        packet.put("from", from + "@reeng/reeng");
        packet.setBody(body);
        return packet;
    }

    private ChatMessage2 sent(String content) {
        ThreadModel thread = chatManager.findOrCreateThread(PEER);
        ChatMessage2 message = chatManager.createTextMessage(thread.getThreadId(), "0901111111", PEER, content);
        chatManager.handleSendMessage(thread, 0, message);
        return message;
    }

    private z receipt(ChatMessage2 message, String seen) {
        z receipt = (z) packet(new z(), PEER, a0.b_2.event, null);
        receipt.W3(z.a_2.delivered);
        receipt.J3(message.getPacketId());
        receipt.put("seen", seen);
        return receipt;
    }

    @Test
    public void aPacketDeliveredTwiceIsStoredOnce() {
        a0 message = packet(new a0(), PEER, a0.b_2.text, "hello");
        handler.processChatMessage(app, message);
        handler.processChatMessage(app, message);
        ThreadModel thread = chatManager.findSoloThread(PEER);
        assertEquals(1, thread.getMessages().size());
        assertEquals(1, thread.getUnreadCount());
        assertEquals(MessageConstants.MessageDirection.received, thread.getMessages().get(0).getDirection());
    }

    @Test
    public void typingAndEventsStoreNothing() {
        handler.processChatMessage(app, packet(new a0(), "0905555555", a0.b_2.typing, null));
        handler.processChatMessage(app, packet(new a0(), "0905555555", a0.b_2.event, null));
        assertNull(chatManager.findSoloThread("0905555555"));
    }

    @Test
    public void receiptsMarkDeliveredThenSeenButNotReceivedMessages() {
        ChatMessage2 mine = sent("are you there");
        handler.processReceipt(receipt(mine, "0"));
        assertEquals(ChatManager.STATUS_DELIVERED, mine.getStatus());
        handler.processReceipt(receipt(mine, "1"));
        assertEquals(ChatManager.STATUS_SEEN, MessageDao2.getInstance(app).findByPacketId(mine.getPacketId()).getStatus());

        a0 theirs = packet(new a0(), PEER, a0.b_2.text, "yes");
        handler.processChatMessage(app, theirs);
        ChatMessage2 received = MessageDao2.getInstance(app).findByPacketId(theirs.g());
        handler.processReceipt(receipt(received, "1"));
        assertEquals(ChatManager.STATUS_RECEIVED, MessageDao2.getInstance(app).findByPacketId(theirs.g()).getStatus());
    }

    @Test
    public void pinNoticePinsTheThreadAndUnpinClearsIt() {
        a0 pin = packet(new a0(), PEER, a0.b_2.text, "meet at 8");
        pin.put("msgtype", "pin_message");
        pin.put("pin_id", "pin-9");
        handler.processChatMessage(app, pin);
        ThreadModel thread = chatManager.findSoloThread(PEER);
        assertEquals("meet at 8", thread.getPinMessage().getContent());
        assertEquals("pin-9", thread.getPinMessage().getId());

        a0 unpin = packet(new a0(), PEER, a0.b_2.text, "meet at 8");
        unpin.put("msgtype", "pin_message");
        unpin.put("pin_action", PushNotification.PinAction.ACTION_UNPIN.VALUE);
        handler.processChatMessage(app, unpin);
        assertNull(thread.getPinMessage().getContent());
    }

    @Test
    public void recallTurnsTheMessageIntoARecalledNotice() {
        a0 original = packet(new a0(), PEER, a0.b_2.text, "oops, wrong chat");
        handler.processChatMessage(app, original);
        handler.processChatMessage(app, packet(new a0(), PEER, a0.b_2.restore, original.g()));
        ChatMessage2 stored = MessageDao2.getInstance(app).findByPacketId(original.g());
        assertEquals(MessageConstants.MessageType.restore, stored.getMessageType());
        assertEquals("", stored.getContent());
    }

    @Test
    public void groupMessageLandsInTheGroupThreadUnderItsMember() {
        a0 message = packet(new a0(), "group-7", a0.b_2.text, "hi all");
        message.B3(a0.c_2.groupchat);
        message.put("from", "group-7@muc.reeng/reeng");
        message.c3("0903333333");
        handler.processGroupMessage(app, message);
        ThreadModel group = chatManager.findGroupThreadByName("group-7");
        assertEquals(1, group.getThreadType());
        assertEquals("0903333333", group.getMessages().get(0).getSender());
        assertTrue(chatManager.findSoloThread("group-7") == null);
    }
}
