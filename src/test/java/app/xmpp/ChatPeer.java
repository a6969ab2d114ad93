package app.xmpp;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.DomainManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.server.ChatServer;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.EventMessage;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.chat.ChatTestSession;
import app.chat.LoginSession;
import app.database.dao.MessageDao2;
import app.listener.PlayerListener;

/**
 * The stand-in chat server on this machine, the app's account logged in to it through
 * ApplicationController.connectByToken, and a second plain connection as the other user.
 */
public class ChatPeer {
    public static final String ME = "0901111111";
    /** The other user: a new number each time, since the app's database outlives each test. */
    public final String peer = "09" + (10000000 + (int) (Math.random() * 89999999));
    public final ChatServer server;
    public final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private XMPPConnection connection;

    private ChatPeer(ChatServer server) {
        this.server = server;
    }

    /** Opens a thread's chat screen with the extras ChatManager puts on its intent. */
    public static ChatActivity openThread(ApplicationController app, ThreadModel thread) {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("id", thread.getThreadId());
        intent.putExtra("THREAD_IS_GROUP", thread.getThreadType());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Points the app's message domain at a new server and logs the app's account in. */
    public static ChatPeer start(ApplicationController app) throws Exception {
        ChatServer server = new ChatServer(0, "reeng");
        server.start();
        app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE).edit()
                .putInt("PREF_MOCHA_ENABLE_SSL", 2).commit();
        DomainManager.getInstance(app).setDomains(null, "127.0.0.1:" + server.getPort(), null, null, null);
        app.getXmppManager().changeConfig();
        LoginSession session = app.getAccountBusinessSafe();
        session.createUser(app, ME, "VN");
        UserInfo2 user = session.getUser();
        user.setToken("token-me");
        user.setActive(true);
        session.saveUser(user);
        CountDownLatch connected = new CountDownLatch(1);
        PlayerListener listener = new PlayerListener() {
            @Override
            public void onPause2() {
                connected.countDown();
            }
        };
        XmppManager.addListener(listener);
        // A connect thread left by an earlier test's app may hold the app's static running flag; the
        // flag starts clear and the login is asked for again until it goes through, for up to a
        // minute as the other waits do.
        ChatTestSession.startsAsAProcess();
        boolean loggedIn = false;
        for (int i = 0; i < 120 && !loggedIn; i++) {
            app.connectByToken(false);
            loggedIn = connected.await(500, TimeUnit.MILLISECONDS);
        }
        assertTrue("the app logged in", loggedIn);
        XmppManager.removeListener(listener);
        ChatPeer chat = new ChatPeer(server);
        chat.connection = chat.connect(chat.peer);
        return chat;
    }

    /** A second other user on the same server, with its own connection and messages. */
    public ChatPeer another() throws Exception {
        ChatPeer other = new ChatPeer(server);
        other.connection = other.connect(other.peer);
        return other;
    }

    private XMPPConnection connect(String user) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.getPort(), "reeng");
        config.setAuthenticationEnabled(true);
        config.setResource("reeng");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setUsername(user);
        config.setToken("token-peer");
        XMPPConnection connection = new XMPPConnection(config, null);
        connection.addPacketListener(p -> received.add((Message) p),
                new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(Message.class)));
        connection.connect();
        return connection;
    }

    /** The next chat message the other user gets (receipts and typing skipped). */
    public Message nextMessage() throws InterruptedException {
        Message packet;
        do {
            packet = received.poll(60, TimeUnit.SECONDS);
        } while (packet != null && (packet instanceof EventMessage || packet.getSubType() != Message.SubType.text));
        return packet;
    }

    /** The next seen receipt the other user gets (delivered receipts skipped). */
    public EventMessage nextSeenReceipt() throws InterruptedException {
        Message packet;
        do {
            packet = received.poll(60, TimeUnit.SECONDS);
        } while (packet != null && !(packet instanceof EventMessage && "1".equals(packet.get("seen"))));
        return (EventMessage) packet;
    }

    /** Waits up to a minute for the condition; fails with what was awaited. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Waits until the app has stored the message with this packet id. */
    public static void awaitStored(ApplicationController app, String packetId) throws InterruptedException {
        await("received", () -> MessageDao2.getInstance(app).findByPacketId(packetId) != null);
    }

    /** The other user sends a text message to the app's account; returns its packet id. */
    public String sendText(String body) {
        return sendReply(body, null);
    }

    /** The other user sends a text quoting a message (a ReplyMessage's JSON, as the app's packets carry it). */
    public String sendReply(String body, String reply) {
        Message message = new Message();
        message.setSubType(Message.SubType.text);
        message.setBody(body);
        if (reply != null) message.put("reply", reply);
        return send(message);
    }

    /** The other user sends a chat packet to the app's account; returns its packet id. */
    public String send(Message message) {
        message.setType(Message.Type.chat);
        message.setTo(ME + "@reeng/reeng");
        connection.sendPacket(message);
        return message.getPacketID();
    }

    /** The other user's delivered receipt for a message it got, as XmppManager.sendDeliverMessage builds it. */
    public void sendDelivered(String packetId) {
        EventMessage delivered = new EventMessage();
        delivered.setEvent(EventMessage.Event.delivered);
        delivered.addPacketId(packetId);
        delivered.setType(Message.Type.chat);
        delivered.setTo(ME + "@reeng/reeng");
        delivered.setSeen(-1);
        connection.sendPacket(delivered);
    }

    public void stop() {
        if (connection != null) connection.disconnect();
        server.stop();
    }
}
