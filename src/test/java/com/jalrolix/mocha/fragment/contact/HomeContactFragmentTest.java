/*
 * Follows the contacts page from the first phone-book read through two syncs to opening a chat,
 * then checks a sync made after the managers are reset. A ChatTestSession fakes the phone book,
 * the server's set_contact answer and the login. ContactsTab finds the page's list, finds a row by
 * its text, and counts the shown views that carry a given text. Every check re-fetches the list
 * through ContactsTab.list, because the home tabs can be rebuilt when the phone book is read
 * again.
 */
package com.jalrolix.mocha.fragment.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.chat.ChatTestSession;
import okhttp3.mockwebserver.RecordedRequest;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeContactFragmentTest {
    private ChatTestSession session;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void contactsTabSyncsThePhoneBookAndOpensAChatWithAnAppUser() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        session = new ChatTestSession(app);
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"}, new Object[]{"8", "Carol", "0903 333 333", "81"});
        // The answer gives the first number state 1 and the second state 0. After a sync the test
        // expects one invite to remain, the one for the state-0 contact.
        session.answers.put("/api/set_contact", "{\"code\":200,\"contacts\":[{\"msisdn\":\"0902222222\",\"state\":1},{\"msisdn\":\"0903333333\",\"state\":0}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("HOME_TAB_CONTACT", 1)).setup().get();
        // the stored account connects; the phone book is read and the home tabs come up
        session.login("0901111111");
        // Waits for both phone-book rows to become contacts before looking at the list.
        ChatTestSession.waitFor("phone book", () -> app.getContactBusiness().getContactList().size() == 2);
        // Three items: the two contacts plus the first row, whose section description starts a
        // sync.
        ChatTestSession.waitFor("contact rows", () -> ContactsTab.list(home).getAdapter().getItemCount() == 3);
        RecyclerView list = ContactsTab.list(home);
        // Before any sync, both contacts show the invite text.
        assertEquals(2, ContactsTab.rowsWith(list, app.getString(R.string.contact_view_invite)));

        // "Sync your contacts": the server says Bob uses the app, so his invite goes away
        ((TextView) list.getChildAt(0).findViewById(R.id.holder_section_desc)).performClick();
        ChatTestSession.waitFor("sync", () -> ContactsTab.rowsWith(ContactsTab.list(home), app.getString(R.string.contact_view_invite)) == 1);
        // after a chat with Bob the next sync puts him in the favourites, with the contacts right below them
        app.getThreadManager().findExistingOrCreateNewThread("0902222222");
        ContactsTab.row(ContactsTab.list(home), app.getString(R.string.menu_contacts)).findViewById(R.id.holder_section_desc).performClick();
        // Exactly one shown favourites header must appear, and the check right after requires the
        // contacts header to still be shown as well.
        ChatTestSession.waitFor("favourites", () -> ContactsTab.rowsWith(ContactsTab.list(home), app.getString(R.string.list_favorite)) == 1);
        assertTrue(ContactsTab.row(ContactsTab.list(home), app.getString(R.string.menu_contacts)).isShown());
        ContactsTab.row(ContactsTab.list(home), "Bob").performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The started chat's thread id is looked up again, and its display name must be the
        // clicked contact's number without spaces.
        assertEquals("0902222222", app.getThreadManager().findThreadByThreadId(chat.getIntExtra("id", -1)).getDisplayName());

        // a logout restarts the home screen with new managers; their phone book, read again, is what a sync sends
        while (session.rest.takeRequest(0, TimeUnit.SECONDS) != null) ;
        app.resetBusiness();
        session.phoneBook(new Object[]{"7", "Bob", "0902 222 222", "71"}, new Object[]{"9", "Dan", "0904 444 444", "91"});
        // The reloaded phone book swaps the second contact for a new one, and the sync must send
        // that new number.
        app.getContactBusiness().loadContacts();
        app.getContactBusiness().syncContactsFromServer();
        RecordedRequest sync;
        // Waits up to 10 seconds for each request and skips any that is not a set_contact call.
        do {
            sync = session.rest.takeRequest(10, TimeUnit.SECONDS);
        } while (!sync.getPath().startsWith("/api/set_contact"));
        // The body is URL-decoded first, then searched for the new contact's number without
        // spaces.
        assertTrue(URLDecoder.decode(sync.getBody().readUtf8(), "UTF-8").contains("0904444444"));
    }
}
