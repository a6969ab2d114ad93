/*
 * Tests ThreadDao's storage of threads against the Robolectric database. It covers the pin message
 * saved with a thread, deleting threads by list and by id, and the state set from a thread's last
 * message. Stored rows are found by scanning getAllThreads for a thread id.
 */
package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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

    /**
     * Returns null when no stored thread has the id, which the delete test relies on.
     */
    private ThreadModel stored(int id) {
        for (ThreadModel thread : dao.getAllThreads()) {
            if (thread.getThreadId() == id) return thread;
        }
        return null;
    }

    /**
     * Later lookups read thread.getThreadId(), so insertThread is expected to set the id on the
     * model it is given.
     */
    private ThreadModel insert(String name) {
        ThreadModel thread = new ThreadModel();
        thread.setThreadName(name);
        dao.insertThread(thread);
        return thread;
    }

    @Test
    public void unpinnedThreadStoresNoPin() {
        ThreadModel thread = insert("solo");
        thread.setDraft(new PushNotification(1, "pinned", "Bob", null, "pin-2"));
        dao.updateThread(thread);
        assertEquals("pinned", stored(thread.getThreadId()).getPinMessage().getContent());
        // An empty draft content is expected to store no pin, which reads back as null content.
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
        // With no messages the stored state is -1. After ids 11 and 12 are added, it is 12, the id
        // of the last one added.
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
