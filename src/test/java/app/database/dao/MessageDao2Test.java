/*
 * Tests MessageDao2 against the Robolectric database. It covers updating one message, paging a
 * thread's messages, deleting by thread, and the text form of id lists. Each test uses a random
 * thread id from 100000 to 199999, and that id plus one as a neighbouring thread.
 */
package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.chat.ChatManager;
import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MessageDao2Test {
    private ApplicationController app;
    private MessageDao2 dao;
    private int threadId;

    @Before
    public void setUp() {
        app = (ApplicationController) RuntimeEnvironment.getApplication();
        dao = MessageDao2.getInstance(app);
        // For example, Math.random() returning 0.25 gives 100000 + 25000 = 125000.
        threadId = 100000 + (int) (Math.random() * 100000);
    }

    /**
     * Inserts at once and keeps the returned row id on the message for paging. A fresh UUID packet
     * id lets findByPacketId find exactly this row.
     */
    private ChatMessage2 message(int thread, String content) {
        ChatMessage2 message = new ChatMessage2();
        message.setThreadId(thread);
        message.setContent(content);
        message.setPacketId(UUID.randomUUID().toString());
        message.setMessageType(MessageConstants.MessageType.text);
        message.setDirection(MessageConstants.MessageDirection.send);
        message.setId((int) dao.insertMessage(message));
        return message;
    }

    @Test
    public void updateRewritesTheStoredRowOnly() {
        ChatMessage2 first = message(threadId, "one");
        ChatMessage2 second = message(threadId, "two");
        // Only first changes; second must keep its stored status of 0.
        first.setStatus(ChatManager.STATUS_SEEN);
        first.setReadState(1);
        dao.updateMessage(first);
        assertEquals(ChatManager.STATUS_SEEN, dao.findByPacketId(first.getPacketId()).getStatus());
        // A read state of 1 is expected to store the row as no longer new.
        assertFalse(dao.findByPacketId(first.getPacketId()).isNewMessage());
        assertEquals(0, dao.findByPacketId(second.getPacketId()).getStatus());
    }

    @Test
    public void pagesComeOldestFirstAndPageBackFromAnId() {
        List<ChatMessage2> all = new ArrayList<>();
        for (int i = 1; i <= 5; i++) all.add(message(threadId, "m" + i));
        // A message in the neighbouring thread must appear in no page or last-message result of
        // threadId.
        message(threadId + 1, "other thread");
        ChatManager manager = app.getThreadManager();

        // -1 asks for the newest page: with m1 to m5 and size 2, that is m4 then m5, oldest first.
        List<ChatMessage2> newest = dao.getMessagesOfThread(threadId, 2, manager, -1);
        assertEquals(Arrays.asList("m4", "m5"), Arrays.asList(newest.get(0).getContent(), newest.get(1).getContent()));
        // Paging back from m4's id (index 3) gives m2 and m3; m4 itself is not included.
        List<ChatMessage2> older = dao.getMessagesOfThread(threadId, 2, manager, all.get(3).getId());
        assertEquals(Arrays.asList("m2", "m3"), Arrays.asList(older.get(0).getContent(), older.get(1).getContent()));
        assertEquals("m5", dao.getLastMessageOfThread(threadId).getContent());
    }

    @Test
    public void deletingThreadsTakesOnlyTheirMessages() {
        ChatMessage2 gone = message(threadId, "gone");
        ChatMessage2 kept = message(threadId + 1, "kept");
        ThreadModel thread = new ThreadModel();
        thread.setThreadId(threadId);
        // Only the thread id of each model in the list is set, and it is enough to delete that
        // thread's messages.
        dao.deleteMessagesOfThreads(new ArrayList<>(Arrays.asList(thread)));
        assertNull(dao.findByPacketId(gone.getPacketId()));
        assertEquals("kept", dao.findByPacketId(kept.getPacketId()).getContent());
        dao.deleteThreadMessages(threadId + 1);
        assertNull(dao.findByPacketId(kept.getPacketId()));
    }

    @Test
    public void reactionListsSurviveTheirTextForm() {
        // An empty list gives an empty string; the empty piece in "3,,7" is skipped, and null
        // parses to an empty list.
        assertEquals("", MessageDao2.toCommaSeparated(new ArrayList<>()));
        assertEquals("3,7", MessageDao2.toCommaSeparated(new ArrayList<>(Arrays.asList(3, 7))));
        assertEquals(Arrays.asList(3, 7), MessageDao2.parseIdList("3,,7"));
        assertTrue(MessageDao2.parseIdList(null).isEmpty());
    }
}
