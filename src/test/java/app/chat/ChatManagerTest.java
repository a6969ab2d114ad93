/*
 * Exercises ChatManager, obtained from app.getThreadManager(), against the app's real database. It
 * covers reusing a thread, counting unread messages, marking a thread read, sending with no
 * connection and deleting a thread. setUp waits for the background load and then creates the local
 * account. The database outlives each test, so every test uses a fresh random peer number. Checks
 * go both to the in-memory ThreadModel and to what ThreadDao and MessageDao2 read back.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.database.dao.MessageDao2;
import app.database.dao.ThreadDao;
import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
    private ApplicationController app;
    private ChatManager chatManager;

    @Before
    public void setUp() throws Exception {
        app = (ApplicationController) RuntimeEnvironment.getApplication();
        // the app loads its threads in the background at start; the screens wait for that too
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        app.getAccountBusinessSafe().createUser(app, "0901111111", "VN");
        chatManager = app.getThreadManager();
    }

    /** A number no other test has a thread with (the database outlives each test). */
    private static String number() {
        // Returns "09" plus an 8-digit number from 10000000 to 99999998. For example, random 0.5
        // gives 10000000 + 44999999 = 54999999, so "0954999999".
        return "09" + (10000000 + (int) (Math.random() * 89999999));
    }

    /**
     * Reads from ThreadDao rather than ChatManager, so the checks see what was stored. Returns
     * null once a thread is gone.
     */
    private ThreadModel storedThread(int id) {
        for (ThreadModel thread : ThreadDao.getInstance(app).getAllThreads()) {
            if (thread.getThreadId() == id) return thread;
        }
        return null;
    }

    /**
     * The message goes from 0902222222 to the account. A random packet id lets findByPacketId find
     * exactly this message. Received messages start with read state 0, which makes them count as
     * unread.
     */
    private ChatMessage2 message(ThreadModel thread, MessageConstants.MessageDirection direction, String content) {
        ChatMessage2 message = chatManager.createTextMessage(thread.getThreadId(), "0902222222", "0901111111", content);
        message.setDirection(direction);
        message.setPacketId(java.util.UUID.randomUUID().toString());
        if (direction == MessageConstants.MessageDirection.received) message.setReadState(0);
        return message;
    }

    @Test
    public void onlyUnreadReceivedMessagesCountAndTheCountIsStored() {
        String number = number();
        ThreadModel thread = chatManager.findOrCreateThread(number);
        // The second lookup must return the very same object, not a second thread.
        assertSame(thread, chatManager.findOrCreateThread(number));
        chatManager.insertNewMessage(thread, message(thread, MessageConstants.MessageDirection.received, "one"));
        chatManager.insertNewMessage(thread, message(thread, MessageConstants.MessageDirection.received, "two"));
        chatManager.insertNewMessage(thread, message(thread, MessageConstants.MessageDirection.send, "mine"));
        // Two received and one sent message give an unread count of 2. The sent message does not
        // count.
        assertEquals(2, thread.getUnreadCount());
        assertEquals(2, storedThread(thread.getThreadId()).getUnreadCount());
        // The stored thread's state is expected to equal the id of the last inserted message,
        // which is at index 2.
        assertEquals(thread.getMessages().get(2).getId(), storedThread(thread.getThreadId()).getState());
    }

    @Test
    public void readingAThreadClearsItsUnreadMessages() {
        ThreadModel thread = chatManager.findOrCreateThread(number());
        ChatMessage2 in = message(thread, MessageConstants.MessageDirection.received, "ping");
        chatManager.insertNewMessage(thread, in);
        // Marks every message in the thread. The database thread, the stored message and the
        // in-memory thread must all show it read.
        chatManager.markAsRead(thread, thread.getMessages());
        assertEquals(0, storedThread(thread.getThreadId()).getUnreadCount());
        assertFalse(MessageDao2.getInstance(app).findByPacketId(in.getPacketId()).isNewMessage());
        assertEquals(0, thread.getUnreadCount());
    }

    @Test
    public void messageWithoutAConnectionWaitsAsSending() {
        String number = number();
        ThreadModel thread = chatManager.findOrCreateThread(number);
        ChatMessage2 out = chatManager.createTextMessage(thread.getThreadId(), "0901111111", number, "later");
        // No chat connection is set up in this test, so the send returns false. The message is
        // still expected to be stored in its thread with STATUS_SENDING.
        assertFalse(chatManager.sendMessage(out, thread));
        ChatMessage2 stored = MessageDao2.getInstance(app).findByPacketId(out.getPacketId());
        assertEquals(ChatManager.STATUS_SENDING, stored.getStatus());
        assertEquals(thread.getThreadId(), stored.getThreadId());
    }

    @Test
    public void deletingAThreadTakesItsMessagesWithIt() {
        String number = number();
        ThreadModel thread = chatManager.findOrCreateThread(number);
        ChatMessage2 in = message(thread, MessageConstants.MessageDirection.received, "bye");
        chatManager.insertNewMessage(thread, in);
        // The thread must disappear from ChatManager's lookup and from the thread table. Its
        // message must disappear as well.
        chatManager.deleteThread(thread);
        assertNull(chatManager.findSoloThread(number));
        assertNull(storedThread(thread.getThreadId()));
        assertNull(MessageDao2.getInstance(app).findByPacketId(in.getPacketId()));
    }
}
