package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.PushNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThreadDaoTest {
    private ThreadDao dao;

    @Before
    public void setUp() {
        dao = ThreadDao.getInstance((ApplicationController) RuntimeEnvironment.getApplication());
    }

    private ThreadModel stored(int id) {
        for (ThreadModel thread : dao.getAllThreads()) {
            if (thread.getThreadId() == id) return thread;
        }
        return null;
    }

    private ThreadModel insert(String name) {
        ThreadModel thread = new ThreadModel();
        thread.setThreadName(name);
        dao.insertThread(thread);
        return thread;
    }

    @Test
    public void storedThreadReadsBackWithPinAndHiddenState() {
        ThreadModel thread = new ThreadModel();
        thread.setThreadName("friends");
        thread.setThreadType(1);
        thread.setMembers(new ArrayList<>(Arrays.asList("0902222222", "0903333333")));
        thread.setDraftText("room-42");
        thread.setUnreadCount(4);
        thread.setLastTime(1700000000000L);
        thread.setDraftMessage("typing...");
        thread.setBackground("/bg.png");
        thread.setPendingMembers(new ArrayList<>(Arrays.asList("0904444444")));
        thread.setThreadMode(2);
        thread.setDraft(new PushNotification(PushNotification.NotificationType.TYPE_MESSAGE.VALUE, "pinned text", "Bob", "http://img", "pin-1"));
        thread.setLastReadTime(1700000000999L);
        thread.setRequestState(1);
        dao.insertThread(thread);
        assertTrue(thread.getThreadId() > 0);

        ThreadModel read = stored(thread.getThreadId());
        assertEquals("friends", read.getThreadName());
        assertEquals(1, read.getThreadType());
        assertEquals(Arrays.asList("0902222222", "0903333333"), read.getMembers());
        assertEquals("room-42", read.getDraftText());
        assertEquals(4, read.getUnreadCount());
        assertEquals(1700000000000L, read.getLastTime());
        assertEquals("typing...", read.getDraftMessage());
        assertEquals("/bg.png", read.getBackground());
        assertEquals(Arrays.asList("0904444444"), read.getAddedMembers());
        assertEquals(2, read.getThreadMode());
        assertEquals("pinned text", read.getPinMessage().getContent());
        assertEquals("Bob", read.getPinMessage().getTitle());
        assertEquals("pin-1", read.getPinMessage().getId());
        assertEquals(1700000000999L, read.getLastReadTime());
        assertEquals(1, read.getRequestState());
    }

    @Test
    public void unpinnedThreadStoresNoPin() {
        ThreadModel thread = insert("solo");
        thread.setDraft(new PushNotification(1, "pinned", "Bob", null, "pin-2"));
        dao.updateThread(thread);
        assertEquals("pinned", stored(thread.getThreadId()).getPinMessage().getContent());
        thread.setDraftContent("");
        dao.updateThread(thread);
        assertNull(stored(thread.getThreadId()).getPinMessage().getContent());
    }

    @Test
    public void deletesTakeOnlyTheNamedThreads() {
        ThreadModel a = insert("a");
        ThreadModel b = insert("b");
        ThreadModel c = insert("c");
        dao.deleteThreads(new ArrayList<>(Arrays.asList(a, b)));
        assertNull(stored(a.getThreadId()));
        assertNull(stored(b.getThreadId()));
        assertNotNull(stored(c.getThreadId()));
        dao.deleteThread(c.getThreadId());
        assertNull(stored(c.getThreadId()));
    }

    @Test
    public void lastMessageIsTheListsLastOrNone() {
        ThreadModel thread = insert("last");
        dao.updateLastMessageFromList(thread);
        assertEquals(-1, stored(thread.getThreadId()).getState());
        ChatMessage2 first = new ChatMessage2();
        first.setId(11);
        ChatMessage2 last = new ChatMessage2();
        last.setId(12);
        thread.addMessage(first);
        thread.addMessage(last);
        dao.updateLastMessageFromList(thread);
        assertEquals(12, stored(thread.getThreadId()).getState());
    }
}
