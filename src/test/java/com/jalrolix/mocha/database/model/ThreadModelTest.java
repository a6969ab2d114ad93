/*
 * Robolectric tests of the thread model's rules: when a thread may appear in the thread list, and
 * how a group's recipient list is built. The thread helper makes an empty model of the given type.
 */
package com.jalrolix.mocha.database.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrolix.mocha.app.ApplicationController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThreadModelTest {

    private static ThreadModel thread(int type) {
        ThreadModel thread = new ThreadModel();
        thread.setThreadType(type);
        return thread;
    }

    @Test
    public void threadListShowsOnlyThreadsWithMessagesOrADraft() {
        ThreadModel solo = thread(0);
        // A solo thread with no messages and no draft cannot be shown, but setting a draft is
        // enough to show it.
        assertFalse(solo.canDisplay(null));
        solo.setDraftMessage("unsent");
        assertTrue(solo.canDisplay(null));
        ThreadModel group = thread(1);
        assertFalse(group.canDisplay(null));
        // A group can be ready to show and still be hidden until it holds a message.
        assertTrue(group.isReadyToShow());
        group.addMessage(new ChatMessage2());
        assertTrue(group.canDisplay(null));
    }

    @Test
    public void recipientsPutPendingMembersFirstAndAddTheOwnNumberOnce() {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // An account is created so that buildRecipients has the user's own number to add at the
        // end.
        app.getAccountBusinessSafe().createUser(app, "0901111111", "VN");
        ThreadModel group = thread(1);
        group.setMembers(new ArrayList<>(Arrays.asList("A", "B")));
        group.addPendingMember("C");
        group.addPendingMember("D");
        group.addPendingMember("C");
        // The pending members are added as C, D, C, yet the list starts D, C. Pending members come
        // first, newest first, C appears once, and the own number comes last.
        assertEquals(Arrays.asList("D", "C", "A", "B", "0901111111"), group.buildRecipients(app));
        group.removeMember("A");
        assertEquals(Arrays.asList("D", "C", "B", "0901111111"), group.buildRecipients(app));
    }
}
