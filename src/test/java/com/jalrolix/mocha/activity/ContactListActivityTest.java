/*
 * Robolectric tests of the friends screen opened with data_frag 4, with a ChatTestSession stubbing
 * the relationship endpoints with canned JSON. The first test serves two pending friend requests
 * and checks the layout: a single header row holding back and title above the tabs. It then checks
 * that each request row runs avatar, name, Cancel, Accept from left to right. The second serves
 * one suggestion and waits until that name appears. Rows come from asynchronous calls, so both
 * tests poll with waitFor, laying out the window before each search.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.contact.ContactsTab;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.chat.ChatTestSession;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
    /**
     * Assigned inside each test, so tearDown closes whichever session that test opened.
     */
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void aFriendRequestOpensTheFriendsScreenWithItsTitleAboveItsTabs() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // Two requests are served so the row check below runs on more than one bound row.
        session.answers.put("/onMediaBackendBiz/onmedia/relationship/receiver/pendingRequests", "{\"code\":200,\"data\":["
                + "{\"msisdn\":\"0902222222\",\"name\":\"Bob Nguyen\",\"status\":\"At the beach\",\"isMochaUser\":1,\"rowIdRequest\":\"r1\"},"
                + "{\"msisdn\":\"0903333333\",\"name\":\"Carol Tran\",\"status\":\"Busy\",\"isMochaUser\":1,\"rowIdRequest\":\"r2\"}]}");
        session.signIn("0901111111");
        // the intent NotificationHelper builds for a friend request
        Intent intent = new Intent(app, ContactListActivity.class).putExtra("data_frag", 4);
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        // Runs the main looper's pending tasks so the fragments are attached and laid out before
        // heights and positions are read.
        ShadowLooper.idleMainLooper();

        View back = screen.findViewById(R.id.ivBack);
        // The title is searched for by its text inside the fragment container rather than by id.
        TextView title = ServiceTestSupport.findTextView(screen.findViewById(R.id.fragment_container), screen.getString(R.string.friend_list));
        assertTrue("the screen has its title", title != null && title.isShown());
        // one header row, back and title, then the tabs
        assertEquals(back.getHeight(), screen.findViewById(R.id.tabLayout).getTop());

        // each request reads across as a contact row does: avatar, name, then Cancel and Accept
        ChatTestSession.waitFor("requests", () -> {
            // Applied to the whole decor view on every poll, before the search, so each search
            // runs on a fresh layout pass.
            ContactsTab.layout(screen.getWindow().getDecorView());
            // Carol Tran is the second entry served, so finding it stands for both rows having
            // been bound.
            return ServiceTestSupport.findTextView(screen.findViewById(R.id.fragment_container), "Carol Tran") != null;
        });
        for (String name : new String[]{"Bob Nguyen", "Carol Tran"}) {
            // The name's text view is nested inside the row; the loop below climbs until its
            // parent is the RecyclerView, leaving the whole row item.
            View row = ServiceTestSupport.findTextView(screen.findViewById(R.id.fragment_container), name);
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            // Each consecutive pair is checked with beside, giving the reading order avatar, name,
            // Cancel, Accept.
            assertTrue(name, ServiceTestSupport.beside(row.findViewById(R.id.item_contact_view_avatar_frame), row.findViewById(R.id.item_contact_view_name_text))
                    && ServiceTestSupport.beside(row.findViewById(R.id.item_contact_view_name_text), row.findViewById(R.id.btnCancel))
                    && ServiceTestSupport.beside(row.findViewById(R.id.btnCancel), row.findViewById(R.id.btnAccept)));
        }
    }

    @Test
    public void theSuggestTabListsThePeopleTheServerSuggests() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        // Only suggest/ct is stubbed here; the test passes once the single suggested name is on
        // screen.
        session.answers.put("/onMediaBackendBiz/onmedia/relationship/suggest/ct", "{\"code\":200,\"data\":["
                + "{\"msisdn\":\"0904444444\",\"name\":\"Dan Pham\",\"isMochaUser\":1}]}");
        session.signIn("0901111111");
        // The same data_frag 4 intent as the notification case opens this screen.
        Intent intent = new Intent(app, ContactListActivity.class).putExtra("data_frag", 4);
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        ChatTestSession.waitFor("suggestions", () -> {
            ContactsTab.layout(screen.getWindow().getDecorView());
            return ServiceTestSupport.findTextView(screen.findViewById(R.id.fragment_container), "Dan Pham") != null;
        });
    }
}
