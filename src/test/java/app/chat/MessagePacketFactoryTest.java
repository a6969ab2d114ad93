package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import org.jivesoftware.smack.w.a0;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessagePacketFactoryTest {
    private ApplicationController app;
    private MessagePacketFactory factory;

    @Before
    public void setUp() {
        app = (ApplicationController) RuntimeEnvironment.getApplication();
        app.getAccountBusinessSafe().createUser(app, "0901111111", "VN");
        factory = app.getThreadManager().getPacketFactory();
    }

    private static ThreadModel thread(int type, String serverId) {
        ThreadModel thread = new ThreadModel();
        thread.setThreadType(type);
        thread.setDraftText(serverId);
        thread.setMembers(new ArrayList<>(Arrays.asList("0902222222")));
        return thread;
    }

    private static ChatMessage2 message(MessageConstants.MessageType type, String receiver) {
        ChatMessage2 message = new ChatMessage2();
        message.setMessageType(type);
        message.setReceiver(receiver);
        message.setContent("body");
        return message;
    }

    @Test
    public void addressFollowsTheThreadType() {
        assertEquals("0902222222@reeng/reeng", MessagePacketFactory.buildTo(thread(0, null), "0902222222"));
        assertEquals("g1@muc.reeng/reeng", MessagePacketFactory.buildTo(thread(1, "g1"), null));
        assertEquals("oa@offical.reeng/reeng", MessagePacketFactory.buildTo(thread(2, "oa"), null));
        assertEquals("r1@room.reeng/reeng", MessagePacketFactory.buildTo(thread(3, "r1"), null));
        assertEquals("b1@broadcast.reeng/reeng", MessagePacketFactory.buildTo(thread(4, "b1"), null));
    }

    @Test
    public void chatPacketGoesToTheMemberWhenNoReceiverIsSetAndGivesTheMessageItsId() {
        ChatMessage2 message = message(MessageConstants.MessageType.text, null);
        a0 packet = factory.createMessagePacket(message, thread(0, null));
        assertEquals("0902222222@reeng/reeng", packet.get("to"));
        assertEquals(a0.c_2.chat, packet.p1());
        assertEquals(a0.b_2.text, packet.c1());
        assertEquals(packet.g(), message.getPacketId());
        assertNull(packet.T0());
    }

    @Test
    public void groupPacketNamesItsSenderAndImagesGoAsImages() {
        ChatMessage2 message = message(MessageConstants.MessageType.image, null);
        message.setPacketId("fixed-id");
        a0 packet = factory.createMessagePacket(message, thread(1, "g1"));
        assertEquals(a0.c_2.groupchat, packet.p1());
        assertEquals(a0.b_2.image, packet.c1());
        assertEquals("0901111111", packet.T0());
        assertEquals("fixed-id", packet.g());
        assertEquals("image", packet.get("msgtype"));
    }

    @Test
    public void pinPacketCarriesTheActionAndPinnedId() {
        ChatMessage2 message = message(MessageConstants.MessageType.pin_message, "0902222222");
        message.setActionType(0);
        message.setFileIdNew("pin-3");
        a0 packet = factory.createMessagePacket(message, thread(0, null));
        assertEquals("0", packet.get("pin_action"));
        assertEquals("pin-3", packet.get("pin_id"));
        a0 text = factory.createMessagePacket(message(MessageConstants.MessageType.text, "0902222222"), thread(0, null));
        assertNull(text.get("pin_id"));
    }
}
